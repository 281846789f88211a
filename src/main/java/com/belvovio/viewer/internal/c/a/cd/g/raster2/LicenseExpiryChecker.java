/*
 * Returns a status code for a license: 0 when it passes, 4 when its expiry has passed or the
 * cutoff cannot be parsed, and an encoded number above one billion when it was issued before a
 * fixed cutoff.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class LicenseExpiryChecker implements Validator {
    LicenseExpiryChecker() {
    }

    @Override
    public int validate(LicenseData.LicenseInfo licenseInfo) {
        final String cutoffDate = "2023.11.14";
        int result = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
            Date cutoff = f.parse(cutoffDate);
            if (cutoff.after(licenseInfo.issued)) {
                long base = 1000000000L;
                long value = 0L;
                // The issue date is formatted as eight digits with the day first, so the inverted
                // value has at most eight digits.
                String issuedDateStr = (new SimpleDateFormat("ddMMyyyy")).format(licenseInfo.issued);

                // Encodes the issue date with every digit inverted (9 - digit)
                for (int i = 0; i < issuedDateStr.length(); ++i) {
                    int c = 9 - (issuedDateStr.charAt(i) - 48);
                    value = value * 10L + (long) c;
                }

                // The value is at most 99999999, so base plus value stays between 1000000000 and
                // 1099999999 and fits in an int.
                result = (int) (base + value);
            }

            // Expiry is checked only when the issue date passed the cutoff test, so an
            // early-issued license reports the encoded value even if it has also expired.
            if (result == 0) {
                Date today = new Date();
                if (today.after(licenseInfo.expires)) {
                    result = 4;
                }
            }
        } catch (ParseException e) {
            result = 4;
        }

        return result;
    }
}
