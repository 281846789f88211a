/*
 * Converts between CalendarDate values and numeric day serials under either the 1900 or the 1904
 * date system. fromOADate caps very large serials and then adjusts small ones before conversion.
 * toOADate measures the day span from fixed base dates and returns -1 for anything it cannot
 * place.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.BaseRecord;

class DateConverter {
    public static CalendarDate fromOADate(double value, boolean date1904) {
        // Any serial above this limit maps straight to CalendarDate.MAX_VALUE, skipping the other
        // adjustments.
        if (value > 2.958466E06) {
            return CalendarDate.MAX_VALUE;
        } else {
            // Shift serial numbers from the 1904 date system.
            if (date1904) {
                value += 1462.0;
            }

            // Serials below 60 gain one day after the 1904 shift, so an input of 59.0 is converted
            // as 60.0.
            if (value < 60.0D) {
                ++value;
            }

            return CalendarDate.fromDouble(value);
        }
    }

    public static double toOADate(CalendarDate value, boolean date1904) {
        double oadateValue = 0.0D;
        if (date1904) {
            oadateValue = DateFormatter.subtract(value, WorkbookConstants.dateSystem1904).getTotalDays();
            // Dates before the 1904 base give a negative span and become -1.
            return oadateValue < 0.0D ? -1.0D : oadateValue;
        } else {
            // A date later than MAX_VALUE also yields -1.
            if (DateFormatter.subtract(CalendarDate.MAX_VALUE, value).getTotalDays() < 0.0D) {
                oadateValue = -1.0D;
            } else {
                BaseRecord difference;
                // Dates on or after dateSystem1900 are measured from dateBase1899Dec30, and
                // earlier dates from dateBase1899Dec31, so the two ranges use bases one day apart.
                if (DateFormatter.subtract(value, WorkbookConstants.dateSystem1900).getTotalDays() >= 0.0D) {
                    difference = DateFormatter.subtract(value, WorkbookConstants.dateBase1899Dec30);
                } else {
                    difference = DateFormatter.subtract(value, WorkbookConstants.dateBase1899Dec31);
                }

                oadateValue = difference.getTotalDays();
                if (oadateValue < 0.0D) {
                    oadateValue = -1.0D;
                }
            }

            return oadateValue;
        }
    }
}
