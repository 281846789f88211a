/*
 * A node is drawn in a fixed order: render draws the node itself, then its children, then any
 * extras. Each child is drawn through the converter that TypeMapping resolves for it, so children
 * are drawn after their parent and before the parent's extras. Subclasses must supply renderSelf
 * and may override renderExtras, which does nothing by default.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout2;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;

public abstract class RecordRenderer {
    public void render(RenderContext2 context, TreeNode node) {
        renderSelf(context, node);
        renderChildren(context, node);
        renderExtras(context, node);
    }
    protected abstract void renderSelf(RenderContext2 context, TreeNode node);
    protected void renderExtras(RenderContext2 context, TreeNode node) {
    }
    protected void renderChildren(RenderContext2 context, TreeNode node) {
        // A child with no resolved converter is skipped without error, and its own children are
        // not visited either.
        for (TreeNode v : node.getItemStore()) {
            RecordRenderer converter = TypeMapping.resolveConverter(v);
            if (converter != null) {
                converter.render(context, v);
            }
        }
    }
}
