/*
 * Upgrade check result; updateUrl starts empty rather than null.
 */
package com.dorridex.tieniu.bean;

public class UpgradeResponse extends BaseResponse{
	
	public String updateUrl = "";

}
