/*
 * Decodes an 8-byte value into a DateTime. A Julian day number comes from the low 24 bits of the
 * int read at offset 4, and a time of day in hundredths of a second from the int at offset 0. Any
 * other length yields DateTime.EMPTY, and a null array throws at the length check.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.components.engine.mime.common.DateTime;

class DateTimeDecoder {

    static DateTime fromJulianBytes(byte[] bytes) {
        if (bytes.length == 8) {
            int isDst = ByteConverter2.toInt32(bytes, 4) & 16777215;//bytes 4-6
            int isDst1 = ByteConverter2.toInt32(bytes, 0);//bytes 0-3
            //Take year, month, day from the Julian day number.
            int julianDay = isDst + 32044;
            // Integer-only Julian-day-to-Gregorian steps, e.g. day 2451545 gives 67, then 99,
            // month index 10, and so 2000-01-01.
            int y = 4 * julianDay + 3;
            int n = y / 146097;
            int isDst2 = julianDay - 146097 * n / 4;
            y = 4 * isDst2 + 3;
            int isDst3 = y / 1461;
            int m = isDst2 - 1461 * isDst3 / 4;
            y = 5 * m + 2;
            int isDst4 = y / 153;
            int d = m - (153 * isDst4 + 2) / 5 + 1;
            int month = isDst4 + 3 - 12 * (isDst4 / 10);
            int year = 100 * n + isDst3 - 4800 + isDst4 / 10;
            //Take hours, minutes, seconds
            int hours = isDst1 / 100 / 3600;
            int minutes = isDst1 / 100 / 60 - hours * 60;
            int seconds = isDst1 / 100 - (minutes + hours * 60) * 60;
            return new DateTime(year, month, d, hours, minutes, seconds, 1L);
        } else {
            return DateTime.EMPTY;
        }
    }
}
