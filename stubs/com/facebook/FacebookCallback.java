// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// the callback a login reports to.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
