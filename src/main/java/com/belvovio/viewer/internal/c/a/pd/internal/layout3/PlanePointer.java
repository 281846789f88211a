/*
 * Splits a stream of ItemReference entries into runs that share the same getRow value. moveNext
 * fills a buffer with one run, takeBuffered then hands its items out one at a time into current,
 * and getCurrent returns the last one taken. groupKey holds the row expected for the next run, or
 * NO_KEY when none is pending. Callers need moveNext before takeBuffered, and getCurrent only
 * after takeBuffered has returned true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ElementBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;

public class PlanePointer {
    private int groupKey;
    private ElementIterator<ItemReference> source;
    private ElementBuffer buffer = new ElementBuffer();
    private ItemReference current;
    /**
     * Marks that no row key is pending, so the next moveNext reads one from the source.
     */
    private static final int NO_KEY = -1;

    public PlanePointer(ElementIterator<ItemReference> source) {
        this.source = source;
        this.reset();
    }

    public void reset() {
        this.buffer.clear();
        this.source.reset();
        this.groupKey = NO_KEY;
        this.current = null;
    }

    // Buffers the next run of items that share the same row.
    public boolean moveNext() {
        // Any items not taken from the previous run are discarded here.
        this.current = null;
        this.buffer.clear();
        boolean hasMore = true;
        if (this.groupKey == NO_KEY) {
            hasMore = this.source.hasNext();
            if (hasMore) {
                this.groupKey = this.source.next().getRow();
            }
        }

        while (hasMore) {
            this.buffer.add(this.source.next());
            hasMore = this.source.hasNext();
            boolean sameGroup = hasMore && this.groupKey == this.source.next().getRow();
            if (!sameGroup) {
                break;
            }
        }

        // On exhaustion the key resets so a later call starts fresh; otherwise it holds the row
        // read from the source for the next run.
        if (!hasMore) {
            this.groupKey = NO_KEY;
        } else {
            this.groupKey = this.source.next().getRow();
        }

        // True while the source has more or this run buffered something; an exhausted source with
        // nothing buffered gives false.
        return hasMore || this.buffer.size() != 0;
    }

    public boolean takeBuffered() {
        boolean taken;
        if (this.buffer.size() != 0) {
            this.current = (ItemReference) this.buffer.takeFirst();
            taken = true;
        } else {
            this.current = null;
            taken = false;
        }

        return taken;
    }

    public ItemReference getCurrent() {
        // current is null after reset, after moveNext and after a failed takeBuffered, and in
        // those states this throws.
        if (this.current != null) {
            return this.current;
        } else {
            throw new InitializationException("Please report exception. Current PlanePointer undefined.");
        }
    }
}
