/*
 * A layout element for a border box: during layout it passes its style properties and the target
 * bounds to its owning node when that node is a BorderRenderer. Because it reports itself as a
 * border, length measurement casts it to this class and adds its measured length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.css.ListValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class BorderElement extends BoxElement {
    public BorderElement(LayoutStyle style, ListValue listValue, ElementOptions options, boolean breakBefore, boolean breakAfter, LayoutNodeInterface owner) {
        super(style, listValue, options, breakBefore, breakAfter, owner);
    }

    @Override
    public void layoutInto(Spacing bounds) {
        // An owner that is not a BorderRenderer gets no call, so the element then lays out as
        // nothing.
        BorderRenderer renderer = TypeHelper.tryCast(getOwner(), BorderRenderer.class);
        if (null != renderer) {
            renderer.render(getProperties(), bounds);
        }
    }

    @Override
    public boolean isBorder() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder("Border[");
        result.append(super.toString());
        result.append("]");
        return result.toString();
    }
}
