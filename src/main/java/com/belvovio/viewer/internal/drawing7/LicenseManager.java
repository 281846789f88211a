/*
 * Loads a license from a stream into the License2 singleton and turns its result code into an
 * ImageException2 when the code is not zero. Codes 1 through 5 map to fixed texts from a static
 * table. Any other nonzero code is read as encoded digits of a date and built into a subscription
 * message. Before that choice, if the license context's state differs from License2's expected
 * state, the code is forced to 4.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.drawing7.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing7.internal.array.DateTime;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Edition;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;

import java.io.InputStream;

/**
 * Manages the license.
 */
public class LicenseManager {

    /**
     * Filled once in the static block and keyed by byte codes 1 to 5; codes 2 and 5 share the same
     * text.
     */
    private static final ImageFormatInfo<String> licenseMessages = new ImageFormatInfo<>(5);

    static {
        licenseMessages.put((byte) 1, "This license is disabled, please contact Examplesoft to obtain a new license.");
        licenseMessages.put((byte) 2, "Invalid license signature. Please make sure the license file was not modified.");
        licenseMessages.put((byte) 3, "The license is not valid for this product.");
        licenseMessages.put((byte) 4, "The license has expired.");
        licenseMessages.put((byte) 5, "Invalid license signature. Please make sure the license file was not modified.");
    }

    public LicenseManager() {
    }

    /**
     * Sets the license.
     *
     * @param stream The stream containing the license.
     */
    public void setLicense(InputStream stream) {
        final String editionName = toString(Edition.Professional);
        // The null check throws NullPointerException naming "stream" before the License2 instance
        // is touched.
        if (stream == null) {
            throw new NullPointerException("stream");
        }

        License2 license = License2.getInstance();
        int rcode;
        // Any Throwable from load, Errors included, becomes an ImageException2 carrying only the
        // original message; the cause itself is not attached.
        try {
            rcode = license.load(stream);
        }
        catch (Throwable e) {
            throw new ImageException2("Failed to set license. Details: " + e.getMessage());
        }

        new LicenseValidator().checkExpiration(rcode);
    }

    private String toString(Edition edition) {
        String editionName;
        switch (edition) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        return editionName;
    }

    private static class LicenseValidator {

        /**
         * A code of 0 returns with no exception; the context state is checked only for nonzero
         * codes.
         */
        void checkExpiration(int rcode) {
            final String editionName = toString(Edition.Enterprise);
            if (rcode != 0) {
                if (LicenseContext.getInstance().getState() != License2.getExpectedState()) {
                    rcode = 4;
                }

                String message;
                // Codes 1 to 5 pick a message from the table; anything else, including negative
                // codes, goes to the date branch.
                if (rcode > 0 && rcode <= 5) {
                    message = licenseMessages.get((byte) rcode);
                }
                else {
                    // Any other code carries the subscription end date as encoded digits
                    StringBuilder date = new StringBuilder();
                    // The code is read as unsigned 32-bit; each pass prepends 9 minus the lowest
                    // decimal digit and drops that digit, stopping once the rest is 10 or less, so
                    // the leading value is lost. Example: 1234 gives digits 5, 6, 7, then stops at
                    // 1, yielding "765".
                    long lrcode = rcode & 0xFFFFFFFFL;
                    while (lrcode > 10) {
                        date.insert(0, 9 - lrcode % 10);
                        lrcode /= 10;
                    }

                    CultureInfo2 culture = CultureInfo2.getDefault();

                    // The digit string is parsed as day, month and four-digit year with the
                    // default culture.
                    DateTime releaseDate = DateTime.parseExact(date.toString(), "ddMMyyyy", culture);
                    DateTime expired = DateTime.parseExact("2023.09.01", "yyyy.MM.dd", culture);

                    // Both dates are printed as "dd MMM yyyy" in the default culture before the
                    // message is thrown.
                    message = String.format("%s %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.", "The subscription included in this license allows free upgrades until", releaseDate.toString("dd MMM yyyy", culture), expired.toString("dd MMM yyyy", culture));
                }

                throw new ImageException2(message);
            }
        }

        private String toString(Edition edition) {
            String editionName;
            switch (edition) {
                case Professional:
                    editionName = "Professional";
                    break;
                case Enterprise:
                    editionName = "Enterprise";
                    break;
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            return editionName;
        }
    }
}
