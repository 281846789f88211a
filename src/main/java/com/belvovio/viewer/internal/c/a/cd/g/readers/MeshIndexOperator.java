package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorArray;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class MeshIndexOperator extends BaseReader {
    private int indexWidth = 6;

    /**
     * Get width of indexes.
     *
     * @return Index width.
     */
    final int singleIndexWidth() {
        return 4;
    }

    /**
     * Get width of indexes.
     *
     * @return Index width.
     */
    final int getIndexWidth() {
        return indexWidth;
    }

    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new ColorArray();
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        ColorArray record = TypeHelper.asType(element, ColorArray.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setKind(state.getColorSpace().readBytes(1)[0]);

            int indexWith = 0;
            if (record.getKind() == 1) {
                indexWith = singleIndexWidth();
            } else {
                indexWith = getIndexWidth();
            }
            record.setValues(state.getColorSpace().readSingles(indexWith));
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
