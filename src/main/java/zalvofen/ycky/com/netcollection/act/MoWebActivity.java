/*
 * An activity that loads the address from its intent into a WebView with JavaScript on. The chrome
 * client rewrites the title bar each time a page reports its title. A download link leaves the
 * WebView and goes to whichever app handles an ACTION_VIEW of that address. The WebView is
 * destroyed before the activity itself is torn down.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page whose address comes in the String extra "url_". Links open in the same
 * view, the page title becomes the screen title, and a download link is handed to the system.
 */
@ContentView(R.layout.activity_mo_web)
public class MoWebActivity extends BaseActivity {

    @ViewInject(R.id.mo_web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs the xUtils injection, so webView is null until this call
        // returns and must not be touched before it.
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("", R.mipmap.nav_return, 0);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link navigation stay inside this view instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs again for every page the view reaches, so the title follows navigation and
                // replaces the empty title set at creation.
                setupTitleBar(title, R.mipmap.nav_return, 0);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url_"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
