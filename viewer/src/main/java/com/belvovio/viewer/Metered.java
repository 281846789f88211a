package com.belvovio.viewer;

import com.belvovio.viewer.licensing.LicenseState;
import com.belvovio.viewer.logging.ViewerLogger;

/**
 * Applies a metered licence, under which the processed bytes are reported. The metered licence
 * server refuses every key in this build, so {@link #setMeteredKey(String, String)} fails and the
 * library stays in evaluation mode.
 */
public class Metered {
    /**
     * Creates a metered licence object.
     */
    public Metered() {
    }

    /**
     * Applies a metered licence with its key pair.
     *
     * @param publicKey  the public key.
     * @param privateKey the private key.
     * @throws IllegalArgumentException when a key is null or empty.
     * @throws IllegalStateException    when the licence server refuses the keys.
     */
    public void setMeteredKey(final String publicKey, final String privateKey) {
        if (publicKey == null || publicKey.trim().isEmpty()) {
            throw new IllegalArgumentException("publicKey must not be null or empty.");
        }
        if (privateKey == null || privateKey.trim().isEmpty()) {
            throw new IllegalArgumentException("privateKey must not be null or empty.");
        }
        if (!LicenseState.isMeteredLicensed()) {
            ViewerLogger.warning("The metered licence server refused the keys; evaluation mode stays in force.");
            throw new IllegalStateException("The metered licence server refused the keys. The library runs in evaluation mode.");
        }
    }
}
