// Stand-in for the Facebook SDK's FacebookCallback (com.facebook): the end of a login or share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
