// Stand-in for the QQ sign-in SDK listener (com.tencent.tauth): the QQ app is absent; answers arrive through the host activity's onActivityResult.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
