/*
 * Runs once when the app process starts: loads the "multiconfig" properties into the shared
 * BaseSQwanCore.initBean, then builds the game-center app info from its app id, key and
 * orientation and initialises the platform SDK with it.
 */
package com.prinovel.mi.aplication;

import android.app.Application;

import com.sqwan.msdk.BaseSQwanCore;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.InitBean;
import com.sqwan.msdk.api.MultiSDKUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Properties;

public class SysqApplication extends Application{

public static	MiAppInfo appInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		Properties readPropertites = MultiSDKUtils.readPropertites(this, "multiconfig");
		// Must come first, since every later line reads initBean.
		BaseSQwanCore.initBean = InitBean.inflactBean(this, readPropertites);
		appInfo=new MiAppInfo(); 
		appInfo.setAppId(BaseSQwanCore.initBean.getAppid());//小米游戏的appid                
		appInfo.setAppKey(BaseSQwanCore.initBean.getAppkey());//小米游戏的appkey  
		SQwanCore.sendLog("aplication初始化信息：id:"+BaseSQwanCore.initBean.getAppid());
		// A landscape value of 0 selects portrait; any other value selects landscape.
		appInfo.setOrientation(BaseSQwanCore.initBean.getLandScape()==0?ScreenOrientation.vertical: ScreenOrientation.horizontal);//根据配置设置横竖屏  
		MiCommplatform.Init(SysqApplication.this, appInfo);//在application中初始化sdk  
	}
}
