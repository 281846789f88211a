package com.belvovio.viewer;

import com.belvovio.viewer.licensing.LicenseState;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Applies a licence to the library. Without a verified licence the library runs in evaluation
 * mode, which marks its output and limits the number of pages.
 * <p>
 * This build carries no licence verification key: a licence is read, but it cannot be verified,
 * so {@link #setLicense(InputStream)} fails and the library stays in evaluation mode.
 */
public class License {
    /**
     * Creates a licence object.
     */
    public License() {
    }

    /**
     * Applies a licence from a stream. The stream is read but not closed.
     *
     * @param licenseStream the licence.
     * @throws IllegalArgumentException when the stream is null or empty.
     * @throws IllegalStateException    when the licence cannot be verified.
     */
    public void setLicense(final InputStream licenseStream) {
        if (licenseStream == null) {
            throw new IllegalArgumentException("licenseStream must not be null.");
        }
        final byte[] content;
        try {
            content = licenseStream.readAllBytes();
        } catch (final IOException ex) {
            throw new IllegalStateException("The licence could not be read: " + ex.getMessage(), ex);
        }
        if (content.length == 0) {
            throw new IllegalArgumentException("The licence is empty.");
        }
        ViewerLogger.warning("The licence ({} bytes) could not be verified; evaluation mode stays in force.", content.length);
        if (!LicenseState.isLicensed()) {
            throw new IllegalStateException(
                    "The licence could not be verified: this build has no licence verification key. "
                            + "The library runs in evaluation mode.");
        }
    }
}
