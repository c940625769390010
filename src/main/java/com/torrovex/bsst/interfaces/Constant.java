/*
 * Holds the server endpoints and request key strings the app builds its requests from, plus a
 * helper that picks a file path for a new photo. Every endpoint is BASE_URL or BASE_LOGIN followed
 * by a fixed path, so moving the app to another server means changing those two roots. Loading the
 * class runs the static block that creates the photo directory, and getPhotopath creates it again
 * on demand, so either order of first use works.
 */
package com.torrovex.bsst.interfaces;

import android.os.Environment;

import java.io.File;

public class Constant {


    /**
     * A final String built only from literals, so every URL below that concatenates it is also a
     * compile-time constant. Other classes keep an inlined copy of the text, so all users must be
     * recompiled after this value changes, and reading these fields does not run the static block.
     */
    public static final String BASE_URL = "https://portal.example:8082/SDBST";
    /**
     * Holds the same text as BASE_URL, so LOGIN_URL, CHECK_LOGIN_NAME and the other BASE_LOGIN
     * paths reach the same host unless this root is changed on its own.
     */
    public static final String BASE_LOGIN = "https://portal.example:8082/SDBST";
    /**
     * Ends in "url=", so the caller appends the image address directly; an address that contains &
     * or ? must be URL-encoded first, or its parts are read as extra query parameters.
     */
    public static final String BASE_IMAGE_URL = BASE_URL + "/img?url=";
    public static final String BASE_H5 = BASE_URL + "/app/menu/";
    /**
     * Same rule as BASE_IMAGE_URL: the wrapped path goes straight after "url=" and needs encoding
     * when it carries its own query.
     */
    public static final String BASE_H5DZ = BASE_URL + "/app/menu/interface/getData?url=";
    public static final String BASE_MENU_URL = BASE_URL + "/app/menu/find1To3Menu";
    public static final String COMPLETELAGERTASK = BASE_URL + "/a/act/taskOperation/completeLagerTask";
    public static final String HANGUP = BASE_URL + "/a/act/taskOperation/hangUp";
    public static final String ROLLBACKPREVIOUS = BASE_URL + "/a/act/taskOperation/rollbackPrevious";
    public static final String ALTERTASKFORMDATA = BASE_URL + "/a/act/taskOperation/alterTaskFormData";
    /**
     * Builds the path for a new photo from SDCARD_PATH, the current time in milliseconds and
     * ".jpg"; at time 12345 it returns SDCARD_PATH + "12345.jpg". Two calls in the same
     * millisecond get the same path, and the file itself is not created.
     */
    public static String getPhotopath(){
        String saveImgName = System.currentTimeMillis()+".jpg";
        File saveFile = new File(SDCARD_PATH);
        // Recreates the directory in case it was removed after class loading; the mkdirs result is
        // not checked, so the path is returned either way.
        if (!saveFile.exists()){saveFile.mkdirs();}
        String gpsImg = SDCARD_PATH+saveImgName;
        return gpsImg;
    }
    public static final String TRACE_PHOTO = BASE_URL + "/a/act/bmpWorkspace/trace/photo";

