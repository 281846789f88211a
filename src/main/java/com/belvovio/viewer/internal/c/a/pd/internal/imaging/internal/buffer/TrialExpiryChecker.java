/*
 * Computes a status code from a trial's dates. It returns 4 once the current time is past the
 * expiry date, or if the fixed threshold fails to parse. An issue date before that threshold gets
 * a derived number, and in every other case the result is 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TrialExpiryChecker implements TrialChecker {
    @Override
    public int evaluate(LicenseContext.TrialInfo trialInfo) {
        int result = 0;
        String expiryThresholdDate = "2021.08.02";
        try {
            if (new Date().after(trialInfo.expiryDate)) {
                result = 4;
            } else {
                Date thresholdDate = new SimpleDateFormat("yyyy.MM.dd").parse(expiryThresholdDate);
                Date issueDate = trialInfo.issueDate;
                if (thresholdDate.after(issueDate)) {
                    long baseLicenseValueLicense2 = 1000000000;
                    long value = 0;
                    // Formats the issue date as eight digits, replaces each digit d with 9-d, and
                    // reads the result as a decimal number. So 0 becomes 9 and 7 becomes 2.
                    String dateString = new SimpleDateFormat("ddMMyyyy").format(issueDate);
                    for (int i = 0; i < dateString.length(); i++) {
                        int ch = dateString.charAt(i);
                        value = value * 10 + (9 - (ch - 48));
                    }

                    // value is at most 99999999, so the sum lies between 1000000000 and
                    // 1099999999, which fits in an int.
                    result = (int) (baseLicenseValueLicense2 + value);
                }
            }
        } catch (ParseException e) {
            result = 4;
        }

        return result;
    }
}
