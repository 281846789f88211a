package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * Represents a simple conversion engine that can convert a source xml tree into shape tree.
 */
public abstract class ShapeConverter {
    public void convert(AntiDiagonalPaintContext context, TreeNode parent, ChildNode node) {
        convertContent(context, parent, node);
        applyStyle(context, parent, node);
        finish(context, parent, node);
    }

    protected void applyStyle(AntiDiagonalPaintContext context, TreeNode parent, ChildNode node) {
        context.addItem(node.getNodeKind(), parent.getItemStore(), parent);
    }

    /**
     * Converts source xml tree into shape tree.
     */
    protected abstract void convertContent(AntiDiagonalPaintContext context, TreeNode parent, ChildNode node);

    /**
     * Called on finish shape converting.
     */
    protected void finish(AntiDiagonalPaintContext context, TreeNode parent, ChildNode node) {
    }
}
