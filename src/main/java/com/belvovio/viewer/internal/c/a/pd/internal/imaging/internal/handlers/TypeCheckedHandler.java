/*
 * Gates the rendering of a node on its ElementRef. Nodes without one are skipped, and when a
 * filter is given, only a node whose ref id matches it is passed to the inherited renderNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.ElementRef;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.TextFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class TypeCheckedHandler extends RenderNode {
    @Override
    public void renderNode(RenderContext renderContext, ObjectContext node, TextFilter filter) {
        ElementRef elementRef = TypeHelper.findNode(node, ElementRef.class);
        if (elementRef == null) {
            return;
        }

        // A null filter lets every node that has an ElementRef through.
        if (filter != null && filter.getId() != elementRef.getId()) {
            return;
        }

        super.renderNode(renderContext, node, filter);
    }

    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
