/*
 * Base for chained layout stages. Each stage holds an optional parent and the shared
 * RecognitionContext, and the default tryLayout forwards to the parent or returns false when there
 * is none. Static helpers record an element's adjusted bottom-right Y as the context angle and
 * build a default style tree of one line holding one run.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.common.ported.dotnet.internal.layout5.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.tree.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TextLineNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;

abstract class LayoutStage {

    protected final LayoutStage parent;
    protected final RecognitionContext context;

    public LayoutStage(final LayoutStage parent, final RecognitionContext context) {
        this.parent = parent;
        this.context = context;
    }

    public static void applyLayout(final Element2 element2, final RecognitionContext context) {
        if (element2 == null) {
            return;
        }

        if (element2.getParent() == null) {
            return;
        }

        if (context == null) {
            return;
        }

        // The bottom-right corner is mapped through the parent's getAdjustedPoint with the context
        // scale, and only its Y is kept; a null element, parent or context leaves the angle
        // unchanged.
        context.setAngle(element2.getParent().getAdjustedPoint(new FloatPoint(element2.getBounds().getRight(), element2.getBounds().getBottom()), context.getScale()).copy().getY());
    }

    public boolean tryLayout(final Element2 element2) {
        boolean result = false;
        if (parent != null) {
            result = parent.tryLayout(element2);
        }
        return result;
    }

    public static TreeNode createDefaultStyle() {
        final TextLineNode root = new TextLineNode(new AttributeMap(), null);
        final AttributeMap attributes = new AttributeMap();
        attributes.set(9, 1.0f);
        attributes.set(27, 2);
        root.addChild(new HyperlinkElement("", attributes, null));
        return root;
    }

}
