// Stand-in for the QQ open SDK: why a QQ / Qzone request failed.
package com.tencent.tauth;

/**
 * Holds no error code or message, unlike the QQ SDK's UiError.
 */
public class UiError {
}
