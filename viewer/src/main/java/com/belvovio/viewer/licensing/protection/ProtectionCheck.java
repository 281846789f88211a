package com.belvovio.viewer.licensing.protection;

import com.belvovio.viewer.License;
import com.belvovio.viewer.Metered;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.licensing.LicenseState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Objects;
import java.util.zip.ZipOutputStream;

/**
 * Guards the licensing layer against being swapped out: the licensing classes must be loaded
 * from the same place as the rest of the library. When one is not, the check is violated, loaders
 * refuse to load documents and fail with a message naming the class.
 * <p>
 * The check concerns integrity only. Evaluation mode (no verified licence, see
 * {@link LicenseState}) is not a violation: evaluation use runs, with the marks and the page limit
 * applied elsewhere.
 */
public final class ProtectionCheck {
    private static final Class<?>[] GUARDED_TYPES = {
            License.class, Metered.class, LicenseState.class, FeatureFlags.class, TypeHasher.class
    };

    /**
     * The shared check.
     */
    public static final ProtectionCheck INSTANCE = new ProtectionCheck();

    /**
     * The shared check, under the name some loaders use.
     */
    public static final ProtectionCheck guard = INSTANCE;

    private final String violation;

    private ProtectionCheck() {
        this.violation = findViolation();
    }

    private static String findViolation() {
        URL own = locationOf(ProtectionCheck.class);
        for (Class<?> type : GUARDED_TYPES) {
            URL location = locationOf(type);
            if (!Objects.equals(own, location)) {
                return "The licensing class " + type.getName() + " is loaded from " + location
                        + " instead of " + own + ".";
            }
        }
        return null;
    }

    private static URL locationOf(Class<?> type) {
        CodeSource source = type.getProtectionDomain() == null ? null : type.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }

    /**
     * Tells whether the licensing layer was found altered.
     */
    public boolean isViolated() {
        return this.violation != null;
    }

    /**
     * Same as {@link #isViolated()}.
     */
    public boolean isActive() {
        return isViolated();
    }

    /**
     * Same as {@link #isViolated()}.
     */
    public boolean isEnabled() {
        return isViolated();
    }

    /**
     * Same as {@link #isViolated()}.
     */
    public boolean isCheckEnabled() {
        return isViolated();
    }

    /**
     * Same as {@link #isViolated()}.
     */
    public boolean isRestricted() {
        return isViolated();
    }

    /**
     * Tells whether an unlicensed run meets a violation; evaluation mode itself is no violation.
     */
    public boolean isEvaluation() {
        return isViolated() && !LicenseState.isLicensed();
    }

    /**
     * Tells whether a violation fails the load instead of loading an empty substitute. A
     * violation always fails the load.
     */
    public boolean shouldThrow() {
        return isViolated();
    }

    /**
     * Same as {@link #shouldThrow()}.
     */
    public boolean isBlocked() {
        return shouldThrow();
    }

    /**
     * Same as {@link #shouldThrow()}.
     */
    public boolean isStrict() {
        return shouldThrow();
    }

    /**
     * Same as {@link #shouldThrow()} for unlicensed runs. Returns true on a violation while
     * unlicensed.
     */
    public boolean isEvaluationBlocked() {
        return shouldThrow() && isEvaluation();
    }

    /**
     * Gets the message that names the violation. Returns the message, or null when there is no
     * violation.
     */
    public String getMessage() {
        return this.violation;
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getViolationMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getBlockedMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getBlockMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getFailureMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getRestrictionMessage() {
        return getMessage();
    }

    /**
     * Same as {@link #getMessage()}.
     */
    public String getEvaluationMessage() {
        return getMessage();
    }

    /**
     * Gets the content that replaces an archive that cannot be loaded: a ZIP archive without
     * entries. Returns the bytes of an empty ZIP archive.
     */
    public byte[] getSampleData() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.finish();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return bytes.toByteArray();
    }
}
