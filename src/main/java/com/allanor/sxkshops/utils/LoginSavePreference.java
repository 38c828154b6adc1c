/*
 * Stores login state, merchant id, phone number and merchant name in four separate private
 * SharedPreferences files, one key per file, and reads them back. Each save writes with commit,
 * which blocks until the value is on disk. Each read falls back to false or an empty string when
 * nothing was saved. The public sharedPreferences field is reassigned by most methods and only
 * holds whichever file was touched last.
 */
package com.allanor.sxkshops.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSavePreference {
	public SharedPreferences sharedPreferences;
	public Context context;
	public LoginSavePreference(Context context) {
		super();
		this.context = context;
	}
	//判断是否登录
	public void login(boolean b) {
		sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("logined", b);
		editor.commit();
		
	}
	
	public boolean getLoginShared(){
		sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		boolean b = sharedPreferences.getBoolean("logined", false);
		
		return b; 
	}
	//商家id
	public void saveMerchantId(String merchantID) {
		sharedPreferences = context.getSharedPreferences("merchant", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("merchantID", merchantID);
		editor.commit();
	}
	
	public String getMerchantId(){
		sharedPreferences = context.getSharedPreferences("merchant", Context.MODE_PRIVATE);
		 // An empty result can mean either that nothing was saved or that an empty id was saved.
		 String s= sharedPreferences.getString("merchantID","");
		return s;
	}
	//保存手机号
	public void savePhone(String mphone) {
		sharedPreferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("mphone", mphone);
		editor.commit();
	}
	
	public String getPhoneSave(){
		sharedPreferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		 String s= sharedPreferences.getString("mphone","");
		return s;
	}
	/*******************商家名称*******************/
    public void saveMerchantName(String merchantName){
    	// This local shadows the field, so the field keeps pointing at whichever file an earlier
    	// call opened.
    	SharedPreferences sharedPreferences = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString("merchantName", merchantName);
    	editor.commit();
    }
  //从sharedpreferences中获取merchantName
  	public String getMerchantName(){
  		SharedPreferences preferences = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
  		return preferences.getString("merchantName", "");
  	}
}
