/*
 * Holds the label terminator character and a size flag, parsed from the operation text, for
 * HpglLabel to read through its two getters. matchLength records the values, applyTo does nothing,
 * and toString prints them back. Given "~,0", the terminator becomes '~', the size becomes 0, and
 * the output is "DT~,0;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglDefineLabelTerminator extends AbstractToken {
    /**
     * Holds a character code. It stays 3 until matchLength receives a non-empty operation.
     */
    private int terminatorChar = 3;

    /**
     * HpglLabel checks for 0 here, which makes it append the terminator to its text.
     */
    private int size = 1;

    @Override
    public String getText() {
        return "DT";
    }

    public int getTerminatorChar() {
        return this.terminatorChar;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public int matchLength(String operation) {
        // An empty operation leaves both defaults in place and keeps the token disabled, so
        // toString prints "DT;".
        int len = operation.length();
        if (len > 0) {
            // Unlike the tokens that skip two characters, this one takes the very first character
            // of the operation as the terminator.
            this.terminatorChar = operation.charAt(0);
            // Only the single character at index 2 is parsed, so any digits after it are ignored.
            // A value such as "~,10" gives size 1.
            if (operation.length() > 2)
                this.size = IntFormatter.parseInt(CharHelper.charToString(operation.charAt(2)));
            this.enabled = true;
        }
        return 0;
    }

    /**
     * Does nothing, because the terminator matters only while HpglLabel builds and prints its
     * text.
     */
    @Override
    public void applyTo(ContentHost contentHost) {}

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("DT");
        // The terminator and the size are printed only after matchLength has parsed them. A
        // default token therefore stays "DT;".
        if (this.enabled) {
            sb.append((char)this.terminatorChar);
            sb.append(',');
            sb.appendInt(this.size);
        }
        sb.append(';');
        return sb.toString();
    }
}