    /**
     * Not a compile-time constant because it calls Environment, so it is computed during class
     * initialization. It ends with a slash so a file name can be appended directly, as
     * getPhotopath does.
     */
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/track/photo/";
    static{
        try{
            File file=new File(SDCARD_PATH);
            if(!file.exists()){
                file.mkdirs();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final String LOGOUT = BASE_URL + "/a/logout";
    /**
     * Not final, so any code can reassign it. The leading semicolon lets it follow a URL path
     * directly with the id appended: LOGOUT + SESSION_ID + "abc" gives BASE_URL +
     * "/a/logout;JSESSIONID=abc".
     */
    public static String SESSION_ID = ";JSESSIONID=";
    public static final String COOKIE = "Cookie";
    public static final String GETONEMEUN = BASE_LOGIN + "/app/menu/oneMenu";
    public static final String GETSUNMENU = BASE_LOGIN + "/app/menu/sunMenu";
    /**
     * A parameter name rather than a URL; MenuSearchhot_URL already carries this key with the
     * value true in its query string.
     */
    public static final String MOBILE_LOGIN = "mobileLogin";
    public static final int CODELOAD = 100;
    public static final String Scanner_URL = BASE_URL + "/life/food/info";
    /**
     * Same path as FindByTag_URL with tag=1 already in the query, so further parameters follow &
     * here but ? on FindByTag_URL.
     */
    public static final String MenuSearchkeyword_URL = BASE_URL + "/sys/menu/findByTag?tag=1";
    public static final String MenuSearchhot_URL = BASE_URL + "/a/sys/menu/findHotTag?mobileLogin=true";
    public static final String BrowseSave_URL = BASE_URL + "/a/browse/sdbstBrowse/save";
    public static final String FindByTag_URL = BASE_URL + "/sys/menu/findByTag";
    public static final String TimeSave_URL = BASE_URL + "/a/browse/axxesstimes/save";
    public static final String ErrorSave_URL = BASE_URL + "/a/browse/errorReportingStatistics/save";
    public static final String IM_LIST = BASE_URL + "/a/msg/im/list";
    public static final String IM_GROUP = BASE_URL + "/a/msg/im/group";
    public static final String GETNEW = BASE_URL + "/a/msg/im/getNew";
    public static final String REMOVEGROUP = BASE_URL + "/a/msg/im/removeGroup";
    public static final String IM_TREEDATA = BASE_URL + "/a/msg/im/ContactsTree";
    public static final String CREATE_GROUP = BASE_URL + "/a/msg/im/createGroup";
    public static final String CREATECHATDETAIL = BASE_URL + "/a/msg/im/createChatDetail";
    public static final String HASREAD = BASE_URL + "/a/msg/im/hasRead";
    public static final String SENDMSGBOX = BASE_URL + "/a/msg/im/sendMsgBox";
    public static final int LOADINGTIME = 2000;
    public static final int PAGESIZE = 10;
    public static final String REGISTERURL = BASE_URL + "/f/sys/userApi/register";
    public static final String LOGIN_URL = BASE_LOGIN + "/a/login";
    public static final String CHECK_LOGIN_NAME = BASE_LOGIN + "/f/sys/userApi/checkLoginName";
    /**
     * Resolves to the same string as GET_USER_ID while both roots hold the same text.
     */
    public static final String USERIDURL = BASE_LOGIN + "/f/sys/userApi/user";
    public static final String GETFIXEDASSET = BASE_URL + "/a/assets/fixedAssets";
    public static final String GET_USER_ID = BASE_URL + "/f/sys/userApi/user";
    public static final String VERIFICATION = BASE_LOGIN + "/api/verifyVerificationCode";
    public static final String YANZHENGGMAURL = BASE_LOGIN + "/api/sendVerificationCode";
    public static final String UPDATEURL = BASE_LOGIN + "/f/sys/userApi/changePassword";
    public static final String DELETETASK = BASE_LOGIN + "/a/act/taskOperation/deleteTask";
    public static final String REMOVEHUNGUP = BASE_LOGIN + "/a/act/taskOperation/removeHungUp";
    public static final String GETAPK = BASE_URL + "/a/sys/uploadFile/kpiForAndroid";
    public static final String UPLOADFILE_UPLOAD = BASE_URL + "/a/sys/uploadFile/upload";
    public static final String TASKOPERATION_VIEWTASKFORM = BASE_URL + "/a/act/taskOperation/viewTaskForm";
    public static final String CLAIMTASK = BASE_URL + "/a/act/taskOperation/claimTask";
    public static final String TASKOPERATION_COMPLETETASK = BASE_URL + "/a/act/taskOperation/completeTask";
    public static final String STARTPROCESSINSTANCE = BASE_URL + "/a/act/processOperation/startProcessInstance";
    public static final String VIEWHOSTORY = BASE_URL + "/a/act/bmpWorkspace/viewHistory";
    public static final String ALTERTASKSTATUS = BASE_URL + "/a/act/taskOperation/alterTaskStatus";
    public static final String SATISFACTION = BASE_URL + "/person/satisfaction";
    public static final String UPDATEMEMBER = BASE_URL + "/a/msg/msgImGroup/updateMember";
    public static final String MSGSYS_LIST = BASE_URL + "/a/msg/msgSys/list";
    public static final String MSGSMS_DETAIL = BASE_URL + "/a/msg/msgSms/detail";
    public static final String MSGSMS_DIALOG = BASE_URL + "/a/msg/msgSms/dialog";
    public static final String MSGSMS_SAVE = BASE_URL + "/a/msg/msgSms/save";
    public static final String HTASK_TASKINFO_SEARCH = BASE_URL + "/a/htask/taskInfo/taskSearch";
    public static final String MSGIMGROUP_USERLIST = BASE_URL + "/a/msg/msgImGroup/userList";
    public static final String EVASTANDARD_LIST = BASE_URL + "/a/eva/evaStandard/list";
    public static final String EVARESULT_LIST = BASE_URL + "/a/eva/evaResult/list";
    public static final String MOBILETREEDATA = BASE_URL + "/a/eva/evaCategory/mobileTreeData";
    public static final String MOBILETREEPAGEDATA = BASE_URL + "/a/sys/office/mobiletreePageData";
    public static final String DIALOGLIST = BASE_URL + "/a/eva/evaGreen/dialogList";
    public static final String DICTJSONLIST = BASE_URL + "/a/sys/dict/dictJsonList";
    public static final String EVACASE_CASETREEDATE = BASE_URL + "/a/eva/evaCase/caseTreeDate";
    public static final String SIGN_IN_RECORD_URL = BASE_URL + "/a/app/signin/list";
    public static final String EVADATA_LODINGDATA = BASE_URL + "/a/eva/evaData/lodingData";
    public static final String EVARESULT_DISPLAY = BASE_URL + "/a/eva/evaResult/display";
    public static final String EVACATEGORY_LIST = BASE_URL + "/a/eva/evaCategory/list";
    public static final String FIXEDASSETS = BASE_URL + "/a/assets/fixedAssets/list";
    public static final String TRACK_NEWST_URL = BASE_URL + "/a/track/getNewstTrack";
    public static final String TRACK_REALTIME_LIST_URL = BASE_URL + "/a/track/getRealtimeTrackList";
    public static final String OFFICE_TREEDATA = BASE_URL + "/a/sys/office/treeData";
    /**
     * Differs from LOGIN_URL by its __ajax=true query and its BASE_URL root; further parameters
     * must start with &.
     */
    public static final String LOGINURL = BASE_URL + "/a/login?__ajax=true";
    public static final String SYS_MENU_URL = BASE_URL + "/a/sys/menu/list";
    public static final String TRACK_SAVE_URL = BASE_URL + "/a/track/save";
    public static final String MAPPOI_FORM = BASE_URL + "/a/map/mappoi/form";
    public static final String MAPPOI_SAVE = BASE_URL + "/a/map/mappoi/save";
    public static final String MAP_SHOWPOI = BASE_URL + "/a/map/showPoi";
    public static final String MAP_TREEDATA = BASE_URL + "/a/map/componentTreeData";
    /**
     * Absolute address of an external map web page that does not use BASE_URL, so changing the
     * server root leaves it unchanged.
     */
    public static final String MAP_URL = "https://map.baidu.com/mobile/webapp/index/index/?itj=45&wtj=wi&ssid=0&from=844b&uid=&pu=sz%401320_2001%2Cta%40iphone_1_10.3_3_603&bd_page_type=1&showcvr=1";
    /**
     * Not final, like the other non-final fields here, so it is read at run time instead of being
     * inlined, and its value can be replaced while the app runs.
     */
    public static String TRACK_HISTORY_DATE_URL = BASE_URL + "/a/track/phone/datelist";
    public static final String TRACK_GET_HISTORY_URL = BASE_URL + "/a/track/historytracklist";
    /**
     * A plain key string rather than an endpoint, as are USER_PASSWORD, IS_LOGIN_FAIL, VERSION and
     * REMARKS below.
     */
    public static String USER_NAME = "username";
    public static String SIGN_IN_URL = BASE_URL + "/a/app/signin/save";
    public static String SIGNIN_ONDUTY_TODAY_URL = BASE_URL + "/a/app/signin/onduty/today";
    public static String SIGNIN_ONDUTY_YESTERDAY_URL = BASE_URL + "/a/app/signin/onduty/yesterday";


    public static String USER_PASSWORD = "password";
    public static String IS_LOGIN_FAIL = "isLoginFail";

    public static final String GetDisclaimer = BASE_URL + "/app/menu/findDictList";

    public static String GET_USER_OFFICES = BASE_URL + "/a/sys/user/getOfficeAllList";
    public static final String VALIDATA_IMAGE_URL = BASE_URL + "/servlet/validateCodeServlet";
    public static final String VALIDATE_CODE = "validateCode";
    public static final String saveMenus = BASE_URL + "/a/sys/sysUserMenu/saveUserMenu";
    public static final String userMenus = BASE_URL + "/a/sys/menu/userMenu";
    public static final String GET_USERS = BASE_URL + "/a/sys/user/list";
    public static final String GET_PHONE_NUMBER = BASE_URL + "/f/sys/userApi/mobile";

    public static String UER_INFO_URL = BASE_LOGIN + "/a/sys/user/info";
    public static String MODIFY_PASSWORD_URL = BASE_LOGIN + "/a/sys/user/modifyPwd";

    public static final String UPDATE_URL = BASE_URL + "/a/app/appVersion/update";
    public static final String GetCurrentversion =  BASE_URL+"/a/app/appVersion/getCurrentVersion";
    /**
     * A fixed file path on the server rather than an API call, unlike GETAPK and UPDATE_URL.
     */
    public static final String APKURL = BASE_URL + "/static/last-android.apk";
    public static String VERSION = "version";
    public static String REMARKS = "remarks";

}
