/*
 * Fits pending elements onto a page. tryPlace adds an element whole when it fits the page's
 * remaining height. Otherwise a splitter chosen by the element's type cuts it at that height, and
 * a successful split rewrites the builder's pending queue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.BreakElement;
import com.belvovio.viewer.internal.c.a.pd.internal.splitters.DefaultSplitter;
import com.belvovio.viewer.internal.pdf.internal.splitters.LineSplitter;
import com.belvovio.viewer.internal.pdf.internal.splitters.RecursiveSplitter;
import com.belvovio.viewer.internal.pdf.internal.splitters.SimpleSplitter;
import com.belvovio.viewer.internal.pdf.internal.splitters.Splitter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.ArrayDeque;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Places pending elements onto pages, splitting them when they do not fit
 */
public class Placer
{
    /**
     * Set by the LayoutBuilder constructor; reflow uses it to reach the pending queue.
     */
    @Getter(AccessLevel.PROTECTED)
    @Setter
    private LayoutBuilder context;

    public boolean tryPlace(Page2 region, ColorBlend element)
    {
        if (element instanceof BreakElement)
        {
            // Break elements are never placed, which ends the current page.
            return false;
        }
        BaseElement target = (BaseElement) element;
        if (region.getCurrentHeight() < region.getSize().getHeight())
        {
            float available = region.getSize().getHeight() - region.getCurrentHeight();
            // The comparison is strict: with 100 units left, an element 100 high goes to the
            // splitter.
            if (available > target.getSize().getHeight())
            {
                // The element is shifted by the page's next y value before it is added.
                target.moveVertically(region.getNextY());
                region.add(target);
                return true;
            }
            else
            {
                return this.distribute(target, available);
            }
        }
        return false;
    }

    protected boolean distribute(BaseElement item, float available)
    {
        BaseElement[] result = this.createLayout(item).split(available, item);
        // Only a split into more than one part counts; otherwise false is returned and the page
        // ends.
        if (result.length > 1)
        {
            this.reflow(result);
            return true;
        }
        return false;
    }

    protected void reflow(BaseElement[] result)
    {
        GenericList<ColorBlend> elements = new GenericList<ColorBlend>();
        // With pending [A, B, X] and pieces r0, r1, the list becomes [X, r0, r1, B, A], and
        // pending is rebuilt as [A, B, r1, r0, X].
        elements.addItem(this.getContext().getPending().pop());
        elements.addItem(result[0]);
        elements.addItem(result[1]);
        while (!this.getContext().getPending().isEmpty())
        {
            elements.addItem(this.getContext().getPending().pop());
        }
        // ArrayDeque.push inserts at the front, so iteration yields the list in reverse.
        ArrayDeque<ColorBlend> reversed = new ArrayDeque<ColorBlend>();
        for (ColorBlend colorBlend : elements){
            reversed.push(colorBlend);
        }
        for (ColorBlend colorBlend : reversed){
            this.getContext().getPending().push(colorBlend);
        }
    }

    public Splitter createLayout(BaseElement element)
    {
        // The splitter is chosen by runtime type, and any other element uses DefaultSplitter.
        if (element instanceof Section)
            return new RecursiveSplitter(this);
        if (element instanceof Paragraph)
            return new SimpleSplitter(this);
        if (element instanceof Table)
            return new LineSplitter(this);
        return new DefaultSplitter(this);
    }
}
