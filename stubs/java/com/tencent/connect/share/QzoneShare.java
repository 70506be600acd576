// Stand-in for the QQ open SDK: the Qzone share type, only declared by the app (sharing goes through Tencent.shareToQzone).
package com.tencent.connect.share;

public class QzoneShare {
}
