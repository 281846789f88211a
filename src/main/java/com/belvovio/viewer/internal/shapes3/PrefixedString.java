/*
 * Reads a string stored as a 32-bit length followed by a C-style string; instances are built only
 * through read.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.InvalidLengthException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class PrefixedString {
    private final int length;
    private final String text;

    private PrefixedString(BinaryReader binaryReader) {
        this.length = binaryReader.readInt32();
        // Length 0 yields empty text and reads nothing more; otherwise text "abc" passes only with
        // a stored length of 4, and any other length throws InvalidLengthException.
        if (this.length == 0) {
            this.text = "";
        } else {
            this.text = CommonUtil.readCString(binaryReader);
            // the stored length counts one character more than the text
            if (this.text.length() + 1 != this.length) {
                throw new InvalidLengthException();
            }
        }
    }

    public final String getText() {
        return this.text;
    }

    public static PrefixedString read(BinaryReader binaryReader) {
        return new PrefixedString(binaryReader);
    }
}
