/*
 * Static entry points that let an app drive a push client service in its own package through
 * explicit Intents. startPushService stores the Context and service name in static fields, then
 * starts the service with app id, uid, family code and version extras. setTag, unsetTag, getTag
 * and stopPushService read that stored Context, so they do nothing useful until startPushService
 * or initContext has stored one. Tags are read back from the "UserInfo" preferences, where
 * "TAGNAME" holds a semicolon-separated list of keys and each key is stored as its own entry.
 */
package com.lanvelor.push.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.welvaren.push.InfoManager;
import com.welvaren.push.LogManager;
import com.welvaren.push.Logger;
import com.welvaren.push.Utils;

import java.util.HashMap;

public class PushManager {
	public static final String VERSION = "3.0.0.5";
	/**
	 * Shared Context for getTag, setTag, unsetTag and stopPushService; it stays null until
	 * initContext or startPushService sets it.
	 */
	public static Context sContext = null;
	/**
	 * Set only by startPushService with a non-empty name; while null, GetServiceName returns the
	 * default class name.
	 */
	public static String sServiceName = null;

	public static String GetAppUid(Context context) {
		String uid = null;
		if(context != null) {
			// MODE_MULTI_PROCESS makes the file reload when another process has changed it; the
			// result is null when no Context is given or the key is absent.
			SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
			uid = prefs.getString("APPUID", null);
		}
		Logger.info("PushManager","AppUid: " + uid);
		return uid;
	}
	
	public static String GetPhoneType() {
		return Utils.getOsType().toString();
	}
	
	public static String GetServiceName() {
		if(sServiceName ==null )
			return "com.welvaren.push.PushClientService";

		return sServiceName;
	}
	
	public static String GetVersion() {
		return VERSION;
	}

	public static void bindService(Context context) {
		Logger.info("PushManager","bindService called");
	}
	
	/**
	 * Builds a map from tag name to stored value; it is empty when there is no Context or TAGNAME
	 * is empty. For example, TAGNAME "level;;vip" splits into "level", "" and "vip"; the empty
	 * piece is skipped, giving {level=prefs["level"], vip=prefs["vip"]}, where a name with no
	 * stored entry maps to null.
	 */
	public static HashMap getTag() {
		HashMap tagDic = new HashMap();
		if ( sContext != null) {
			SharedPreferences prefs = sContext.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
			 String tagName = prefs.getString("TAGNAME", null);
			 if( !Utils.isEmpty(tagName) ) {
				 Logger.info("PushManager","TagName: " + tagName );
				String[] pairs = tagName.split(";");
				String tagValue = null;
				for (int i = 0; i < pairs.length; i++) {
					if (!Utils.isEmpty(pairs[i])) {
						tagValue = prefs.getString(pairs[i], null);
						tagDic.put(pairs[i], tagValue);
					}
				}
			 }
			 Logger.info("PushManager","TagMap: " + tagDic.toString() );
		}
		return tagDic;
	}

	public static void initContext(Context context) {
		sContext = context;
	}
	
	public static void initFLog(Context context,boolean debugMode)
	{
    }

	/**
	 * Returns true once the "settag" Intent is handed to startService, not once the tag is stored;
	 * it returns false when no Context is stored.
	 */
	public static boolean setTag(String name, String value) {
		boolean result = false;
		assert !Utils.isEmpty(name);
		Logger.info("PushManager","set tag: " + name + " value:" + value);

		if ( sContext != null) {
			Intent intent = new Intent();
			// Explicit component in the app's own package, so the Intent goes only to that service
			// class.
			intent.setClassName(sContext.getPackageName(), GetServiceName());
			intent.putExtra("trigger_operation", "settag");
			intent.putExtra("tagname", name);
			intent.putExtra("tagvalue", value);
			sContext.startService(intent);
			result = true;
		}

		return result;
	}

	public static void startPushService(Context context, String servicename, String appid, String appver,String strAppuid, String GameFamilyCode) {
		Logger.info("PushManager","starting push service with appid:" + appid + " uid:"+strAppuid+" family:"+GameFamilyCode);
		assert context!=null ;
		assert !Utils.isEmpty(appid);
		
		 if (context == null) {
	            Logger.error("PushManager", "context is null");
	            return;
	        }

	        // Stored before the remaining checks, so a later early return for an empty service
	        // name or app id still leaves sContext set for setTag and the others.
	        sContext = context;
			if (Utils.isEmpty(servicename)) {
				Logger.error("PushManager", "servicename is empty");
				return;
			}
			sServiceName = servicename;

	        if (Utils.isEmpty(appid)) {
	            Logger.error("PushManager", "appid is empty");
	            return;
	        }

		// With no uid supplied, the telephony device id is used instead.
		if (Utils.isEmpty(strAppuid)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			strAppuid = tm.getDeviceId();
		}
		 Logger.info("PushManager", "start push service with uid : "+strAppuid+" service: "+servicename);
		String pkgname = context.getPackageName();
		 
        Intent myIntent = new Intent();
        myIntent.setClassName(pkgname, sServiceName);
        Logger.info("PushManager", "start push service: "+sContext.getPackageName()+":"+sServiceName);                   
        myIntent.putExtra("appid", appid);
        myIntent.putExtra("uid", strAppuid);
        myIntent.putExtra("family", GameFamilyCode);
        myIntent.putExtra("appver", appver);
        myIntent.putExtra("servicename", servicename);
        myIntent.putExtra("pkgname",pkgname);
        sContext.startService(myIntent);
        Logger.info("PushManager", "start push service, intent sent");
        
     	// Constructed only for its effects; the instance is discarded, and stored logs are resent
     	// only when the static InfoManager.appUid is non-empty.
     	new InfoManager(context);
     	if(!Utils.isEmpty(InfoManager.appUid)){
     		LogManager.resendStoredLogs(context);
     	}
	}

	/**
	 * Stops the service named by GetServiceName in the stored Context's package; without a stored
	 * Context the call only logs.
	 */
	public static void stopPushService() {
		Logger.info("PushManager", "stop push service, sContext="+sContext);
		if ( sContext != null) {
			Intent intent = new Intent();
			intent.setClassName(sContext.getPackageName(), GetServiceName());
			sContext.stopService(intent);
		}
	}

	public static void unBindService(Context context) {
		Logger.info("PushManager", "unBindService called");
	}

	/**
	 * Same path as setTag but with trigger_operation "unsettag"; true means only that the Intent
	 * was sent.
	 */
	public static boolean unsetTag(String name, String value) {
		assert !Utils.isEmpty(name);
		Logger.info("PushManager", "unset tag: " + name + " value:" + value);

		boolean result = false;

		if (sContext != null) {
			Intent intent = new Intent();
			intent.setClassName(sContext.getPackageName(), GetServiceName());
			intent.putExtra("trigger_operation", "unsettag");
			intent.putExtra("tagname", name);
			intent.putExtra("tagvalue", value);
			Logger.info("sending intent to "+GetServiceName()+"unset tag");
			sContext.startService(intent);
			result = true;
		}

		return result;
	}
}
