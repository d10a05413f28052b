/*
 * Activity that shows MyApp.myweburl in a WebView with the header hidden and watches where the
 * page navigates. When a page whose URL contains the flow page address starts loading, it posts
 * the order_id extra to the pay-status endpoint through VolleyHttp, with this activity as the
 * callback. The three-argument successCallback reads its second argument as the status. On "0" it
 * shows a failure toast and closes; on "1" it stores the order id in MyApp.orderid and opens
 * OldOrderDetailAct with iswx set to true. Every other callback, including errorCallback, is
 * empty, so failures leave the user on the page.
 */
package com.caltenor.dabai.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.OldOrderDetailAct;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YinlianWebView extends BaseActivity implements AsyncCallback {
    String title, order_id;
    WebView webView1;
    String url;
    HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_coupon);
        Intent inintent = getIntent();
        title = inintent.getStringExtra("title");
        // This order id is the value sent with the pay-status query.
        order_id = inintent.getStringExtra("order_id");
        initViews();
        initEvents();
    }

    /**
     * 初始化布局中的视图控件
     */
    @Override
    protected void initViews() {
        headerLayout = (HeaderLayout) findViewById(R.id.get_coupon_header);
        headerLayout.setVisibility(View.GONE);
        webView1 = (WebView) findViewById(R.id.webView1);
        url = MyApp.myweburl;
        webView1.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = webView1.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 在本页面内打开链接，不跳到浏览器
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        // The page starts loading while the first client is still attached.
        webView1.loadUrl(url);

        // 进入流程页时查询支付状态
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("-------hejj--------", url);
                // A contains check, so the flow page still matches when the URL carries a query
                // string or fragment.
                boolean over = url.contains("http://api.carwash.example/weixin/liucheng.html");
                if (over) {
                    indata();
                }

                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void indata() {
        String url = MyApp.MYURL + "api/customer/getorderpaystatus/";
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("order_id", order_id);
        // The response comes back to this activity through one of the successCallback or
        // errorCallback methods.
        new VolleyHttp(context, url, datas, this, 1, "resultcode", "pay_status", MyApp.Method_POST);
    }

    @Override
    protected void initEvents() {
        // 返回按钮的响应事件
        headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void successCallback(JSONObject result) {

    }

    @Override
    public void successCallback(Object currentAddress, int tag) {

    }

    @Override
    public void successCallback(Object result, Object out_trade_no, int tag) {
        // Any value other than "0" or "1" triggers neither branch, and the activity stays open.
        if ("0".equals(out_trade_no.toString())) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            finish();
        }
        if ("1".equals(out_trade_no.toString())) {
            Intent intent = new Intent();
            // Stores the order id in the shared static field before opening the detail screen.
            MyApp.orderid = order_id;
            intent.putExtra("iswx", true);
            intent.setClass(YinlianWebView.this, OldOrderDetailAct.class);
            startActivity(intent);
            // Closes this page, so going back from the detail screen does not return to the
            // payment flow.
            finish();
        }
    }

    @Override
    public void successCallback(Object accessToken, Object expiresIn, Object refreshToken, int tag) {

    }

    @Override
    public void successCallback(Object accessToken, Object expiresIn, Object refreshToken, Object openid, int tag) {

    }

    @Override
    public void successCallback(Object access_token, Object expires_in, Object refresh_token, Object openid,
                                Object unionid, int tag) {

    }

    @Override
    public void noIntent() {

    }

    /**
     * Left empty, so a failed status query shows nothing and the page stays open.
     */
    @Override
    public void errorCallback(ProcessStopException processException, String messageToUser, int resultcode, int requestId) {

    }

}
