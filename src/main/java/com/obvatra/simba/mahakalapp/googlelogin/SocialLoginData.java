/*
 * Mutable holder that GoogleLogin.toLoginData fills from a Google account and passes to
 * LoginResponse.result; its public fields are read directly.
 */
package com.obvatra.simba.mahakalapp.googlelogin;

/**
 * What a social sign-in gives the app: the account id, the user's name and email.
 */
public class SocialLoginData {
    public String acId;
    public String fname;
    public String email;

    public SocialLoginData(String acId, String fname, String email) {
        this.acId = acId;
        this.fname = fname;
        this.email = email;
    }
}
