/*
 * Base of a handler chain that shares one layout state. process passes a cell to the parent
 * handler and reports false when there is none. Two static helpers set the state's vertical diff
 * from a cell transform and build a placeholder paragraph.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.core.engine.pdf.internal.geometry.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextFragment;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextParagraph;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.Cell;

abstract class LayoutHandler {
    protected final LayoutHandler parent;
    protected final LayoutState state;

    public LayoutHandler(LayoutHandler parent, LayoutState rootState) {
        this.parent = parent;
        this.state = rootState;
    }

    /**
     * Does nothing if the cell, its transform or the state is null. Otherwise diff becomes the Y
     * of the cell box's origin after the transform, which also receives the state's top margin
     * height.
     */
    public static void updateDiff(Cell cell, LayoutState bounds) {
        if (cell == null || cell.getTransform() == null || bounds == null)
            return;

        bounds.setDiff(cell.getTransform()
                .transform(new FloatPoint(cell.getBox().getX(), cell.getBox().getY()), bounds.getTopMarginHeight())
                .getPoint().getY());
    }

    public boolean process(Cell pageCell) {
        boolean result = false;

        if (parent != null)
            result = parent.process(pageCell);

        return result;
    }

    /**
     * Returns a paragraph holding a single fragment with empty text and a two-entry format map.
     */
    public static LayoutElement createEmptyParagraph() {
        TextParagraph mainParagraph = new TextParagraph(new PropertyMap(), null);

        PropertyMap format = new PropertyMap();
        format.set(9, 1f);
        format.set(27, 2);
        mainParagraph.add(new TextFragment("", format, null));

        return mainParagraph;
    }
}
