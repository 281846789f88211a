package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.SolidColorStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

/**
 * Reader of HOOPS color data.
 */
public class ColorOperator extends BaseReader {
    /**
     * The number of color components read.
     */
    private int colorCount = 4;

    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new SolidColorStyle();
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
            return false;
        }
        SolidColorStyle record = TypeHelper.asType(element, SolidColorStyle.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setMode(state.getColorSpace().readBytes(1)[0]);

            record.setWeights(state.getColorSpace().readSingles(colorCount));
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * Finish the current operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the record was finished.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        SolidColorStyle record = TypeHelper.asType(element, SolidColorStyle.class);
        if (record == null) {
            return false;
        }
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getStyle().add(record);
        }

        return super.finishRecord(state, element);
    }
}
