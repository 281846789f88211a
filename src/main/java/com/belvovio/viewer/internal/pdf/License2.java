/*
 * Loads a license from a stream. The bytes are read into memory once, checked by LicenseState, and
 * then replayed from the start to each other loader. Failures inside those loaders are logged and
 * ignored, while errors from reading the stream or from LicenseState reach the caller.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DrawingLicense;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HtmlLicenseLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LicenseLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class License2 {
    private static final Logger logger = Diagnostics.createLogger(License2.class.getName());
    private static boolean licensed = false;

    static {
        // Messages from this logger stay with its own handlers and are not passed to parent
        // loggers.
        logger.setUseParentHandlers(false);
    }

    public static boolean isLicensed() {
        return licensed;
    }

    public void setLicense(InputStream stream) throws Exception {
        boolean retroInjection = false;
        String edition = "";

        switch (ProductEdition.Professional) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        switch (ProductEdition.Professional) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (stream == null) {
            throw new NullPointerException("stream");
        }

        // The buffer is sized by available(), so the whole license must be ready to read at once;
        // a short single read throws.
        byte[] data = new byte[stream.available()];
        int readLength = stream.read(data);

        if (readLength < data.length) {
            throw new NullPointerException("Licence stream can't be read properly.");
        }

        ByteArrayInputStream ms = new ByteArrayInputStream(data);

        // Unlike the loader calls below, any exception from this read goes to the caller.
        new LicenseState().read(ms);

        // retroInjection is fixed at false, so neither of these two loaders runs.
        if (retroInjection) {
            try {
                ms.reset();
                new DrawingLicense().setLicense(ms);
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

            try {
                ms.reset();
                new HtmlLicenseLoader().load(ms);
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }


        try {
            // reset moves the in-memory stream back to its start, which the loader needs because
            // LicenseState already read it to the end.
            ms.reset();
            new LicenseLoader().loadLicense(ms);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }
}
