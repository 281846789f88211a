/*
 * Recognizes escape sequences one byte at a time. Given the byteCount bytes already matched in
 * prevBytes and the next byte, matchEscape returns true while the bytes still form a prefix of a
 * known sequence. used and outCharset are one-element out-parameters: used[0] turns true only on
 * the byte that completes a sequence, and outCharset[0] is written only then, naming the charset
 * to switch to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

class Iso2022JpEscapeState extends EscapeMatcher {
    @Override
    protected boolean matchEscape(byte[] prevBytes, int byteCount, byte curByte, boolean[] used, EscapeMatcher.Charset[] outCharset) {
        boolean match = false;
        // Cleared on every call, so a caller sees true here only for the completing byte.
        used[0] = false;
        switch (byteCount) {
            case 0:
                if (curByte == 0x1b) {
                    match = true;
                }
                break;
            case 1:
                if (prevBytes[0] == 0x1b && (curByte == 0x24 || curByte == 0x28 || curByte == 0x26)) {
                    match = true;
                }
                break;
            case 2:
                if (prevBytes[0] == 0x1b) {
                    if (prevBytes[1] == 0x24) {
                        if (curByte == 0x40 || curByte == 0x42 || curByte == 0x28) {
                            match = true;
                            // 0x1b 0x24 0x28 is still incomplete, so it matches without setting
                            // used; case 3 finishes it when 0x44 follows.
                            if (curByte != 0x28) {
                                used[0] = true;
                                outCharset[0] = EscapeMatcher.Charset.JIS_X_0208;
                            }
                        }
                    } else if (prevBytes[1] == 0x28) {
                        // Of these four finals only 0x49 selects JIS_X_0201; 0x42, 0x48 and 0x4a
                        // all select ASCII.
                        if (curByte == 0x42 || curByte == 0x48 || curByte == 0x49 || curByte == 0x4a) {
                            match = true;
                            used[0] = true;
                            if (curByte == 0x49) // Katakana
                            {
                                outCharset[0] = EscapeMatcher.Charset.JIS_X_0201;
                            } else {
                                outCharset[0] = EscapeMatcher.Charset.ASCII;
                            }
                        }
                    } else if (prevBytes[1] == 0x26 && curByte == 0x40) {
                        match = true;
                        used[0] = true;
                        outCharset[0] = EscapeMatcher.Charset.ASCII;
                    }
                }
                break;
            case 3:
                if (prevBytes[0] == 0x1b && prevBytes[1] == 0x24 && prevBytes[2] == 0x28 && curByte == 0x44) {
                    match = true;
                    used[0] = true;
                    outCharset[0] = EscapeMatcher.Charset.JIS_X_0208;
                }
                break;
        }

        return match;
    }

}
