/*
 * Wraps metered licensing. authenticate checks a key pair and turns a failed check into an
 * exception. The two static getters read a value from the shared MeteredLicense instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.metering.MeteredLicense;

import java.math.BigDecimal;

public class AuthenticationHelper {
    /**
     * Performs authentication.
     *
     * @param publicKey  Public key.
     * @param privateKey Private key.
     */
    public void authenticate(String publicKey, String privateKey) {
        // A null or zero-length key of either kind is rejected with IllegalArgumentException
        // before any MeteredLicense object is created.
        if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0) {
            throw new IllegalArgumentException("Public key and private key should not be empty.");
        }

        // Each call builds a new MeteredLicense, while getValue and getValueChecked use
        // getInstance(). A false result becomes IllegalStateException, so a normal return means
        // the keys were accepted.
        boolean result = new MeteredLicense().authenticate(publicKey, privateKey);
        if (!result) {
            throw new IllegalStateException("Authentication failed.");
        }
    }

    public static BigDecimal getValue() {
        return MeteredLicense.getInstance().getValue();
    }

    public static BigDecimal getValueChecked() throws Exception {
        return MeteredLicense.getInstance().getValueChecked();
    }
}
