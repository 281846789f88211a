/*
 * Loads a license either from a name or from a stream. Both paths first clear the calling thread's
 * cached licensed flag in the registry's LicenseContext, so the next license check is evaluated
 * afresh. A name is passed through FileNameValidator before it reaches a new LicenseValidator, and
 * an empty name resets the license instead. A static enabled switch with package-level accessors
 * is kept alongside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.PathFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseLoader {

    private static final Logger logger = Logger.getLogger(LicenseLoader.class.getName());

    static {
        // Records go only to handlers attached to this logger itself, not to the parent handlers.
        logger.setUseParentHandlers(false);
    }

    /**
     * Static, so one value is shared by every instance; it starts false.
     */
    private static boolean enabled;

    static boolean getEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        LicenseLoader.enabled = enabled;
    }

    /**
     * Loads a license by name; an empty name resets the license.
     *
     * @param licenseName name of license
     */
    public void loadLicense(String licenseName) throws Exception {
        // Checked before any state changes, so a null name leaves the cached flag intact.
        if (licenseName == null) {
            throw new NullPointerException("licenseName");
        }
        // Runs before the empty-name check, so even a reset drops the flag the thread had cached.
        LicenseRegistry.getInstance().getLicenseContext().clearLicensed();

        if (StringHelper.isNullOrEmpty(licenseName)) {
            LicenseValidator.resetLicense();
            return;
        }
        // Stays the raw name when validation throws one of the two caught exceptions, which are
        // only logged at INFO; any other exception propagates to the caller.
        String licensePath = licenseName;

        try {
            licensePath = FileNameValidator.validate(licenseName);
        } catch (PathFormatException pathException) {
            logger.log(Level.INFO, "Exception occurred", pathException);
        } catch (ArgumentNullException2 argumentException) {
            logger.log(Level.INFO, "Exception occurred", argumentException);
        }
        LicenseValidator validator = new LicenseValidator();
        validator.setLicense(licensePath);
    }

    /**
     * Loads a license from a stream.
     *
     * @param stream the specified stream as {@link java.io.InputStream}.
     */
    public void loadLicense(InputStream stream) throws Exception {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        // As with the name overload, the flag is cleared only after the null check has passed.
        LicenseRegistry.getInstance().getLicenseContext().clearLicensed();
        LicenseValidator validator = new LicenseValidator();
        validator.setLicense(stream);
    }
}
