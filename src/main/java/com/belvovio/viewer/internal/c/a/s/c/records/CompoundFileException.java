/*
 * Adds only a toString override: the label TextCFException9 via appendWithNewline, then the
 * inherited CharacterFormat text.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.encoding6.MutableString;

public class CompoundFileException extends CharacterFormat {
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.appendWithNewline("TextCFException9");
        sb.appendString(super.toString());
        return sb.toString();
    }
}
