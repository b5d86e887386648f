/*
 * Callback that hands back one SocialLoginData result through its single method.
 */
package com.obvatra.simba.mahakalapp.googlelogin;

public interface LoginResponse {
    void result(SocialLoginData socialLoginData);
}
