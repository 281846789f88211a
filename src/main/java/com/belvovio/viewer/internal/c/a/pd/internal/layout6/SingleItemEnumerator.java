package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

/**
 * Yields exactly one item, at index 0.
 */
public class SingleItemEnumerator extends BufferedEnumerator
{
    private LayoutNode item;
    private boolean added = false;

    /**
     * Initializes a new instance of the SingleItemEnumerator class.
     *
     * @param marginValue
     *            The element handed to the base enumerator.
     * @param item
     *            The only item of this enumerator.
     */
    public SingleItemEnumerator(ElementBase2 marginValue, LayoutNode item)
    {
        super(marginValue);
        buffer = new GenericList<LayoutNode>(10);
        this.item = item;
    }

    @Override
    public boolean hasNext()
    {
        return position < buffer.size() || fill(position);
    }

    /**
     * Fill the internal buffer.
     *
     * @param index The position to be found.
     * @return true if the index exists, otherwise false.
     */
    protected boolean fill(int index)
    {
        // The item is buffered at most once, so every index past 0 returns false.
        if (!added)
        {
            buffer.addItem(item);
            added = true;
        }
        return index < buffer.size();
    }
}
