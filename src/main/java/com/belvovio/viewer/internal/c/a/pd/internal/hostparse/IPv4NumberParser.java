/*
 * Parses one dotted part of an IPv4 host as a number. It picks the radix from the part's prefix
 * and raises the validation flag whenever a prefix is present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostparse;

import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class IPv4NumberParser {

    public ParseResult<Long> parseNumber(String input, boolean[] validationError) {
        // The flag is cleared on entry, so afterwards it reflects only this call.
        validationError[0] = false;
        StringCursor cursor = new StringCursor(input);
        cursor.advance();
        int radix = 10;
        int prefixLength = 0;

        // For example, "0x1F" reads as hex 31 and "010" as octal 8. A lone "0" has length 1 and
        // stays decimal.
        if (cursor.length() >= 2 && cursor.startsWith("0X", true)) {
            validationError[0] = true;
            radix = 16;
            prefixLength = 2;
            cursor.advance();
            cursor.advance();
        } else if (cursor.length() >= 2 && cursor.current() == '0') {
            validationError[0] = true;
            radix = 8;
            prefixLength = 1;
            cursor.advance();
        }

        // A bare prefix such as "0x" yields 0.
        if (cursor.isEnd()) {
            return new ParseResult<Long>(0L);
        }

        if (!cursor.matchesAhead(radix)) {
            return new ParseResult<Long>();
        }

        return new ParseResult<Long>(ValueConverter.parseLong(StringHelper.substring(input, prefixLength), radix));
    }
}
