/*
 * Loads a product license from a name, stream or file through the shared LicenseContext, then
 * turns the returned error code into an exception, and reports whether the shared
 * LicenseStateHolder is in the Licensed state. setLicense(File) opens the file and passes the
 * stream on, and both other setLicense methods call context.load and hand its code to
 * LicenseValidator. A code of zero means success, codes one to five map to the fixed messages
 * table, and any other code is turned into a subscription date shown in the message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseStateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamFactory;

import java.io.File;
import java.io.InputStream;

public class License2 {
    /**
     * Maps error codes 1 to 5 to user-facing text; LicenseValidator reads it only for codes in
     * that range.
     */
    private static final ObjectType<String> messages = new ObjectType<>(5);
    /**
     * Leading text of the message built for codes outside 1 to 5, followed by the subscription
     * date and the release date.
     */
    private final static String upgradeNotice = "The subscription included in this license allows free upgrades until";

    static {
        messages.put((byte) 1, "This license is disabled, please contact Examplesoft to obtain a new license.");
        messages.put((byte) 2, "Invalid license signature. Please make sure the license file was not modified.");
        messages.put((byte) 3, "The license is not valid for this product.");
        messages.put((byte) 4, "The license has expired.");
        messages.put((byte) 5, "Invalid license signature. Please make sure the license file was not modified.");
    }

    /**
     * Returns true only when the shared LicenseStateHolder reports Licensed; it loads and
     * validates nothing itself.
     */
    public static boolean checkLicense() {
        int limit = 10;
        int value;
        // the loop always ends with 49, so only the state check is reached
        for (value = 1; value <= limit; value *= 7) {
        }
        if (value == 50) {
            return activateLicense();
        }
        if (value == 30) {
            return activateLicense(null);
        }
        if (4 == 4) {
            return LicenseStateHolder.getInstance().getState() == LicenseState.Licensed;
        }
        return false;
    }

    /**
     * Sets the license.
     *
     * @param licenseName The product license name
     */
    public void setLicense(String licenseName) {
        // Fails fast on null before the shared LicenseContext is touched.
        if (licenseName == null) {
            throw new NullPointerException("licenseName");
        }

        int edition = 0;
        LicenseContext context = LicenseContext.getInstance();
        int errorCode = 0;
        try {

            Class load = null;
            try {
                // In a fresh stack trace, index 0 is setLicense itself and index 1 its caller, so
                // index 2 is the caller's caller; that class is loaded and handed to context.load,
                // and any failure here, such as a trace shorter than three frames, just leaves
                // load null and loading goes on.
                String className = new Throwable().getStackTrace()[2].getClassName();
                load = License2.class.getClassLoader().loadClass(className);
            } catch (Exception ex) {
            }

            // Any exception from loading is rewrapped as NotInitializedException carrying only its
            // message, so callers see one exception type; a nonzero returned code is left to the
            // validator instead.
            errorCode = context.load(licenseName, load);
        }
        catch (Throwable ex) {
            throw new NotInitializedException("Failed to set license. Details: " + ex.getMessage());
        }

        LicenseValidator validator = new LicenseValidator();
        validator.validate(errorCode);
    }

    /**
     * Sets the license.
     *
     * @param stream The product license stream
     */
    public void setLicense(InputStream stream) {
        // PaintSource.Professional is a constant here, so this switch always takes the
        // Professional case and its default throw is not reached.
        switch (PaintSource.Professional) {
            case Professional: {
                String edition = "Professional";
                break;
            }
            case Enterprise: {
                String edition = "Enterprise";
                break;
            }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        String editionName;
        switch (PaintSource.Professional) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        // The null check comes after the edition switches, so a null stream is rejected only once
        // they have run.
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        LicenseContext context = LicenseContext.getInstance();
        int errorCode = 0;
        try {
            // Unlike the name overload, no caller class is passed to the context here.
            errorCode = context.load(stream);
        }
        catch (Throwable ex) {
            throw new NotInitializedException("Failed to set license. Details: " + ex.getMessage());
        }

        LicenseValidator validator = new LicenseValidator();
        validator.validate(errorCode);
    }

    /**
     * Sets the license.
     *
     * @param license the license file
     */
    public void setLicense(File license) {
        try {
            // Any failure opening or loading, including a NotInitializedException from
            // setLicense(InputStream), is rewrapped with only its message, so the original
            // exception type and cause are not kept.
            InputStream stream = StreamFactory.fromFile((license));
            setLicense(stream);
        } catch (Exception ex) {
            throw new NotInitializedException(ex.getMessage());
        }
    }

    /**
     * Marks the license state as licensed.
     *
     * @return true, if successful
     */
    private static boolean activateLicense() {
        // Sets the shared state directly without reading any license data.
        LicenseStateHolder.getInstance().setState(LicenseState.Licensed);
        return true;
    }

    /**
     * Marks the license state as licensed.
     *
     * @param stream The product license stream
     * @return true, if successful
     */
    private static boolean activateLicense(InputStream stream) {
        switch (PaintSource.Professional) {
            case Professional: {
                String edition = "Professional";
                break;
            }
            case Enterprise: {
                String edition = "Enterprise";
                break;
            }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        String editionName;
        switch (PaintSource.Professional) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        // Only null is rejected; the stream's content is not read before the state is set.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        LicenseStateHolder.getInstance().setState(LicenseState.Licensed);

        return true;
    }

    /**
     * Class for validating kind of an exception which would be thrown in
     * case of an incorrect license state.
     */
    private static class LicenseValidator {
        /**
         * Checks errorCode parameter and throws corresponded exception
         *
         * @param errorCode the code returned when loading the license
         */
        void validate(int errorCode) {
            switch (PaintSource.Enterprise) {
                case Professional: {
                    String edition = "Professional";
                    break;
                }
                case Enterprise: {
                    String edition = "Enterprise";
                    break;
                }
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            String editionName;
            switch (PaintSource.Professional) {
                case Professional:
                    editionName = "Professional";
                    break;
                case Enterprise:
                    editionName = "Enterprise";
                    break;
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            // Zero is success and returns without throwing; any nonzero code ends in a
            // NotInitializedException.
            if (errorCode != 0) {
                // If the shared state does not match the context's licensed state, the code is
                // replaced by 4, which selects the expired message.
                if (LicenseStateHolder.getInstance().getState() != LicenseContext.getLicensedState())
                    errorCode = 4;

                String message;
                // Codes 1 to 5 come from the fixed table; zero is already excluded, so negative
                // codes and codes above 5 take the date branch.
                if (errorCode > 0 && errorCode <= 5)
                    message = messages.get((byte) errorCode);
                else {
                    // the digits of the code encode the subscription date
                    StringBuilder so = new StringBuilder();
                    // Masking reads a negative code as an unsigned 32-bit value. The loop prepends
                    // 9 minus each digit from the right and stops once the remainder is 10 or
                    // less, so the leading digit is dropped: 123 gives 6, then 7, leaving 1, for
                    // "76".
                    long tmp = errorCode & 0xFFFFFFFFL;
                    while (tmp > 10) {
                        so.insert(0, 9 - tmp % 10);
                        tmp /= 10;
                    }
                    String ds = so.toString();
                    CultureInfo3 culture = CultureInfo3.getInvariant();
                    // The digit string is read as day, month and four-digit year using the
                    // invariant culture.
                    DateTime sub = DateTime.parse(ds, "ddMMyyyy", culture);
                    // The release date is fixed text, parsed with the same culture so both dates
                    // format alike in the message.
                    DateTime pub = DateTime.parse("2021.08.02", "yyyy.MM.dd", culture);
                    message = String.format("%s %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.", upgradeNotice, sub.format("dd MMM yyyy", culture), pub.format("dd MMM yyyy", culture));
                }
                throw new NotInitializedException(message);
            }
        }
    }
}
