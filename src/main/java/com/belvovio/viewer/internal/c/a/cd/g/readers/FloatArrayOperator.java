/*
 * Reads an RGB color record into a fresh RgbColorStyle: a variable-length count, a one-byte mode
 * and a fixed number of float components. The number of floats comes from the element's component
 * count, not from the count read from the stream. Finishing is inherited from ChildLinkOperator,
 * which adds the element to the top layer's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.RgbColorStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The Float array stream operator.
 */
public class FloatArrayOperator extends ChildLinkOperator {
    /**
     * Creates the element.
     *
     * @return Return the {@link RgbColorStyle}.
     */
    @Override
    public StyleElement createElement() {
        return new RgbColorStyle();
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
        RgbColorStyle element = TypeHelper.as(item, RgbColorStyle.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            // The array is replaced before any reading, so a failure partway through leaves zeros
            // in the unread slots.
            element.setComponents(new float[element.getComponentCount()]);
            {
                // Each byte with its high bit set pulls in one more byte, up to four in all, and
                // the continuation bits are kept in the count.
                element.setCount(parser.getColorSpace().readBytes(1)[0] & 255);
                if ((element.getCount() & 128) != 0) {
                    element.setCount(element.getCount()
                            | ((parser.getColorSpace().readBytes(1)[0] & 255) << 8));
                }

                if ((element.getCount() & 32768) != 0) {
                    element.setCount(element.getCount()
                            | ((parser.getColorSpace().readBytes(1)[0] & 255) << 16));
                }

                if ((element.getCount() & 8388608) != 0) {
                    element.setCount(element.getCount()
                            | ((parser.getColorSpace().readBytes(1)[0] & 255) << 24));
                }
            }

            // The mode byte is not masked, so values of 128 and above are passed on as negative
            // numbers.
            element.setMode(parser.getColorSpace().readBytes(1)[0]);
            for (int i = 0; i < element.getComponentCount(); i++) {
                element.getComponents()[i] = parser.getColorSpace().readFloat();
            }

            return true;
        } catch (RuntimeException e) {
            // A runtime failure such as a short stream returns false.
            return false;
        }
    }
}
