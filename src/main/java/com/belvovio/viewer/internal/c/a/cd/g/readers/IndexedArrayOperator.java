package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorScheme;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The Indexed array stream operator.
 */
public class IndexedArrayOperator extends BaseReader {
    /**
     * Creates the element.
     *
     * @return Return the {@link ColorScheme}.
     */
    @Override
    public StyleElement createElement() {
        return new ColorScheme();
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
        ColorScheme element = TypeHelper.as(item, ColorScheme.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            // Type 0 means inline values; any other type means a named scheme.
            element.setType(parser.getColorSpace().readBytes(1)[0] & 255);
            element.setSize(parser.getColorSpace().readCount());
            if (element.getType() == 0) {
                // Size counts triples, so a size of 4 reads 12 floats.
                element.setValues(parser.getColorSpace().readFloats(3 * element.getSize()));
            } else {
                // For a named scheme the size is the string length.
                element.setName(parser.getColorSpace().readString(element.getSize()));
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Finalizes the record.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if parsed/serialized successfully.
     */
    @Override
    public boolean finishRecord(RenderState parser, StyleElement item) {
        if (parser == null) {
            return false;
        }
        ColorScheme element = TypeHelper.as(item, ColorScheme.class);
        if (element == null) {
            return false;
        }
        // The scheme is added to the style of the top layer only when a layer is open; the base
        // finalization runs regardless.
        if (parser.getLayers().size() > 0) {
            ((LayerNode) parser.getLayers().peek()).getStyle().addColor(element);
        }

        return super.finishRecord(parser, item);
    }
}
