package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.UriFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseLoader {
    private static final Logger LOGGER = Logger.getLogger(LicenseLoader.class.getName());

    static {
        // Records go only to handlers attached to this logger, not to parent loggers.
        LOGGER.setUseParentHandlers(false);
    }

    /**
     * A static flag shared by every instance.
     */
    private static boolean initialized = false;

    /**
     * Returns the initialization state.
     *
     * @return True if initialized.
     */
    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Set or reset initialization status.
     *
     * @param value True if initialized
     */
    static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Loads the license by name.
     *
     * @param p_licenseName Name of the file containing the license.
     */
    public void setLicenseFromName(String p_licenseName) throws Exception {
        // A null name throws, so only an empty string reaches the reset branch below.
        if (p_licenseName == null) {
            throw new NullPointerException("licenseName");
        }
        // Runs before the empty-name check, so a reset request also triggers initialization.
        LicenseInitializer.initialize();
        // Reset license binding if name is empty
        if (StringHelper.isNullOrEmpty(p_licenseName)) {
            LicenseReader.reset();
            return;
        }

        String fileName = p_licenseName;

        // A failed validation is only logged, and loading then proceeds with the name as given.
        try {
            fileName = FileNameValidator.validateFileName(p_licenseName);
        } catch (UriFormatException e) {
            LOGGER.log(Level.INFO, "Exception occurred", e);
        } catch (ArgumentNullException e) {
            LOGGER.log(Level.INFO, "Exception occurred", e);
        }

        new LicenseReader().load(fileName);
    }

    /**
     * Loads the license from a stream.
     *
     * @param p_licenseStream A Stream containing the license.
     */
    public void setLicenseFromStream(InputStream p_licenseStream) throws Exception {
        // A null stream throws; the stream path offers no way to reset the license.
        if (p_licenseStream == null) {
            throw new NullPointerException("stream");
        }
        new LicenseReader().load(p_licenseStream);
    }
}
