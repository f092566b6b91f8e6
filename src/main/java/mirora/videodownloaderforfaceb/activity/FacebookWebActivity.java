package mirora.videodownloaderforfaceb.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import mirora.videodownloaderforfaceb.fragment.HomeFragment;

/**
 * In-app browser on the site's mobile pages, where the user logs in and opens a video. Every link
 * and resource the page opens is checked, and a video found closes the browser so the main screen
 * shows its dialog.
 */
public class FacebookWebActivity extends AppCompatActivity {
    public static final String HOME_PAGE = "https://m.facebook.com/";
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating to a video link. Every other
                // link loads as usual.
                return foundVideo(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Loaded resources, such as the video stream itself, are checked too. The result
                // is ignored because this callback cannot stop the load.
                foundVideo(url);
            }
        });
        String targetURL = getIntent().getStringExtra("targetURL");
        // With no targetURL extra, browsing starts at the home page.
        webView.loadUrl(targetURL != null ? targetURL : HOME_PAGE);
    }

    private boolean foundVideo(String url) {
        // Once a video is found the activity is finishing, so later links and resources are not
        // checked and only one dialog opens.
        if (!isFinishing() && HomeFragment.checkLinkIsVideoThenPreProcessIt(url)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
