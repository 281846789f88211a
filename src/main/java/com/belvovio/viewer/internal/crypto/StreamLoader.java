/*
 * Reads the whole license stream into memory so it can be parsed twice. The first pass,
 * getProductType, picks an index into licensePaths. The second pass, setLicense, gets a fresh
 * stream over the same bytes together with the chosen path. LicenseException passes through
 * unchanged; IOException is logged and wrapped in BelvoVioException.
 */
package com.belvovio.viewer.internal.crypto;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.LicenseException;
import com.belvovio.viewer.internal.shared.io.streams.util.StreamReader2;
import com.belvovio.viewer.internal.common.platform.ms.System.InvalidOperationException;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamLoader {
    /**
     * Exposes the status shared through Crypto.ThreadState.
     */
    public static int getStatus() {
        return Crypto.ThreadState.getStatus();
    }

    public final void load(InputStream stream, String... licensePaths) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }

        try {
            byte[] licenseBuffer = StreamReader2.readAllBytes(stream);

            LicenseVerifier verifier = new LicenseVerifier();
            // Each pass needs its own ByteArrayInputStream because the first read uses up the
            // stream.
            try (InputStream inputStream = new ByteArrayInputStream(licenseBuffer)) {
                verifier.keySet = verifier.getProductType(inputStream);
            }

            // The product type must index an existing path: type 2 with two paths throws
            // InvalidOperationException.
            if (verifier.keySet >= licensePaths.length)
                throw new InvalidOperationException();
            try (InputStream inputStream = new ByteArrayInputStream(licenseBuffer)) {
                verifier.setLicense(inputStream, licensePaths[verifier.keySet]);
            }
        } catch (LicenseException ex) {
            throw ex;
        } catch (IOException ex) {
            InternalLogger.error(ex, "41522bed2ef2 ");
            throw new BelvoVioException(ex);
        }
    }
}
