/*
 * Four fixed environments with modes 0 to 3. getBaseUrl maps each mode to its service base URL,
 * with modes 1 and 2 sharing one URL, and any other mode throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public class Environment2 {
    public static final Environment2 LOCAL = new Environment2(0);
    public static final Environment2 STAGING = new Environment2(1);
    public static final Environment2 QA = new Environment2(2);
    public static final Environment2 PRODUCTION = new Environment2(3);

    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Called by PurchaseApi once per construction to build every request URL.
     */
    public String getBaseUrl() {
        switch (this.getMode()) {
            case 0:
                return getLocalUrl();
            case 1:
                return "https://purchase-api-qa.billing.example/v1.2";
            case 2:
                return "https://purchase-api-qa.billing.example/v1.2";
            case 3:
                return "https://purchase-api.billing.example/v1.2";
            default:
                throw new NotSupportedException2("Unsupported environment.");
        }
    }

    private Environment2(int mode) {
        this.setMode(mode);
    }

    private static String getLocalUrl() {
        return "http://purchase-api-local.billing.example/v1.2";
    }
}
