/*
 * Holds the RenderContext2 items an extraction produces and iterates them under a per-document
 * limit. Items are appended through add. setPageInfo attaches the PdfDocument2 that both size and
 * the iterator consult, and size reports 0 until it is set. The iterator copies the backing list's
 * enumerator state and asks PdfDocument before each step whether the running position is over the
 * limit.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public final class ImageItemList implements Iterable<RenderContext2> {
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<RenderContext2> items;
    private Object lock = new Object();

    public int size() {
        if (this.getPageInfo() == null) {
            return 0;
        }
        return this.items.size();
    }

    ImageItemList() {
        this.items = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<RenderContext2>();
    }

    PdfDocument2 getPageInfo() {
        return this.pageInfo;
    }

    void setPageInfo(PdfDocument2 value) {
        this.pageInfo = value;
    }

    public void add(RenderContext2 item) {
        this.items.addItem(item);
    }

    @Override
    public ElementIterator<RenderContext2> iterator() {
        return new ItemIterator(this);
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * hasNext must be called before each next: it advances position, which nextItem passes to
     * enforceLicenseLimit, so calling next alone reuses the previous position.
     */
    private static class ItemIterator extends
            GenericList.Enumerator {
        private ImageItemList images;
        private GenericList.Enumerator<RenderContext2> enumerator;

        public ItemIterator(ImageItemList images) {
            if (this.enumerator == null) {
                this.enumerator = new GenericList.Enumerator<RenderContext2>();
            }
            this.images = images;
            images.items.iterator().copyStateTo(this.enumerator);
        }

        private int position = 0;

        @Override
        public boolean hasNext() {
            // Checks the 1-based index of the item about to be returned; when the limit is
            // exceeded, iteration ends even if items remain, and position is not advanced.
            if (PdfDocument.isLimitExceeded(this.images.getPageInfo(),
                    position + 1)) {
                return false;
            }
            position++;
            return this.enumerator.hasNext();
        }

        @Override
        public void reset() {
            // Resets both the wrapped enumerator and the count, so a restarted iteration is
            // checked from the first item again.
            this.enumerator.reset();
            this.position = 0;
        }

        public RenderContext2 nextItem() {
            PdfDocument.enforceLicenseLimit(this.images.getPageInfo(), this.position);
            return TypeHelper.as(this.enumerator.next(),
                    RenderContext2.class);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
        }

        @Override
        public Object next() {
            return this.nextItem();
        }
    }

    private PdfDocument2 pageInfo;
}
