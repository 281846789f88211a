package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.EmptyStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class PopOperator extends BaseReader {
    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new EmptyStyle();
    }

    /**
     * Parse hoops operator.
     *
     * @param collector HOOPS/3DMF parser.
     * @param element   Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState collector, StyleElement element) {
        if (collector == null) {
            throw new BaseException("Null hoops parser.");
        }
        try {
            collector.setHeight(collector.getHeight() - 1);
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
        if (!super.finishRecord(state, element)) {
            return false;
        }

        if (state == null) {
            return false;
        }
        LayerNode top = (LayerNode) state.getLayers().pop();
        if (top.isLibraryIncluded()) {
            state.getNamedLayers().addItem(top.getName(), top);
        } else if (state.getLayers().size() == 0) {
            state.getSubLayers().addItem(top);
        }

        return true;
    }
}
