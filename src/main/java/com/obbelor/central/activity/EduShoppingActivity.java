/*
 * Opens the shop page in the shared web screen, at the stored shop address with the stored shop
 * token appended as a query parameter.
 */
package com.obbelor.central.activity;

import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

/**
 * 教育商城：带上登录时签好的商城令牌打开系统参数给的商城地址
 */
public class EduShoppingActivity extends JionUslHtmlActivity {

    @Override
    protected String pageTitle() {
        return "教育商城";
    }

    @Override
    protected String pageUrl() {
        String shopUrl = PrefUtils.getString(Constants.VIShOW_URL, "", this);
        String token = PrefUtils.getString(Constants.SHOP_TOCKEN, "", this);
        // The token is joined with "&" when the address already has a query, so "a?x=1" becomes
        // "a?x=1&token=t"; otherwise it is joined with "?".
        return shopUrl + (shopUrl.contains("?") ? "&" : "?") + "token=" + token;
    }
}
