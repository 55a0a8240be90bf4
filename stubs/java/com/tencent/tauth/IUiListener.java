// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (vendor SDK, not on Maven Central).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
