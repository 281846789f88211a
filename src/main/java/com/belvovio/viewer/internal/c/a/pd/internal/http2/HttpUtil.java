package com.belvovio.viewer.internal.c.a.pd.internal.http2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GlyphRunBuilder;

public class HttpUtil {
	/**
	 * Indexed by character code 0 to 127; true marks a character allowed in an HTTP token.
	 */
	private static final boolean[] tokenChars;
	
	static {
		tokenChars = buildTokenTable();
	}

    private static final String[] dateFormats = new String[]
    {
        "ddd, d MMM yyyy H:m:s 'GMT'",  // RFC 1123 (r)
        "ddd, d MMM yyyy H:m:s",
        "d MMM yyyy H:m:s 'GMT'",
        "d MMM yyyy H:m:s",
        "ddd, d MMM yy H:m:s 'GMT'",    // RFC 1123, but with 2-digit year.
        "ddd, d MMM yy H:m:s",
        "d MMM yy H:m:s 'GMT'",
        "d MMM yy H:m:s",

        "dddd, d'-'MMM'-'yy H:m:s 'GMT'",   // RFC 850 (R)
        "dddd, d'-'MMM'-'yy H:m:s",

        "ddd MMM d H:m:s yyyy",             // ANSI C's asctime() format

        "ddd, d MMM yyyy H:m:s zzz",        // RFC 5322
        "ddd, d MMM yyyy H:m:s",
        "d MMM yyyy H:m:s zzz",
        "d MMM yyyy H:m:s",
    };

    /** 
     * Builds the character class table for tokens.
     */
	private static boolean[] buildTokenTable()
    {
        // Token = 1*<any CHAR except CTLs or separators>
        // CHAR = <any US-ASCII character (octets 0 - 127)>
        // CTL = <any US-ASCII CTL (octets 0 - 31) and DEL (127)>
        // separators = "(" | ")" | "<" | ">" | "@"
        //            | "," | ";" | ":" | "\" | <">
        //            | "/" | "[" | "]" | "?" | "="
        //            | "{" | "}" | SP | HT

		boolean[] tokenChars = new boolean[128];
        // Starting at 33 and stopping before 127 leaves out every control character, space (32)
        // and DEL (127). The separators are cleared below.
        for (int i=33; i<127; i++){
            tokenChars[i] = true;
        }
      tokenChars[0x28 /* '(' */] = false;
      tokenChars[0x29 /* ')' */] = false;
      tokenChars[0x3C /* '<' */] = false;
      tokenChars[0x3E /* '>' */] = false;
      tokenChars[0x40 /* '@' */] = false;
      tokenChars[0x2C /* ',' */] = false;
      tokenChars[0x3B /* ';' */] = false;
      tokenChars[0x3A /* ':' */] = false;
      tokenChars[0x5C /* '\' */] = false;
      tokenChars[0x22 /* '"' */] = false;
      tokenChars[0x2F /* '/' */] = false;
      tokenChars[0x5B /* '[' */] = false;
      tokenChars[0x5D /* ']' */] = false;
      tokenChars[0x3F /* '?' */] = false;
      tokenChars[0x3D /* '=' */] = false;
      tokenChars[0x7B /* '{' */] = false;
      tokenChars[0x7D /* '}' */] = false;
      return tokenChars;
    }
    
    /**
     * Return true if character is an HTTP token character.
     */
    public static boolean isTokenChar(char c) {
        // Characters above 127 are not US-ASCII and would also fall outside the 128-entry table.
        if (c > 127)  return false;
        return tokenChars[c];
    }

    /**
     * Return length of the token starting at pos.
     * \param str String to take token from
     * \param pos Position to start at
     * \return  number of characters in token; zero if none
     */
    public static int tokenLength(String str, int pos) {
        // A position at or past the end yields 0 rather than an error. For "abc;d" at 0 the result
        // is 3, since ';' is a separator.
        DebugLog.assertTrue(str != null);

        if (pos >= str.length())
            return 0;

		for (int i=pos; i<str.length(); i++) {
            if (!isTokenChar(str.charAt(i)))
                return i - pos;
        }
        return str.length() - pos;
    }

    /**
     * Return length of linear whitespace at position \p pos.
     * Continuation bytes are SP and HT preceded by CRLF
     */
    public static int skipLinearWhitespace(String str, int pos) {
        DebugLog.assertTrue(str != null);

        if (pos >= str.length())
            return 0;

        // A CR LF pair is consumed only when followed by a space or tab. For " \r\n\tx" from 0 the
        // result is 4, while a bare or trailing CR LF ends the run.
        for (int i=pos; i<str.length(); i++) {

            char c = str.charAt(i);

            if (c == ' ' || c == '\t')
                continue;
                
            /* checks for CR LF followed by SP | HT */
            if (c == '\r' && i + 2 < str.length() && str.charAt(i + 1) == '\n') {
                char next = str.charAt(i + 2);

                if (next == ' ' || next == '\t') {
                    // Together with the loop increment, this skips CR, LF and the following space
                    // or tab as one continuation.
                    i += 2;
                    continue;
                }
            }

            //no more whitespace
            return i - pos;
        }
        return str.length() - pos;
    }

    /** 
     * Format date according to RFC 1123
     */
    public static String formatDate(GlyphRunBuilder date)
    {
        // "r" is the invariant-culture RFC 1123 pattern, so output does not depend on the current
        // locale.
        return date.getFormatter().format("r", CultureInfo2.getInvariantCulture());
    }

    /** 
     * Parse date according to RFC 1123, RFC 850 or ANSI C
     */
    public static boolean tryParseDate(String str, GlyphRunBuilder[] result) {
        // 71: date-time style flags passed to the parser
        return GlyphRunBuilder.tryParse(str, dateFormats, DateTimeFormatInfo.getInvariantInfo(), 71, result);
    }
}
