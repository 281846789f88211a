package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.metering.PurchaseMeter;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.PurchaseStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * Entry points for metering and credential checks. All metering state is read from or written to
 * PurchaseMeter and PurchaseStore.
 */
public final class LicenseVerifier {

    /**
     * Verifies the credentials.
     *
     * @param publicKey the public key, must not be null or empty
     * @param privateKey the private key, must not be null or empty
     */
    public void checkCredentials(String publicKey, String privateKey) {
        // The outer test only decides whether the inner checks run. publicKey is checked first, so
        // when both keys are missing the exception names publicKey.
        if ((publicKey == null || privateKey == null
                || publicKey.length() == 0
                || privateKey.length() == 0)) {
            {
                if (publicKey == null || publicKey.length() == 0) {
                    throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("publicKey");
                }

                if (privateKey == null || privateKey.length() == 0) {
                    throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("privateKey");
                }
            }
        }

        // Each call builds its own PurchaseMeter instead of using the shared instance. A false
        // result from authenticate becomes InvalidOperationException2.
        PurchaseMeter productMeter = new PurchaseMeter();
        if (!productMeter.authenticate(publicKey, privateKey)) {
            throw new InvalidOperationException2("Authentication failed.");
        }
    }

    /**
     * Initializes metering.
     */
    public static void initializeMetering() {
        PurchaseMeter.initialize();
    }

    /**
     * Flushes the metered data.
     */
    public static void flushMeteredData() {
        PurchaseStore.getInstance().flush();
    }

    /**
     * Gets the consumption.
     *
     * @return Double value of consumption.
     */
    public static double getConsumption() throws Exception {
        return getConsumedData();
    }

    /**
     * Gets the consumed data size.
     *
     * @return Double value of consumed data.
     */
    static double getConsumedData() throws Exception {
        // Reads from the shared PurchaseMeter instance, not a new one.
        PurchaseMeter productMeter = PurchaseMeter.getInstance();
        return productMeter.getConsumed();
    }

    /**
     * Gets the metered count.
     *
     * @return Double value of meteredCount
     */
    public static double getMeteredCount() throws Exception {
        return getMeteredCountInternal();
    }

    /**
     * Gets the metered count from PurchaseMeter.
     *
     * @return Double value of meteredCount
     */
    static double getMeteredCountInternal() throws Exception {
        PurchaseMeter productMeter = PurchaseMeter.getInstance();
        return productMeter.getMetered();
    }
}
