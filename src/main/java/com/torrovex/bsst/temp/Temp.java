/*
 * Global holder for app-wide mutable state: the exit flag, logged-in user info, re-login info,
 * application context and device id. It also keeps endpoint URLs, relative paths and request
 * parameters that screens share. A few static helpers print menu entries, read the app version
 * name, find the first non-loopback IPv4 address, and convert between dp or sp and pixels using
 * the display metrics. The static state fields are plain shared statics, so readers see null or
 * false until other code assigns them.
 */
package com.torrovex.bsst.temp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.temp.myentity.UserLoginInfo;
import com.torrovex.bsst.temp.utils.UserInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class Temp {

	/**
	 * 记录闪屏页或引导页面是否退出
	 */
	public static boolean ACTION_IS_EXIT = false;
	/**
	 * 存储用户登录信息
	 */
	public static UserInfo USER_INFO = null;
	/**
	 * 用户重新登录相关信息
	 */
	public static UserLoginInfo userLoginInfo = null;
	
	//programmer_upload_image
	public static final String URL_UPLOAD_IMAGE = "http://portal.example:8082/portal/a/sys/uploadFile/upload";
	//programmer_upload_image

	public static final String URL_HOME_ONE_KEY="http://portal.example:8082/portal/sys/SysWorkMenu/getListName";

	public static final String URL_TAG_SEARCH_FIND_TAG="http://portal.example:8082/portal/sys/menu/findByTag";
	public static final String URL_TAG_SEARCH_HOT_TAG="http://portal.example:8082/portal/a/sys/menu/findHotTag";

	//programmer_userexit
	public static final String URL_USER_EXIT = "https://portal.example:8082/portal/a/logout;JSESSIONID=";
	//programmer_userexit
	
	//account_binding
	public static final String URL_ACCOUNT_BINDING_INFO = "https://portal.example:8082/portal/binding/queryById";
    public static final String URL_ACCOUNT_BINDING_CHANGE = "https://portal.example:8082/portal/binding/update";
    public static final String URL_ACCOUNT_BINDING_UNBINDING = "https://portal.example:8082/portal/binding/delete";
    public static final String URL_ACCOUNT_BINDING_SAVE = "https://portal.example:8082/portal/sys/userOthers/saveuserOthers";

	//programmer_url_center_person
	public static final String URL_PERSONAL_CENTRE_SUGGEST="/app/menu/advice";//建议发送地址
	public static final String URL_PERSONAL_CENTRE_RESEARCH="/person/satisfaction";//满意度可作的地址
	public static final String URL_PERSONAL_CENTRE_ABOUT="/person/about";//关于我们的地址
	//programmer_url_center_person

	//programmer_url_news_list
	public static final String URL_NEWS_LIST_INFO="http://portal.example:8082/portal/f/cms/articleApi/articleMapTwo";
	/**
	 * Page size for news list refreshes, kept as an int, unlike the string paging parameters
	 * below.
	 */
	public static final int PARAMS_NEWS_LIST_REFRESH_SIZE=10;
	public static final String TAG_NEWS_LIST_TRAFFIC="trafficTAG";
	public static final String TAG_NEWS_LIST_HOME="homeTAG";
	//programmer_url_news_list

	//programmer_my_track
	public static final String URL_MY_TRACK ="http://portal.example:8082/portal/app/menu/myFootprint";

	/**
	 * These three are relative paths, so callers prepend a server base. The history path ends with
	 * "?json=", so a JSON value is appended to it.
	 */
	public static final String URL_MY_TRACK_INNER = "/app/menu/fourList";
	public static final String URL_MY_TRACK_OTHER = "/app/menu/fourSlider";
	public static final String URL_MY_TRACK_HISTORY = "/app/menu/myFootprint?json=";

	//programmer_my_track
	
	//programmer_share_
	public static final String SHARE_URL_TARGET = "http://portal.example:8082/portal/app/menu/myShare";
	public static final String SHARE_MESSGE_TITLE="顺德百事通";
	//programmer_share_

	//jt新闻接口
	public static final String URL_JT_NEW = "http://portal.example:8082/portal/f/cms/categoryApi/getList";
	/**
	 * Both point to the same article endpoint as URL_NEWS_LIST_INFO; only the names differ.
	 */
	public static final String URL_JT_NEW_JT = "http://portal.example:8082/portal/f/cms/articleApi/articleMapTwo";
	public static final String URL_JT_NEW_RX= "http://portal.example:8082/portal/f/cms/articleApi/articleMapTwo";


	/**
	 * Relative paths for the phone-change flow: send a verification code, change the number, and
	 * check whether a number already exists.
	 */
	public static final String URL_CHANGE_PHONE_SEND_CODE="/api/sendVerificationCode";
	public static final String URL_CHANGE_PHONE_CHANGE="/f/sys/userApi/changePhone";
	public static final String URL_CHANGE_PHONE_STATUS="/f/sys/userApi/existPhone";

	public static final String URL_NEWS_TOOL_HOME="/f/cms/categoryApi/homeColumn";
	public static final String URL_NEWS_TOOL_TRAFFIC="/f/cms/categoryApi/getList";

	public static final String PARENT_ID_BY_TRAFFIC="7a2de3541c674c88aff95354ee1d703f";


	/**
	 * Kept as strings, ready to be passed as text request parameters.
	 */
	public static final String PARAMS_PAGE_INDEX="0";
	public static final String PARAMS_PAGE_SIZE="3";
	public static final String PARAMS_PAGE_SIZE_MAX="15";
	public static final String PARAMS_MOBILE_LOGIN="true";

	/**
	 * Both are null until startup code assigns them, so any reader must run after that assignment.
	 */
	public static Context appContext = null;//保存全局的上下文
	public static String ANDROID_ID = null;//保存设备唯一性标识
	
	/**
	 * Prints each entity's toString to standard output in list order; a null list throws
	 * NullPointerException.
	 */
	public static void shuchu(List<MainMenuEnitity> list)
	{
		for(int i=0;i<list.size();i++)
		{
			MainMenuEnitity mme=list.get(i);
			System.out.println(mme.toString());
		}
	}
    /**
     * Reads versionName from the package info of this app; flag 0 asks for no extra data. A failed
     * lookup throws, which the broad Exception declaration passes on to the caller.
     */
    public static String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }
   /**
    * Walks every network interface and each of its addresses in enumeration order, and returns the
    * first address that is IPv4 and not loopback, as text. IPv6 addresses are skipped. It returns
    * null when no such address exists or the interfaces can't be listed.
    */
   public static String getIP(Context context) 
    {  
        try 
        {  
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) 
            {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress()  
                            && inetAddress instanceof Inet4Address) 
                    {  
                        return inetAddress.getHostAddress().toString();  
                    }  
                }  
            }  
        } 
        catch (SocketException ex) 
        {  
            // On a socket error the trace is printed and control falls through to return null.
            ex.printStackTrace();  
        }  
        return null;
    } 
   /**
    * Multiplies by the display density and adds 0.5 before the int cast truncates, so non-negative
    * results round to nearest. For example, 10 dp at density 1.5 gives 15.5, which becomes 15; 7
    * dp at 1.5 gives 11.0, which becomes 11.
    */
   public static int dp2px(Context context,float dpValue)
   {
	   float scale=context.getResources().getDisplayMetrics().density;
	   return (int)(dpValue*scale+0.5f);
   }
   /**
    * Inverse of dp2px: divides by the density, then rounds the same way. For example, 45 px at
    * density 3 gives 15.5, which becomes 15.
    */
   public static int px2dp(Context context,float pxValue)
   {
	   float scale=context.getResources().getDisplayMetrics().density;
	   return (int)(pxValue/scale+0.5f);
   }
   /**
    * Same as dp2px but uses scaledDensity, which also folds in the user's font size setting. For
    * example, 14 sp at scaledDensity 2.0 gives 28.5, which becomes 28.
    */
   public static int sp2px(Context context,float spValue)
   {
	   float fontScale=context.getResources().getDisplayMetrics().scaledDensity;
	   return (int)(spValue*fontScale+0.5f);
   }
   /**
    * Inverse of sp2px, with the same +0.5 rounding before truncation.
    */
   public static int px2sp(Context context,float pxValue)
   {
	   float fontScale=context.getResources().getDisplayMetrics().scaledDensity;
	   return (int)(pxValue/fontScale+0.5f);
   }
}
