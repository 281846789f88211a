package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * A node visitor to handle list items.
 */
public class ListItemHandler extends NodeVisitor {

    /**
     * Called when we enter an element.
     *
     * @param elem The element being entered.
     * @param ctx  The current markdown context.
     * @return True if we should visit child nodes; False otherwise.
     */
    @Override
    public boolean visitElement(Element elem, MarkdownContext ctx) {
        // Element type is set before the item builder is created, and the same value is used
        // whether or not the current block is the root.
        ctx.setElementType(21);

        // A root block collects items directly. Otherwise the item joins the most recent list of
        // the current block.
        if (ctx.getCurrentBlock().isRoot()) {
            TextBuilder builder = new TextBuilder();
            ctx.getCurrentBlock().items.addItem(builder);
            ctx.getOutput().push(builder);
        } else {
            TextBuilder builder = new TextBuilder();
            // size() - 1 selects the last list, so at least one list must already exist in a
            // non-root block.
            ctx.getCurrentBlock().lists.get_Item(ctx.getCurrentBlock().lists.size() - 1).addItem(builder);
            // Pushing the builder sends all later output for this item into it.
            ctx.getOutput().push(builder);
        }

        return false;
    }

    /**
     * Called when we leave an element.
     *
     * @param elem The element being left.
     * @param ctx  The current markdown context.
     * @return True if we should visit child nodes; False otherwise.
     */
    @Override
    public boolean leaveElement(Element elem, MarkdownContext ctx) {
        ctx.getOutput().pop();
        ctx.closeContext();
        return false;
    }
}
