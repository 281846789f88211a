/*
 * Keeps elements waiting for placement as a stack whose top is the end of the sequence. nextCell
 * fills a deep clone of the root page from the top until the placer refuses an element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.BreakMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;

/**
 * Elements waiting to be placed on pages
 */
public class PendingQueue
{
    protected ItemSequence<ColorBlend> items = new ItemSequence<ColorBlend>();
    protected LayoutBuilder context;

    public PendingQueue(LayoutBuilder context)
    {
        this.context = context;
    }

    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    public void push(ColorBlend item)
    {
        items.addLast(item);
    }

    public ColorBlend pop()
    {
        return items.removeLast();
    }

    public Page2 nextCell()
    {
        Page2 page = this.context.copyRoot();
        Placer placer = this.context.getPlacer();
        // After a successful split, Placer.reflow has already put the pieces beneath the original,
        // so this pop removes the original and the next pass tries the first piece.
        while (this.items.size() > 0 && placer.tryPlace(page, this.items.peekLast()))
        {
            this.pop();
        }
        if (this.items.size() > 0 && this.items.peekLast() instanceof BreakMarker)
        {
            this.pop();
        }
        return (page.size() > 0) ? page : null;
    }
}
