/*
 * Holds the home screen data (ads, an optional notice and boards) and converts it to and from JSON
 * under the keys adArray, notice and boardArray. The string constructor parses straight into the
 * fields, and toJson writes the same shape back, so its output can be fed to that constructor
 * again.
 */
package com.dorridex.tieniu.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.ImageInfo;
import com.dorridex.tieniu.data.MessageInfo;

public class HomeDataResponse extends BaseResponse{
	
	public ArrayList ads = new ArrayList();
	
	public MessageInfo notice; //公告
	
	public ArrayList boards = new ArrayList();	
	
	public HomeDataResponse(){
		
	}
	
	public HomeDataResponse(String jsonText){
		parseJson(jsonText);
	}
	
	private void parseJson(String jsonText){
		try {
		
			JSONObject jsonObject = new JSONObject(jsonText);
			
			//广告	
			JSONArray adArray = jsonObject.getJSONArray("adArray");
			// getJSONArray throws when adArray is missing, which jumps straight to the catch, so
			// notice and boards stay empty as well.
			if(adArray!=null && adArray.length()>0){
				for(int i=0;i< adArray.length();i++){
					JSONObject jsonObj = adArray.getJSONObject(i);
					ads.add(new ImageInfo(jsonObj));
				}
			}
			
			//公告
			if(jsonObject.has("notice") && !jsonObject.isNull("notice")){
				JSONObject noticeObj = jsonObject.getJSONObject("notice");
				if(noticeObj!=null){
					notice = new MessageInfo(noticeObj);
				}
			}
			
			//版块
			JSONArray boardArray = jsonObject.getJSONArray("boardArray");
			if(boardArray!=null && boardArray.length()>0){
				for(int i=0;i< boardArray.length();i++){
					JSONObject jsonObj = boardArray.getJSONObject(i);
					boards.add(new CategoryInfo(jsonObj));
				}
			}		
		
		} catch (Exception ex) {
			// A parse failure is only printed; items added before the error stay, and success
			// stays false.
			ex.printStackTrace();
		}
	}
	
	public String toJson(){
        JSONObject jsonObject = new JSONObject();
        
        try {
        	
        	//广告
        	JSONArray adArray = new JSONArray();
    		for(int i=0;i< ads.size();i++){
    			// A wrong element type throws ClassCastException, which the catch below takes, and
    			// the JSON built so far is still returned.
    			adArray.put(((ImageInfo)ads.get(i)).toJson());			
    		}   
    		jsonObject.put("adArray", adArray);
    		
    		// A null notice leaves the key out, which the parser reads as no notice.
    		if(notice!=null){
    			jsonObject.put("notice", notice.toJson());
    		}
    		
    		//版块
        	JSONArray boardArray = new JSONArray();
    		for(int i=0;i< boards.size();i++){
    			boardArray.put(((CategoryInfo)boards.get(i)).toJson());			
    		}    		
    		jsonObject.put("boardArray", boardArray);    		
    		
        } catch (Exception e) {
                e.printStackTrace();
        }
        
        // Returns at least "{}" even when building fails partway.
        return jsonObject.toString();
	}

}
