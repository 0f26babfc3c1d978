/*
 * Conductor screen that shows a web page in a BaseWebView: it reads the address and title from its
 * arguments, makes the toolbar visible and loads the page. Back presses walk the web history first
 * and reach the router only when there is none left.
 */
package com.welsalia.quicktransfer.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import com.welsalia.quicktransfer.R;

import java.util.HashMap;
import java.util.Map;

public class BaseWebController extends BaseController {

    @BindView(R.id.webview)
    BaseWebView baseWebView;
    private Map<String, String> extraParams = new HashMap<>();

    public BaseWebController() {
    }

    public BaseWebController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void initView(@NonNull View view) {

        // The argument keys are exactly "url" and "tittle", so callers must build the Bundle with
        // those spellings.
        final String url = getArgs().getString("url");
        setTitle(getArgs().getString("tittle"));
        toolbar.setVisibility(View.VISIBLE);
        // Replaces the base class listener, so the toolbar arrow pops this controller at once
        // without walking the web history.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRouter().popCurrentController();
            }
        });

        if (extraParams.size() > 0) {
            baseWebView.loadUrlWithHeaders(url, extraParams);
        } else {
            baseWebView.loadUrl(url);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    public boolean handleBack() {
        boolean result = false;
        // Returning true tells Conductor that the back press was consumed by the web view.
        if (baseWebView.canGoBack()) {
            baseWebView.goBack();
            result = true;
        } else {
            result = super.handleBack();
        }
        return result;
    }


}
