/*
 * City picker built from CityPinyinTable, where each entry becomes a KeyValue with the city name
 * as key and its pinyin as value, and filteredCities starts as the full list. Typing in the search
 * box refilters through filterCities and replaces the adapter; the letter index calls
 * scrollToLetter to jump to the first filtered entry whose pinyin starts at or after the chosen
 * letter. Choosing a row returns its city name in the "content" extra with RESULT_OK and closes.
 * onCreate calls loadCities before initViews because bindViews hands filteredCities to the first
 * adapter.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorridex.tieniu.CityPinyinTable;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.CityListAdapter;
import com.dorridex.tieniu.data.KeyValue;
import com.dorridex.view.LetterListView;

import java.util.ArrayList;

/** 城市列表*/
public class CityListActivity extends SuperActivity implements AdapterView.OnItemClickListener {

	/** 控件*/
	private ListView cityListView;
	private EditText searchEdit;
	private LetterListView letterListView;

	/** 城市拼音码表*/
	private ArrayList cities;
	private ArrayList filteredCities;

	final void scrollToLetter(String s){
		if (s == null || s.length() == 0){
			return;
		}
		char c = s.toLowerCase().charAt(0);
		if (filteredCities != null && filteredCities.size() > 0){
			int index = -1;
			for(int i = 0 ; i < filteredCities.size() ; i ++){
				KeyValue kv = (KeyValue) filteredCities.get(i);
				// The first entry at or past the letter wins, so with no cities under B a B tap
				// lands on the next later letter; if none qualifies the list does not move.
				if(kv.value != null && kv.value.length() > 0 && kv.value.toLowerCase().charAt(0) >= c){
					index = i;
					break;
				}
			}
			if(index >= 0){
				cityListView.setSelectionFromTop(index, 0);
				cityListView.invalidate();
			}
		}
	}

	final void  filterCities(String s){
		filteredCities.clear();
		if (s.length() == 0){
			filteredCities.addAll(cities);
		}
		else{
			// 首字符为拉丁字母时按拼音查找，否则按城市名查找
			boolean pinyin = s.charAt(0) <= 256;
			for(int i = 0 ; i < cities.size() ; i ++){
				KeyValue kv = (KeyValue) cities.get(i);
				if (pinyin){
					if(kv.value.indexOf(s.toLowerCase()) != -1){
						filteredCities.add(kv);
					}
				}
				else{
					if(kv.key.indexOf(s) != -1){
						filteredCities.add(kv);
					}
				}
			}
		}
		// A new adapter is set after every filter, so the list always shows the current
		// filteredCities.
		cityListView.setAdapter(new CityListAdapter(this , filteredCities));
	}

	private void loadCities(){
		cities = new ArrayList();
		filteredCities = new ArrayList();
		for(int i = 0 ; i < CityPinyinTable.cityNames.length ; i ++){
			KeyValue kv = new KeyValue();
			kv.key = CityPinyinTable.cityNames[i][0];
			kv.value = CityPinyinTable.cityNames[i][1];
			cities.add(kv);
		}
		filteredCities.addAll(cities);
	}

	private void initTitleBar (){
		initBackButton();
		setTitleText("选择城市");
	}

	private void bindViews(){
		searchEdit = (EditText) findViewById(R.id.editTextSearch);
		searchEdit.addTextChangedListener(new CitySearchWatcher(this));
		cityListView = (ListView) findViewById(R.id.listViewData);
		cityListView.setSelector(android.R.color.transparent);
		cityListView.setOnItemClickListener(this);
		cityListView.setAdapter(new CityListAdapter(this , filteredCities));
		letterListView = (LetterListView) findViewById(R.id.letterListView1);
		letterListView.setOnLetterSelectedListener(new CityListSelectListener(this));
	}

	protected void initViews() {
		initTitleBar();
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		loadCities();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == this.cityListView){
			// position indexes filteredCities, the list the current adapter was built from, not
			// the full cities list.
			KeyValue kv = (KeyValue) filteredCities.get(position);
			Intent intent = new Intent();
			intent.putExtra("content", kv.key);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
