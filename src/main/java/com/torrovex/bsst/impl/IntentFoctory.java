/*
 * Opens a screen for a menu entry based on its href. Three of the path constants launch
 * activities, the workspace home path is matched but does nothing, and any other href shows a "not
 * yet implemented" toast. The remaining constants are declared but not matched in startActivity.
 */
package com.torrovex.bsst.impl;

import android.content.Context;
import android.widget.Toast;

import com.torrovex.bsst.activity.main.AboutActivity;
import com.torrovex.bsst.activity.main.ModifypwdActivity;
import com.torrovex.bsst.activity.map.MapActivity;
import com.torrovex.bsst.entity.main.MenuEnitity;

public class IntentFoctory {

    public static final String ABOUT = "about";
    public static final String HISTORY_TRACK = "/track/historytrack";
    public static final String REALTIME_TRACK = "/track/realtimetrack";

    public static final String MAPPOI_LIST = "/map/mappoi/list";
    public static final String MAP_MAP = "/map/map";
    public static final String MAPPOI_FORM = "/map/mappoi/form";

    public static final String USER_INFO = "/sys/user/info";
    public static final String USER_MODIFYPWD = "/sys/user/modifyPwd";

    public static final String ACT_BMPWORKSPACE_HOME = "/act/bmpWorkspace/home";
    public static final String HTASK_TASKINFO_LIST = "/htask/taskInfo/list";
    public static final String EVARESULT_LIST = "/eva/evaResult/list";

    /**
     * Ends with a query key, so the process id is meant to be appended directly after it.
     */
    public static final String STARTPROCESSINSTANCE = "/act/processOperation/startProcessInstance?bpmProcessId=";
    public static final String WAITCOMPLETEONEKINDTASKS = "/htask/taskInfo/waitCompleteOneKindTasks?bpmProcessId=";

    public static final String ASSETS_SEARCH = "/assets/fixedAssets";

    public static final String SIGNIN_ON_DUTY = "/app/signin/";
    public static final String SIGNIN_QUERY = "/app/signin/list";

    public static void startActivity(Context mContext, MenuEnitity enitity) {
        // Matching uses exact string equality, and a switch on a null String throws
        // NullPointerException.
        switch (enitity.getHref()) {
            case USER_MODIFYPWD:
                ModifypwdActivity.startActivity(mContext);
                break;

            case ABOUT:
                AboutActivity.startActivity(mContext);
                break;

            case MAP_MAP:
                MapActivity.startActivtity(mContext);
                break;
            // Matched on purpose so that this href does not fall through to the default toast.
            case ACT_BMPWORKSPACE_HOME:
                break;

            // Any unmatched href, including the other constants declared above, ends up here.
            default:
                Toast.makeText(mContext, "该功能暂未实现", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
