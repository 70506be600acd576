/*
 * Opens a web page under a fixed title that loads the user agreement path appended to
 * Constants.SERVER_UL.
 */
package com.obbelor.central.activity;

import com.obbelor.central.utils.Constants;

/**
 * 用户协议：注册页打开服务器上的用户协议页面
 */
public class UserAgreenmentActivity extends JionUslHtmlActivity {

    @Override
    protected String pageTitle() {
        return "用户协议";
    }

    @Override
    protected String pageUrl() {
        return Constants.SERVER_UL + "/sys/userAgreement";
    }
}
