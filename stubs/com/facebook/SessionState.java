// Stand-in for the Facebook SDK's session states (a sign-in service not reached here): the states the
// Session stand-in uses.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED
}
