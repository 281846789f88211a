/*
 * Loads a license by copying the caller's stream fully into memory and passing that copy to
 * SetLicense. A null stream is passed on as null. Read failures become an ImageFormatException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.core.css2.SetLicense;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Allows to read the license from the stream.
 */
public final class LicenseLoader {
    /**
     * Sets the license from the specified stream.
     */
    public final void setLicense(InputStream stream) throws GraphicsState {
        try {
            ByteArrayInputStream stm = null;

            if (stream != null) {
                ByteArrayOutputStream memstream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;

                // Reads in 1024-byte chunks until read returns 0 or -1. For example, a 2500-byte
                // stream takes reads of 1024, 1024 and 452 bytes.
                while ((n = stream.read(buf)) > 0) {
                    memstream.write(buf, 0, n);
                }

                memstream.flush();
                stm = new ByteArrayInputStream(memstream.toByteArray());
            }

            new SetLicense().load(stm);
        } catch (IOException e) {
            throw new ImageFormatException("License stream is not available for reading");
        }
    }
}
