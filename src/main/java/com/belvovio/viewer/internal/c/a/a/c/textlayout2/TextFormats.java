/*
 * Builds StringFormat2 objects: a shared default set of flags and digit substitution, plus the two
 * alignment codes derived from a TextAlignment2.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.StringFormat2;

public class TextFormats {
    public static StringFormat2 createDefaultFormat() {
        StringFormat2 format = new StringFormat2(StringFormat2.create());
        format.setFormatFlags(18432);
        format.setDigitSubstitution(1);
        return format;
    }

    public static StringFormat2 createFormat(TextAlignment2 alignment) {
        StringFormat2 format = createDefaultFormat();
        // CENTER maps to 1 and RIGHT to 2; LEFT or any other value falls to 0. The alignment must
        // be non-null.
        switch (alignment.getHorizontal()) {
            case CENTER:
                format.setAlignment(1);
                break;
            case RIGHT:
                format.setAlignment(2);
                break;
            default:
                format.setAlignment(0);
                break;
        }

        // MIDDLE maps to 1 and BOTTOM to 2; everything else maps to 0.
        switch (alignment.getVertical()) {
            case MIDDLE:
                format.setLineAlignment(1);
                break;
            case BOTTOM:
                format.setLineAlignment(2);
                break;
            default:
                format.setLineAlignment(0);
                break;
        }
        return format;
    }

}
