// Stand-in for the QQ open SDK: receives the outcome of a QQ / Qzone share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
