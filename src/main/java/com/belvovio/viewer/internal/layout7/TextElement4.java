/*
 * Leaf text box with its own empty attribute map: adding a child throws
 * UnsupportedOperationException, child layout does nothing, and it reports itself as not
 * renderable.
 */
package com.belvovio.viewer.internal.layout7;

final class TextElement4 extends LayoutBox3
{
    TextElement4(ContextHolder holder)
    {
        super(holder, new AttributeMap());
    }

    @Override
    final void addChild(LayoutBox3 layout)
    {
        throw new UnsupportedOperationException("Text element cannot have children.");
    }

    @Override
    protected final void layoutChildren()
    {
    }

    @Override
    final boolean isRenderable()
    {
        return false;
    }
}
