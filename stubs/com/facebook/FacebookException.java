// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// the error a failed login reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
