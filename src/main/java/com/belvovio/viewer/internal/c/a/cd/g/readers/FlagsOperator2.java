/*
 * Base parser for indexed color records: it reads a variable-length fill index into an
 * IndexedColorStyle, then a tint whose width is chosen by the element's existing color index.
 * Finishing is inherited from ChildLinkOperator, which adds the element to the top layer's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.IndexedColorStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base reader for flags properties.
 */
abstract class FlagsOperator2 extends ChildLinkOperator {
    /**
     * Parses the specified element.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if object parsed/serialized successfully.
     */
    @Override
    public boolean parse(RenderState parser, StyleElement item) {
        // Thrown before the try block, so a null parser is not reported as false.
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        IndexedColorStyle element = TypeHelper.as(item, IndexedColorStyle.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            // Variable-length value: a set high bit in the last byte read means another byte follows.
            element.setFillIndex(parser.getColorSpace().readBytes(1)[0] & 255);
            // For example, bytes 0x90, 0x01 give 0x90 | 0x100 = 0x190; bit 32768 is then clear, so
            // only two bytes are consumed.
            if ((element.getFillIndex() & 128) != 0) {
                element.setFillIndex(element.getFillIndex()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 8));
            }

            if ((element.getFillIndex() & 32768) != 0) {
                element.setFillIndex(element.getFillIndex()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 16));
            }

            if ((element.getFillIndex() & 8388608) != 0) {
                element.setFillIndex(element.getFillIndex()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 24));
            }
            // parse never assigns the color index, so it must already be set on the element: 0
            // reads a one-byte tint, 1 reads a two-byte unsigned tint, and any other value throws
            // ArgumentOutOfRangeException2.
            switch (element.getColorIndex()) {
                case 0:
                    element.setTint(parser.getColorSpace().readBytes(1)[0] & 255);
                    break;
                case 1:
                    element.setTint(parser.getColorSpace().readUnsignedShort() & 65535);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            return true;
        } catch (RuntimeException e) {
            // A runtime read failure returns false and may leave the fill index already updated.
            return false;
        }
    }
}
