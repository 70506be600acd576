/*
 * Splits the payment result string into key={value} items and keeps resultStatus and result. Other
 * keys are ignored, absent keys stay null, and null input leaves both fields null.
 */
package com.obbelor.central.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝PayTask.pay返回的结果串：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    /**
     * The lookahead ends a value only at a brace followed by another key or by the end, so
     * {9000};result={a}b} yields result a}b.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    /**
     * 9000 支付成功，8000 支付结果确认中，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
