/*
 * Shows a web page in a WebView, taking the address from the "url" extra and the heading from the
 * "title" extra. It reuses the facilitation detail layout with its reservation button hidden,
 * keeps link clicks inside the WebView, and makes the hardware back key step through page history
 * before it leaves the screen.
 */
package com.valnonix.lljz;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonix.lljz.ui.BaseActivity;

public class AdvActivity extends BaseActivity implements View.OnClickListener {


    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitation_detail_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        // The shared layout's reservation button is not used on this screen.
        Button reservation= (Button) findViewById(R.id.my_reservation);
        reservation.setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.facilitation_web);
        String murl = getIntent().getStringExtra("url");
        TextView title = (TextView) findViewById(R.id.title_text_view);
        title.setText(getIntent().getStringExtra("title"));
        ImageView back = (ImageView) findViewById(R.id.faclition_back);
        back.setOnClickListener(this);
        WebSettings settings = webview.getSettings();
        // Pinch zoom is enabled; a wide viewport with overview mode lays the page out at its own
        // viewport width and then scales it to fit the screen.
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSavePassword(true);
        settings.setSaveFormData(true);// 设置保存表单数据
        settings.setJavaScriptEnabled(true);// 设置支持Javascript
        settings.setDomStorageEnabled(true);
        // Without a custom client, link clicks could be handed to an external browser.
        webview.setWebViewClient(new MyWebViewClient());
        webview.loadUrl(murl);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faclition_back:
                finish();
                break;
            default:
                break;
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Loading the URL in the same view and returning true keeps every link click inside this
         * WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {// 点击返回按钮的时候判断有没有上一页
            webview.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        // With no page history left, back falls through to normal handling, which finishes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }
}
