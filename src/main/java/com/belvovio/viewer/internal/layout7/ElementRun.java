package com.belvovio.viewer.internal.layout7;

final class ElementRun extends ClampedExtentBlock
{
    ElementRun()
    {
        super(9245);
    }

    /**
     * @return The number of child items, or 0 when there are none.
     */
    @Override
    final int getChildCount() throws Exception
    {
        // A missing child list is treated as empty.
        return this.getChildList() != null ? this.getChildList().getCount() : 0;
    }

    /**
     * Creates a copy.
     */
    @Override
    final Argument copy() throws Exception
    {
        ElementRun inlineData = new ElementRun();

        // The new instance is filled from this one; what it holds depends on copyTo.
        copyTo(inlineData);

        return inlineData;
    }
}
