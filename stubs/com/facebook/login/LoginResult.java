// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// the result a successful login would carry; no login succeeds here.
package com.facebook.login;

public class LoginResult {
}
