package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.LabelText;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ShortOperator extends BaseReader {
    /**
     * Create the internal hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new LabelText();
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
        LabelText record = TypeHelper.asType(element, LabelText.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            int length = 0;
            length = state.getColorSpace().readUInt16();
            length = length & 0xFFFF;
            if (length == 0xFFFF) {
                length = state.getColorSpace().readInt32();
            }
            record.setText(state.getColorSpace().readString(length));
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
        LabelText record = TypeHelper.asType(element, LabelText.class);
        if (record == null) {
            return false;
        }
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getStyle().add(record);
        }
        return super.finishRecord(state, record);
    }
}
