package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, RuntimeException cause) {
        super(message, cause);
    }

    /**
     * Adds up to 100 of the remaining bytes as chars for context. readChars does not move the
     * reader, but it throws when no bytes remain, so nothing is added then.
     */
    public ParseException2(String message, ByteReader inputStream) {
        super(StringFormatter.concat(new String[]{message,
                "\nMore data:",
                inputStream.remaining() > 0
                        ? StringFormatter.fromChars(
                                inputStream.readChars((int) (MathUtils.min(100L, inputStream.remaining()))))
                        : ""}));
    }

    /**
     * Same tail as the constructor above, with the cause kept.
     */
    public ParseException2(String message, ByteReader inputStream, RuntimeException cause) {
        super(StringFormatter.concat(new String[]{message,
                "\nMore data:",
                inputStream.remaining() > 0
                        ? StringFormatter.fromChars(
                                inputStream.readChars((int) (MathUtils.min(100L, inputStream.remaining()))))
                        : ""}),
                cause);
    }
}
