/*
 * Dialog content that shows a titled web page in a WebView, with a progress bar and a tap-to-retry
 * error panel. createView inflates the layout, loads the URL and installs a WebViewClient. Its
 * callbacks switch among three states through the shared hasError flag: loading (progress bar
 * visible), shown (web view visible) and failed (error panel visible, web view blanked).
 * Dismissing the dialog destroys the WebView, so the instance cannot show content again after
 * that.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;

public class HtmlShowView extends FrameLayout implements View.OnClickListener, BaseDialog.Controller {

    private DialogInterface dialog;
    private String title;
    private String url;
    private FrameLayout errorView;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError and read by onPageFinished, which fires after the error, so a failed
     * load leaves the web view hidden.
     */
    private boolean hasError = false;
    private WebView webView;

    public HtmlShowView(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public View createView(Context context, DialogInterface dialog) {
        this.dialog = dialog;

        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_html_statement, this, true);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        this.progressBar = root.findViewById(R.id.pb);
        this.errorView = root.findViewById(R.id.fl_error);
        this.webView = root.findViewById(R.id.wv_content);
        // Scales page text to 150 percent, where 100 is the normal size.
        this.webView.getSettings().setTextZoom(150);
        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared here so that a retry after an error starts without the error state; the
                // blank page that replaces a failed one keeps it.
                if ("about:blank".equals(url)) return;
                hasError = false;
                errorView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                webView.setVisibility(hasError ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                progressBar.setVisibility(GONE);
                // Replaces the failed page with a blank one. The about:blank check in
                // onPageStarted keeps this load from clearing the error state.
                webView.loadUrl("about:blank");
                webView.setVisibility(INVISIBLE);
                errorView.setVisibility(VISIBLE);
                errorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here url resolves to the view's url field, not to failingUrl, so a retry
                        // reloads the page the dialog was opened with. onPageStarted then hides
                        // the panel and shows the progress bar.
                        webView.loadUrl(url);
                    }
                });

            }
        });
        return this;
    }

    @Override
    public void onDismissed(DialogInterface dialog) {

        this.webView.removeAllViews();
        this.webView.destroy();
    }

    @Override
    public void onShown(DialogInterface dialog) {
        UIHelper.clearBackgroundUp(this);
        this.setBackground(getResources().getDrawable(R.drawable.view_setting_strategy_bg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
