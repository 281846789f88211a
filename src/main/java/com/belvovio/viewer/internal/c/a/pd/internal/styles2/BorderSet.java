/*
 * Copies a style node's computed border sides and radii into public fields, each read once when
 * the object is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.border.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class BorderSet {
    public Border top;
    public Border right;
    public Border bottom;
    public Border left;
    public BorderRadius horizontalRadius;
    public BorderRadius verticalRadius;

    /**
     * Each side reads its own property id, and the ids do not follow top, right, bottom, left
     * order (117, 114, 115, 116), so this is the only place the mapping is kept.
     */
    public BorderSet(StyleNode node) {
        top = node.getComputedValue(117).getBorder();
        right = node.getComputedValue(114).getBorder();
        bottom = node.getComputedValue(115).getBorder();
        left = node.getComputedValue(116).getBorder();
        horizontalRadius = node.getComputedValue(179).getBorderRadius();
        verticalRadius = node.getComputedValue(178).getBorderRadius();
    }
}
