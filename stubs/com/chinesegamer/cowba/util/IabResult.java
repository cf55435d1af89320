// Part of the Google Play billing stand-in (a billing service not reached here): the outcome of a call.
package com.chinesegamer.cowba.util;

public class IabResult {
    private final boolean success;

    IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
