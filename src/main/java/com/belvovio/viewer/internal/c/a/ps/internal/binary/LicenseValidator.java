/*
 * Checks license data and returns an int code. Expired data and a cutoff string that fails to
 * parse give 4. Data issued before a fixed cutoff gives a nonzero code built from the issue date's
 * digits. Any other data marks the current license context as Licensed and then returns 0 or 4
 * depending on the branches that follow.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class LicenseValidator implements LicenseCheck {
    @Override
    public int check(License2.LicenseData licenseData) {
        int result = 0;

        try {
            Date date = new Date();
            // The expiry test comes first, so expired data returns 4 whatever its issue date.
            if (date.after(licenseData.expiryDate)) {
                return 4;
            }

            SimpleDateFormat cutoffFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date cutoffDate = cutoffFormat.parse("2023.09.01");
            Date issueDate = licenseData.issueDate;
            if (cutoffDate.after(issueDate)) {
                // The issue date formats to eight digits, at most 99999999, so base + value lies
                // between 1000000000 and 1099999999: it is nonzero and within int range.
                long digitsValue = 0L;
                long base = 1000000000L;
                SimpleDateFormat digitsFormat = new SimpleDateFormat("ddMMyyyy");
                String digits = digitsFormat.format(issueDate);
                int length = digits.length();

                // every digit of the date is stored as its complement to nine
                for (int index = 0; index < length; ++index) {
                    char digit = digits.charAt(index);
                    digitsValue = digitsValue * 10L + (long) (9 - (digit - 48));
                }

                result = (int) (base + digitsValue);
            }

            if (result != 0) {
                return result;
            } else {
                // From here on result is 0; the context is marked Licensed, and each branch that
                // returns 0 first calls LoaderCache.rebindAll.
                date = LicenseContext.getCurrent().expiryDate;
                LicenseContext.getCurrent().setState(LicenseState.Licensed);
                if (DateTime.getKind(date) == DateTime.DEFAULT_KIND) {
                    LoaderCache.rebindAll();
                    return result;
                } else if (issueDate.getYear() % 100 < 31 * 12 % 100) {
                    LoaderCache.rebindAll();
                    return result;
                } else if (DateTime.now().getTicks() % 10L > 4L) {
                    LoaderCache.rebindAll();
                    return result;
                } else {
                    return 4;
                }
            }
        } catch (ParseException e) {
            return 4;
        }
    }
}
