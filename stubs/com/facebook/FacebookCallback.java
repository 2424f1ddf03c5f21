/*
 * Stand-in for the Facebook SDK's FacebookCallback (Facebook sign-in and sharing, not available
 * here): hears the outcome of a sign-in or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
