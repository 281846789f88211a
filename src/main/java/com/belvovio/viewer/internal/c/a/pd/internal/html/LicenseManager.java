/*
 * Holds a process-wide licensed flag and two entry points that pass license data to LicenseLoader.
 * One takes a name, after trying to validate it as a file name; the other takes a stream that is
 * first copied into memory. The static flag changes only through setLicensed, and neither
 * setLicense overload writes it. Validation failures are logged at INFO level on a logger that
 * does not forward to parent handlers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.annotations.ApiMember;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ApiReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IOException2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseManager {

    private final static Logger LOGGER;

    static {
        LOGGER = Logger.getLogger(LicenseManager.class.getName());
        // With parent handlers off, records reach only handlers attached to this logger, so
        // nothing appears on the root console handler unless a handler is added here.
        LOGGER.setUseParentHandlers(false);
    }

    /**
     * Static, so one value is shared by every LicenseManager; it starts false and is independent
     * of any setLicense call.
     */
    private static boolean licensed = false;

    /**
     * Per-instance flag, read and written only through its own getter and setter.
     */
    @Deprecated
    private boolean deprecatedFlag = false;

    /**
     * Gets a value indicating whether the library is licensed.
     */
    public static boolean isLicensed() {
        return licensed;
    }

    /**
     * Declares the library as licensed.
     *
     * @param isLicensed True, if the library is licensed; otherwise, false.
     */
    public static void setLicensed(boolean isLicensed) {
        licensed = isLicensed;
    }

    public boolean getDeprecatedFlag() {
        return deprecatedFlag;
    }

    public void setDeprecatedFlag(boolean value) {
        deprecatedFlag = value;
    }

    /**
     * Sets the license.
     *
     * @param licenseName The license name
     */
    @ApiMember
    @ApiReference(value = "M:Aspose.Html.License.SetLicense(string)")
    public void setLicense(String licenseName) throws Exception {
        Edition edition = Edition.Professional;
        switch (edition) {
            case Professional:
                {
                    String name = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String name = "Enterprise";
                    break;
                }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        Edition currentEdition = Edition.Professional;
        String editionName;
        switch (currentEdition) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        String selectedEdition = editionName;
        // The null check comes before validation, so a null name fails here with
        // NullPointerException and never reaches validateFileName.
        if (licenseName == null) {
            throw new NullPointerException("licenseName");
        }


        // Starts as the caller's name. If validation throws IOException2 or
        // ArgumentNullException2, the exception is logged and loading continues with the
        // unvalidated name.
        String resolvedLicenseName = licenseName;
        try {
            resolvedLicenseName = com.belvovio.viewer.internal.c.a.pd.internal.files.FileNames.validateFileName(licenseName);
        } catch (IOException2 e) {
            // Log error
            LOGGER.log(Level.INFO, "Exception occur", e);
        } catch (ArgumentNullException2 e) {
            // Log error
            LOGGER.log(Level.INFO, "Exception occur", e);
        }
        // Exceptions from the loader propagate to the caller; only the two validation exceptions
        // above are caught.
        new LicenseLoader().load(resolvedLicenseName);

    }

    public void setLicense(InputStream stream) throws Exception {
        Edition edition = Edition.Professional;
        switch (edition) {
            case Professional:
                {
                    String name = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String name = "Enterprise";
                    break;
                }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        Edition currentEdition = Edition.Professional;
        String editionName;
        switch (currentEdition) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (stream == null) {
            throw new NullPointerException("stream");
        }
        // The buffer is sized by available() and filled by a single read call. For example,
        // available() of 512 with a read returning 512 passes, while a read returning 300 throws.
        byte[] xmlBinary = new byte[stream.available()];
        int readedBytes = stream.read(xmlBinary);

        if (readedBytes < xmlBinary.length) {
            throw new NullPointerException("Licence stream can't be read properly.");
        }

        // The loader reads an in-memory copy, and this method does not close the caller's stream.
        java.io.InputStream inputStream = new ByteArrayInputStream(xmlBinary);
        new LicenseLoader().load(inputStream);
        String selectedEdition = editionName;
    }
}
