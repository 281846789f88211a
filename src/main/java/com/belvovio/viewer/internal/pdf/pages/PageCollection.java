/*
 * Exposes an array of Page2 objects, supplied by subclasses through getItems, alongside a document
 * segment, an image context and a rectangle; count, indexed access and iteration each call
 * getItems afresh.
 */
package com.belvovio.viewer.internal.pdf.pages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;

import java.util.Iterator;

public abstract class PageCollection extends DisposableObject2 implements Iterable<Page2> {
    public final Segment document;

    protected final RasterImage2 context;
    /**
     * Created here, so it is never null; the constructor fills it through CloneTo instead of
     * keeping the caller's rectangle.
     */
    protected final Rectangle2 state = new Rectangle2();

    protected PageCollection(Segment document, RasterImage2 context, Rectangle2 state) {
        this.document = document;
        this.context = context;
        state.CloneTo(this.state);
    }

    public abstract Page2[] getItems();

    public final int getCount() {
        return getItems().length;
    }

    public final Page2 getItem(int i) {
        // An index below zero or not below getCount throws ArrayIndexOutOfBoundsException.
        return getItems()[i];
    }

    @Override
    public final Iterator<Page2> iterator() {
        return new ObjectType<Page2>(getItems());
    }
}
