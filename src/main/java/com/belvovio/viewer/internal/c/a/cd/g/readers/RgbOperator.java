/*
 * Reads a color record into a fresh ArgbColorStyle: a variable-length red value of one to four
 * bytes, followed by single bytes for green, blue and alpha. Finishing is inherited from
 * ChildLinkOperator, which adds the element to the top layer's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ArgbColorStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The A-RGB RGB color operator reader.
 */
public class RgbOperator extends ChildLinkOperator {
    /**
     * Creates the element.
     *
     * @return Return the {@link ArgbColorStyle}.
     */
    @Override
    public StyleElement createElement() {
        return new ArgbColorStyle();
    }

    /**
     * Parses the specified element.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if object parsed/serialized successfully.
     */
    @Override
    public boolean parse(RenderState parser, StyleElement item) {
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        ArgbColorStyle element = TypeHelper.as(item, ArgbColorStyle.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            element.setRed(parser.getColorSpace().readBytes(1)[0] & 255);
            // Red grows while the last byte read has its high bit set: 0x7F stops at one byte,
            // while 0x80, 0x01 gives 0x180.
            if ((element.getRed() & 128) != 0) {
                element.setRed(element.getRed()
                        | (((parser.getColorSpace().readBytes(1)[0] & 255) << 8)));
            }

            if ((element.getRed() & 32768) != 0) {
                element.setRed(element.getRed()
                        | (((parser.getColorSpace().readBytes(1)[0] & 255) << 16)));
            }

            if ((element.getRed() & 8388608) != 0) {
                element.setRed(element.getRed()
                        | (((parser.getColorSpace().readBytes(1)[0] & 255) << 24)));
            }
            // Green, blue and alpha are each masked to 0..255 and have no continuation.
            element.setGreen(parser.getColorSpace().readBytes(1)[0] & 255);
            element.setBlue(parser.getColorSpace().readBytes(1)[0] & 255);
            element.setAlpha(parser.getColorSpace().readBytes(1)[0] & 255);

            return true;
        } catch (RuntimeException e) {
            // Any runtime read failure returns false, and red may already be set.
            return false;
        }
    }
}
