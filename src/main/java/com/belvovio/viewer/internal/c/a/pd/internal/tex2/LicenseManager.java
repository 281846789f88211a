/*
 * Applies a license through LicenseRegistry, taken either from a name or from a stream, and keeps
 * a static licensed flag. The string form first tries to resolve the name with LicenseFileResolver
 * and falls back to using the argument itself as the license text. The stream form reads the
 * stream into memory before loading it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseManager {
 private static final Logger logger = Logger.getLogger(LicenseManager.class.getName());
 private static boolean licensed;

	static {
	    // Records are not passed to parent handlers, so the INFO messages below reach any output
	    // only if handlers are added to this logger.
	    logger.setUseParentHandlers(false);
	    licensed = false;
	}

	 public LicenseManager() {
	 }

    static boolean isLicensed() {
        return licensed;
    }

    static void setLicensed(boolean value) {
        licensed = value;
    }

    public void setLicense(String licenseName) throws Exception {
 // The edition is fixed as Professional here, so the switch always takes its first case and never
 // throws.
 ImageRenderer edition = ImageRenderer.Professional;
        String editionName;
        switch (edition) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
 default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (licenseName == null) throw new NullPointerException("licenseName");
        // If resolving fails with FileNotFoundException or IllegalArgumentException, the exception
        // is only logged and licenseName itself is loaded as the text; any other exception
        // propagates to the caller.
        String licenseText = licenseName;
        try {
            licenseText = LicenseFileResolver.resolve(licenseName);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } catch (IllegalArgumentException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        LicenseRegistry registry = new LicenseRegistry();
        registry.load(licenseText);
    }

    public void setLicense(InputStream stream) throws Exception {
 ImageRenderer edition = ImageRenderer.Professional;
        String editionName;
        switch (edition) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
 default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (stream == null) throw new NullPointerException("stream");

        // The buffer is sized by available(), and a single read that returns fewer bytes throws
        // NullPointerException, so the whole license must be readable in one call.
        byte[] buffer = new byte[stream.available()];
        if (stream.read(buffer) < buffer.length) {
            throw new NullPointerException("Licence stream can't be read properly.");
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
        LicenseRegistry registry = new LicenseRegistry();
        registry.load(inputStream);
    }
}
