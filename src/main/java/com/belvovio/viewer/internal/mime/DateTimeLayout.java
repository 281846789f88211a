/*
 * Formats a ViewerException as a timestamp built from its location, followed by the quoted message
 * and cause when they are present, all between the layout's prefix and suffix. The result is
 * cached on the exception under this layout, so later calls return the first string.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

public final class DateTimeLayout extends DateFormatBase {
    @Override
    public String format(ViewerException p) {
        if (p.cache.containsKey(this))
            return p.cache.get_Item(this);
        StringBuilderWrapper sb = new StringBuilderWrapper(128);
        sb.append(getPrefix());
        int year = p.getLocation().getYear();
        // Years that index into shortYearNames use its precomputed text, and any larger year is
        // converted with Int32.toStringDefault. The month, day, time and millisecond fields index
        // their tables directly, so each must lie within that table's length.
        if (year < shortYearNames().length)
            sb.append(shortYearNames()[year]).appendChar('-');
        else
            sb.append(Int32.toStringDefault(year)).appendChar('-');
        sb.append(twoDigitNames()[p.getLocation().getMonth()]).appendChar('-');
        sb.append(twoDigitNames()[p.getLocation().getDay()]).appendChar(' ');
        sb.append(twoDigitNames()[p.getLocation().getHour()]).appendChar(':');
        sb.append(twoDigitNames()[p.getLocation().getMinute()]).appendChar(':');
        sb.append(twoDigitNames()[p.getLocation().getSecond()]).appendChar('.');
        sb.append(threeDigitNames()[p.getLocation().getMillisecond()]);
        if (p.getMessage() != null)
            sb.append(quote).append(p.getMessage()).append(quote);
        if (p.getCause() != null)
            sb.append(quote).append(p.getCause().toString()).append(quote);
        sb.append(getSuffix());
        String res = sb.toString();
        p.cache.addItem(this, res);
        return res;
    }
}
