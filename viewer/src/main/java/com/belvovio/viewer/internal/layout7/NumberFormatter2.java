/*
 * Formatting callbacks that turn strings, numbers, fractions and dates into text, each taking an
 * extra selector argument.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Date;

public interface NumberFormatter2 {
    String format(String value, int position);

    String formatNumber(double value, String field);

    String formatFraction(double value, int type);

    String formatDate(Date dateTime, String fmt, int cultureIndex);
}
