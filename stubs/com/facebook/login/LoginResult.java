// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// the result a successful login would carry (only a test can make one).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;
    public LoginResult(AccessToken accessToken) { this.accessToken = accessToken; }
    public AccessToken getAccessToken() { return accessToken; }
}
