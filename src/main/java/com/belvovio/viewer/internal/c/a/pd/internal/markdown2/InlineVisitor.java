package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/**
 * The default visitor for inline elements.
 */
public class InlineVisitor extends NodeVisitor
{
    /**
     * Called when we enter an element.
     *
     * @param elem The element being entered.
     * @param ctx  The current markdown context.
     * @return True if we should visit child nodes; False otherwise.
     */
    @Override
    public boolean visitElement(Element elem, MarkdownContext ctx)
    {
        // Type 23 is set for both elements and text nodes. Both return true, so traversal
        // continues into children.
        ctx.setElementType(23);
        return true;
    }

    /**
     * Called when we leave an element.
     *
     * @param elem The element being left.
     * @param ctx  The current markdown context.
     * @return True if we should visit child nodes; False otherwise.
     */
    @Override
    public boolean leaveElement(Element elem, MarkdownContext ctx)
    {
        // Returns true and does not call closeContext, unlike the block handlers shown.
        return true;
    }

    /**
     * Called when we visit a text node.
     *
     * @param text The text node to handle.
     * @param ctx  The current markdown context.
     * @return True if we should visit child nodes; False otherwise.
     */
    @Override
    public boolean visitText(Text text, MarkdownContext ctx)
    {
        ctx.setElementType(23);
        return true;
    }

    /**
     * Gets a value indicating whether this visitor outputs block-level content
     */
    @Override
    public boolean isBlockLevel()
    {
        // Reports true, and ContainerHandler inherits this value.
        return true;
    }

    /**
     * Gets the priority of this visitor.
     *
     * @return The priority.
     */
    @Override
    public int getPriority()
    {
        // 65536 is second only to StrongHandler's 131072 among the shown priorities.
        // ContainerHandler lowers it to 1.
        return 65536;
    }
}
