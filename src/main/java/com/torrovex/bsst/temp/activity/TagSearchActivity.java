/*
 * Tag search screen. While the text box is empty its body shows the history fragment, and once
 * text is typed it shows a fresh result fragment given that text. The fragments report taps
 * through adapterClickAction with a type code, and a tapped result is stored in the greenDAO
 * history table, inserted or updated by id. handleClickActionPro then chooses the target screen:
 * the scanner for one fixed name, otherwise the detail screen with a URL built either from the
 * menu type or from the item's href, the latter carrying URL-encoded device and user data from
 * getJson.
 */
package com.torrovex.bsst.temp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.ScannerOneDActiviy;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.fragment.TagSearchHistoryFragment;
import com.torrovex.bsst.temp.fragment.TagSearchResultFragment;
import com.torrovex.bsst.temp.green.DBHistoryDao;
import com.torrovex.bsst.temp.green.DaoSession;
import com.torrovex.bsst.temp.listener.TagSearchFragmentListener;
import com.torrovex.bsst.temp.myentity.DBHistory;
import com.torrovex.bsst.temp.myentity.TagSearchResultItem;
import com.torrovex.bsst.temp.utils.GreenDaoManager;
import com.torrovex.bsst.temp.utils.HistoryDBHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagSearchActivity extends BaseActivity implements TagSearchFragmentListener {


    /**
     * Type codes sent through TagSearchFragmentListener. Each one decides how adapterClickAction
     * casts its tag argument.
     */
    public static final int TYPE_TAG_SEARCH_HISTORY = 0;
    public static final int TYPE_TAG_SEARCH_RESULT = 1;
    public static final int TYPE_TAG_SEARCH_TAG_STRING = 2;

    private TextView tv_cancel;
    private ImageView iv_cancel;
    private Activity activity;
    private EditText et_tag;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment historyFragment;
    private Fragment resultFragment;
    private List<String> hotTagList;

    //sqlite
    private SQLiteDatabase historyDB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tag_search);
        // Kept so the anonymous click listeners can finish this activity.
        activity = this;

        //连接本地数据库
        HistoryDBHelper helper = new HistoryDBHelper(this);
        historyDB = helper.getWritableDatabase();

        // The fragments are created here, before initView, because initView commits
        // historyFragment as the first body.
        fragmentManager = getFragmentManager();
        historyFragment = new TagSearchHistoryFragment();
        resultFragment = new TagSearchResultFragment();
        hotTagList = new ArrayList<>();
        initView();
    }


    private void initView(){
        et_tag = (EditText)findViewById(R.id.et_activity_main_tag_search_tag);
        et_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new transaction on every text change: an empty box swaps in a new history
                // fragment, and any other text swaps in a new result fragment carrying the text
                // under "tag". Each keystroke therefore builds a new fragment instance.
                fragmentTransaction = fragmentManager.beginTransaction();
                if( s.length()<1 ){
                    // iv_cancel is only assigned later in initView; this runs only after initView
                    // has returned, when text changes.
                    iv_cancel.setVisibility(View.GONE);
                    historyFragment = new TagSearchHistoryFragment();
                    fragmentTransaction.replace(R.id.fl_activity_main_tag_search_body, historyFragment);
                }else{
                    iv_cancel.setVisibility(View.VISIBLE);
                    resultFragment=new TagSearchResultFragment();
                    //关键字传递
                    Bundle bundle=new Bundle();
                    bundle.putString("tag",s.toString());
                    resultFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fl_activity_main_tag_search_body, resultFragment);
                }
                fragmentTransaction.commit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Shows the history fragment as the initial body, matching the empty text box.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_activity_main_tag_search_body, historyFragment);
        fragmentTransaction.commit();




        tv_cancel = (TextView)findViewById(R.id.tv_activity_main_tag_search_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        iv_cancel = (ImageView) findViewById(R.id.iv_activity_main_tag_search_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires the watcher, which hides this button and switches the
                // body back to history.
                et_tag.setText("");
            }
        });
        // Hidden at start because the box starts empty.
        iv_cancel.setVisibility(View.GONE);
    }

    @Override
    public void adapterClickAction(View view, int type, Object tag) {
        // The three type checks are independent ifs, and each casts tag to the type the matching
        // fragment sends. History entries are opened with their stored fields.
        if( type == TYPE_TAG_SEARCH_HISTORY ){
            DBHistory dbHistory = (DBHistory)tag;
            // Setting the text fires the watcher, so the body switches to a result fragment for
            // this name before the target screen opens.
            et_tag.setText(dbHistory.getName());

            String id = dbHistory.getId();
            String name = dbHistory.getName();
            String href = dbHistory.getHref();
            String modelid = dbHistory.getModelid();
            String disclaimer = dbHistory.getDisclaimer();
            String historyType = dbHistory.getType();

            handleClickActionPro(id, name, href, modelid, disclaimer, historyType);
        }

        if( type == TYPE_TAG_SEARCH_RESULT ){
            TagSearchResultItem tsri = (TagSearchResultItem) tag;
            et_tag.setText(tsri.getName());

            // Copies every field of the tapped result into a history entity so it can be stored
            // and later shown by the history fragment.
            DBHistory dbHistory = new DBHistory();
            dbHistory.setCreateDate(tsri.getCreateDate());
            dbHistory.setDisclaimer(tsri.getDisclaimer());
            dbHistory.setHref(tsri.getHref());
            dbHistory.setId(tsri.getId());
            dbHistory.setIsShow(tsri.getIsShow());
            dbHistory.setMobileIcon(tsri.getMobileIcon());
            dbHistory.setMobileShow(tsri.getMobileShow());
            dbHistory.setModelid(tsri.getModelid());
            dbHistory.setMonitor(tsri.getMonitor());
            dbHistory.setName(tsri.getName());
            dbHistory.setNewRecord(tsri.isNewRecord());
            dbHistory.setParentId(tsri.getParentId());
            dbHistory.setParentIds(tsri.getParentIds());
            dbHistory.setSort(tsri.getSort());
            dbHistory.setType(tsri.getType());
            dbHistory.setUpdateDate(tsri.getUpdateDate());
            dbHistory.setWxShow(tsri.getWxShow());

            //数据库存储
            DaoSession daoSession = GreenDaoManager.getInstance().getmDaoSession();
            DBHistoryDao dbHistoryDao = daoSession.getDBHistoryDao();

            // Looks up by id: a new id is inserted and a known one is overwritten, so each id
            // keeps one row holding its latest values.
            if( dbHistoryDao.load(dbHistory.getId()) == null ){
                dbHistoryDao.insert(dbHistory);
            }else{
                dbHistoryDao.update(dbHistory);
            }

            handleClickActionPro(dbHistory.getId(),
                    dbHistory.getName(),
                    dbHistory.getHref(),
                    dbHistory.getModelid(),
                    dbHistory.getDisclaimer(),
                    dbHistory.getType() );
        }

        if( type == TYPE_TAG_SEARCH_TAG_STRING ){
            // A plain tag string only fills the box; the watcher then shows results for it.
            et_tag.setText((String)tag);
        }

    }


    /**
     * Chooses the target screen and URL. In every branch that opens the detail screen, disclaimer
     * is passed only when it is non-null and not "0".
     */
    private void handleClickActionPro(String id, String name, String href
            , String modelId, String disclaimer, String type){
        final String details = href;
        // Example: type "x", id "5", name "A B" gives the base, then
        // "/app/menu/x?id=5&name=A%20B&noHead=true". Uri.encode turns the space into %20.
        String url = "http://portal.example:8082/bst" +"/app/menu/"+ type+"?id="+id+"&name="+Uri.encode(name);
        url += "&noHead=true";

        // This exact name opens the barcode scanner and nothing else.
        if ("食品追溯".equals(name)) {
            Log.i("name", "食品 in 追溯");
            System.out.println("----------111----------");
            Intent intent = new Intent(this, ScannerOneDActiviy.class);
            startActivity(intent);
        } else {
            System.out.println("----------222----------");
            // A non-null type other than "none" uses the menu URL built above. Otherwise the href
            // decides the URL.
            if (type!=null && !"none".equals(type)) {
                System.out.println("----------444----------");
                Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                intent.putExtra("modelId", modelId);
                if (disclaimer != null && !"0".equals(disclaimer)) {
                    intent.putExtra("disclaimer", disclaimer);
                }
                startActivity(intent);
            }  else {
                System.out.println("----------333----------");
                if (href.startsWith("http://")){
                    System.out.println("----------555----------");
                    if (!"".equals(name)) {
                        Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                        intent.putExtra("url", details +"&noHead=true"+ getJson());
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        if (disclaimer != null && !"0".equals(disclaimer)) {
                            intent.putExtra("disclaimer", disclaimer);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                        intent.putExtra("url", details +"&noHead=true"+ getJson());
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        if (disclaimer != null && !"0".equals(disclaimer)) {
                            intent.putExtra("disclaimer", disclaimer);
                        }
                        startActivity(intent);
                    }
                }  else if( ! href.startsWith("https://") && !  href.startsWith("http://") ) {
                    System.out.println("----------777----------");
                    Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                    intent.putExtra("url", "http://portal.example:8082/bst" + details +"&noHead=true" + getJson());
                    intent.putExtra("name", name);
                    intent.putExtra("modelId", modelId);
                    if (disclaimer != null && !"0".equals(disclaimer)) {
                        intent.putExtra("disclaimer", disclaimer);
                    }
                    System.out.println("name:"+name+",modelId:"+modelId
                            +",disclaimer:"+intent.getStringExtra("disclaimer")
                            +",url:"+intent.getStringExtra("url"));
                    startActivity(intent);
                } else {
                    System.out.println("----------666----------");
                    Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                    intent.putExtra("url", details +"&noHead=true"+ getJson());
                    intent.putExtra("name", name);
                    intent.putExtra("modelId", modelId);
                    if (disclaimer != null && !"0".equals(disclaimer)) {
                        intent.putExtra("disclaimer", disclaimer);
                    }
                    startActivity(intent);
                }
            }
        }

    }

    private void handleClickAciton(String id, String name, String href
            , String modelId, String disclaimer){
        String type=null;

        int isFinal = 0;
        final String details = href;
        String url = "http://portal.example:8082/bst" +"/app/menu/"+ type+"?id="+id+"&name="+Uri.encode(name);
        url += "&noHead=true";

        if ("食品追溯".equals(name)) {
            Intent intent = new Intent(this, ScannerOneDActiviy.class);
            startActivity(intent);
        } else {

            if (isFinal==0 || "none".equals(type)) {
                if (href.startsWith("http://")){
                    System.out.println("----------555----------");
                    if (!"".equals(name)) {
                        Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                        intent.putExtra("url", details +"&noHead=true"+ getJson());
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        if (disclaimer != null && !"0".equals(disclaimer)) {
                            intent.putExtra("disclaimer", disclaimer);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                        intent.putExtra("url", details +"&noHead=true"+ getJson());
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        if (disclaimer != null && !"0".equals(disclaimer)) {
                            intent.putExtra("disclaimer", disclaimer);
                        }
                        startActivity(intent);
                    }
                }  else if( ! href.startsWith("https://") && !  href.startsWith("http://") ) {
                    Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                    intent.putExtra("url", "http://portal.example:8082/bst" + details +"&noHead=true" + getJson());
                    intent.putExtra("name", name);
                    intent.putExtra("modelId", modelId);
                    if (disclaimer != null && !"0".equals(disclaimer)) {
                        intent.putExtra("disclaimer", disclaimer);
                    }
                    System.out.println("name:"+name+",modelId:"+modelId
                            +",disclaimer:"+intent.getStringExtra("disclaimer")
                            +",url:"+intent.getStringExtra("url"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                    intent.putExtra("url", details +"&noHead=true"+ getJson());
                    intent.putExtra("name", name);
                    intent.putExtra("modelId", modelId);
                    if (disclaimer != null && !"0".equals(disclaimer)) {
                        intent.putExtra("disclaimer", disclaimer);
                    }
                    startActivity(intent);
                }
            }else{
                Intent intent = new Intent(this, FourSliderDetailsActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                intent.putExtra("modelId", modelId);
                if (disclaimer != null && !"0".equals(disclaimer)) {
                    intent.putExtra("disclaimer", disclaimer);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Builds a JSON object from the device id, platform, version, address and the logged-in user
     * id, then URL-encodes it as UTF-8. Example: {"brand":"android"} becomes
     * %7B%22brand%22%3A%22android%22%7D. Any exception, including one from a missing login record,
     * is caught and leaves the encoded part empty, so the result is just "&json=".
     */
    private String getJson() {
        String encodedJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serialNumber", Temp.ANDROID_ID);//手机串号
            jsonObject.put("brand", "android");//手机品牌
            jsonObject.put("area", "");//定位区域
            jsonObject.put("type", "android");//操作系统
            jsonObject.put("userId", Temp.userLoginInfo.getUserid());//用户id
            jsonObject.put("versions", Temp.getVersionName(this));//版本号
            jsonObject.put("operator", Temp.getIP(this));//操作者
            encodedJson = URLEncoder.encode(jsonObject.toString(), "utf-8");//进行urlencode
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "&json=" + encodedJson;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the database handle opened in onCreate.
        historyDB.close();
    }
}
