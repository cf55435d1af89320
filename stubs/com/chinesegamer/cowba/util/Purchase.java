// Part of the Google Play billing stand-in (a billing service not reached here): one purchase.
package com.chinesegamer.cowba.util;

public class Purchase {
    private final String packageName;
    private final String token;
    private final String developerPayload;
    private final String orderId;

    Purchase(String packageName, String token, String developerPayload, String orderId) {
        this.packageName = packageName;
        this.token = token;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }
}
