/*
 * Shows a list of car brands from the server, sorted by the first pinyin letter of each name, with
 * a side letter bar that jumps to a letter's first brand. onCreate sets up the header and calls
 * getContacts, which shows a progress dialog and sends a POST request with empty parameters and
 * tag 1. successCallback(Object, Object, int) closes the dialog and fills three parallel arrays
 * (names, logos, ids) from the response. It then calls initViews, which builds the models, sorts
 * them and binds the adapter. Tapping a row opens MainCarSysActivity with that brand's id and
 * name.
 */
package com.caltenor.dabai.slide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.carsystem.MainCarSysActivity;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideMainActivity extends Activity implements AsyncCallback{


    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Set in onCreate to the most recently created instance, and kept after finish until another
     * instance replaces it.
     */
    public static SlideMainActivity slideMainActivity;
    private SortListAdapter adapter;
    HeaderLayout headerLayout;
    private Context context=this;
    /**
     * 汉字转换成拼音的类
     */
    private ChineseSpellParser characterParser;
    private List<ExampleModel> SourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private ModelComparator pinyinComparator;
    /**
     * data, imgData and ids are parallel: index i in each describes the same brand; they are
     * filled in successCallback before initViews reads them.
     */
    String[] data;
    String[] imgData;
    String[] ids;
    ProessageUtil proessageUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_main);
        slideMainActivity = this;
        headerLayout = (HeaderLayout) findViewById(R.id.carlist_header);
        headerLayout.setHeaderTitle("选择车品牌");
        // The header's logo acts as a back button and simply closes this screen.
        headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getContacts();
    }

    public void getContacts(){
        proessageUtil=new ProessageUtil(this);
        proessageUtil.showDialog();
        Map<String,String> datas=new HashMap<String, String>();
        // Tag 1 identifies this request; the parameter map is sent empty.
        new VolleyHttp(getBaseContext(),"http://api.shop.example/api/customer/automakelist/",datas,this,1,"datalist","msg", MyApp.Method_POST);
    }
    /**
     * The three arrays must have the same length, because each is indexed by i; characterParser
     * must already be set, which initViews does before calling this.
     */
    private List<ExampleModel> filledData(String[] date,String[] imgData,String[] ids) {
        List<ExampleModel> mSortList = new ArrayList<ExampleModel>();

        for (int i = 0; i < date.length; i++) {
            ExampleModel sortModel = new ExampleModel();
            sortModel.setImgSrc(imgData[i]);
            sortModel.setName(date[i]);
            sortModel.setId(ids[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Only the first pinyin letter is kept and upper-cased, e.g. a pinyin starting with
            // "b" gives "B"; an empty pinyin string would make substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Names whose first pinyin character is not A–Z, such as a digit, are grouped
                // under "#".
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = ChineseSpellParser.getInstance();

        pinyinComparator = new ModelComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextDialog(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(context, MainCarSysActivity.class);
                // The item is read from the adapter, which holds the sorted list, so the position
                // matches the row the user tapped.
                intent.putExtra("id",((ExampleModel) adapter.getItem(position)).getId());
                intent.putExtra("name",((ExampleModel) adapter.getItem(position)).getName());
                startActivity(intent);
            }
        });
        // 根据a-z进行排序源数据
        SourceDateList = filledData(data,imgData,ids);

        // Sorting must happen before the adapter is built, so that the rows and the section
        // positions follow the letter order.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortListAdapter(SlideMainActivity.this, SourceDateList);
        sortListView.setAdapter(adapter);
    }
    @Override
    public void successCallback(JSONObject response) {

    }

    @Override
    public void successCallback(Object response, int tag) {

    }

    @Override
    public void successCallback(Object response, Object datas2, int tag) {
        // The dialog is closed before parsing, so it also goes away when the JSON is malformed.
        proessageUtil.dissmisDialog();
        JSONArray array = null;
        try {
            array = new JSONArray(response.toString());
            // The arrays are sized from the response; an empty array yields an empty but still
            // bound list.
            data=new String[array.length()];
            imgData=new String[array.length()];
            ids=new String[array.length()];
            for(int i=0;i<array.length();i++){
                data[i]=array.getJSONObject(i).getString("name");
                imgData[i]=array.getJSONObject(i).getString("logo");
                ids[i]=array.getJSONObject(i).getString("id");
            }
            // initViews runs only after a full parse; on JSONException the list, side bar listener
            // and adapter are never set up.
            initViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void successCallback(Object response, Object data1, Object data2, int tag) {

    }

    @Override
    public void successCallback(Object response, Object data1, Object data2, Object data3, int tag) {

    }

    @Override
    public void successCallback(Object response, Object data1, Object data2, Object data3, Object data4, int tag) {

    }

    @Override
    public void noIntent() {
        // Both noIntent and errorCallback only close the progress dialog, leaving the screen
        // without a list.
        proessageUtil.dissmisDialog();
    }

    @Override
    public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int tag) {
        proessageUtil.dissmisDialog();
    }
}
