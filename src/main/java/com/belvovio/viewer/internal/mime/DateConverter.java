/*
 * Converts between DateTime and java.util.Date; kind-1 values are changed to local time first, and
 * Dates are always read back as universal time.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.DateTime;

import java.util.Date;

class DateConverter
{
    public static Date toDate(DateTime value)
    {
        if (value.getKind() == 1L)
        {
            return DateTime.toJavaDate(value.copy().toLocalTime());
        }
        else
        {
            return DateTime.toJavaDate(value);
        }
    }

    public static DateTime fromDate(Date date)
    {
        return DateTime.fromJavaDate(date).toUniversalTime();
    }
}
