/*
 * Parse error whose constructors can take a cause and a ByteReader. When given a reader, the
 * message gains a line showing up to the next 100 bytes as chars.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The remaining check keeps readChars from throwing at the end, and readChars leaves the
     * position unchanged. With 30 bytes left, min(100, 30) shows 30, and with none left the tail
     * is empty.
     */
    public ParseException2(String message, ByteReader data) {
        super(StringHelper.concat(new String[] { message, "\nMore data:",
                data.getRemaining() > 0
                        ? StringHelper.fromChars(data.readChars((int) MathHelper.min(100L, data.getRemaining())))
                        : "" }));
    }

    public ParseException2(String message, ByteReader data, Throwable cause) {
        super(StringHelper.concat(new String[] { message, "\nMore data:",
                data.getRemaining() > 0
                        ? StringHelper.fromChars(data.readChars((int) MathHelper.min(100L, data.getRemaining())))
                        : "" }), cause);
    }
}
