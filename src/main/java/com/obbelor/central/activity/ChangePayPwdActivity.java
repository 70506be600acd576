/*
 * Shows the pay-password change page in the shared web screen, at the address passed in the
 * UPDATE_PAY_URL extra.
 */
package com.obbelor.central.activity;

import com.obbelor.central.utils.Constants;

/**
 * 修改支付密码：打开设置页从服务器取到的修改页面
 */
public class ChangePayPwdActivity extends JionUslHtmlActivity {

    @Override
    protected String pageTitle() {
        return "修改支付密码";
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra(Constants.UPDATE_PAY_URL);
    }
}
