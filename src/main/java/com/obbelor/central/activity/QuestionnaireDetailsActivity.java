/*
 * Opens a web page whose title and URL both come from the launching intent's extras. Result code
 * 103 is set only when the web view has no earlier page to go back to.
 */
package com.obbelor.central.activity;

import com.obbelor.central.utils.Constants;

/**
 * 问卷详情：打开问卷页面；离开时交回103，问卷列表据此重新加载
 */
public class QuestionnaireDetailsActivity extends JionUslHtmlActivity {

    @Override
    protected String pageTitle() {
        return getIntent().getStringExtra(Constants.TITLE);
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra(Constants.DYNAMIC_URL);
    }

    @Override
    protected void goBack() {
        if (!mWebView.canGoBack()) {
            setResult(103);
        }
        super.goBack();
    }
}
