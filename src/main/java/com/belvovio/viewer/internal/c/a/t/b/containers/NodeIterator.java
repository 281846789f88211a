/*
 * Walks a DocumentContainer's records, yielding the loaded items of each comment record in place
 * of the record itself. index tracks the top-level list and subIndex the current comment's items.
 * hasNext checks only index, which stays on a comment while its items come out. After a comment's
 * last item the walk jumps to the next comment with items, or to the final record, passing over
 * plain records in between. ShortRange and StrictShort items change that jump.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import com.belvovio.viewer.internal.graphics.engine.core.system.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StrictShort;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

import java.util.List;
import java.util.NoSuchElementException;

public class NodeIterator implements ErrorAwareIterator {
    private int index;
    private int subIndex;
    /**
     * This is the container's own list object, so records added later are seen.
     */
    private List<com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord> items;
    /**
     * Null while the walk is not inside a comment.
     */
    private List<StyleBase> pendingItems;

    public NodeIterator(DocumentContainer rootNode) {
        this.index = 0;
        this.subIndex = 0;
        this.items = rootNode.children;
    }

    @Override
    public boolean hasNext() {
        return this.hasMoreItems();
    }

    private boolean hasMoreItems() {
        return this.index < this.items.size();
    }

    private boolean hasMorePending() {
        return this.subIndex < this.pendingItems.size();
    }

    @Override
    public void onError(Exception exception) throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2 {
        // Drops the current comment's remaining items and moves index on by one, so iteration
        // carries on after a failure.
        this.skipCurrent();
    }

    public com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord nextItem() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            return this.pendingItems == null ? this.nextFromItems() : this.nextFromPending();
        }
    }

    private com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord nextFromItems() {
        com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord record = this.items.get(this.index);
        // A comment with loaded items is not returned itself; index stays on it and its first item
        // comes out instead.
        if (record instanceof com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord && ((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record).getItems() != null) {
            this.enterChildren((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record);
            return this.nextFromPending();
        } else {
            ++this.index;
            return record;
        }
    }

    private com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord nextFromPending() {
        com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord record;
        // The checks look at the item returned by the previous call, so with subIndex 0 they are
        // skipped and the first item is returned.
        if (this.subIndex > 0) {
            record = this.pendingItems.get(this.subIndex - 1);
            // A ShortRange as a comment's last item resumes with the very next top-level record
            // without searching; if the comment was the final record, the comment record itself is
            // returned.
            if (record instanceof com.belvovio.viewer.internal.c.a.t.b.records4.ShortRange && !this.hasMorePending()) {
                this.skipCurrent();
                if (!this.hasMoreItems())
                    return this.items.get(this.index - 1);
                return this.nextItem();
            }

            // A StrictShort item jumps straight to the final record, even when items remain.
            if (record instanceof StrictShort) {
                this.skipToEnd();
                return this.items.get(this.index++);
            }

            // Example: for [H, C1{a, b}, R, C2{c}, E] the calls yield H, a, b, c, E; after b the
            // search passes R to reach C2, and after c it finds no comment and lands on E.
            if (!this.hasMorePending()) {
                if (this.findNextContainer() == null)
                    return this.items.get(this.index++);
                return this.nextFromItems();
            }
        }

        record = this.pendingItems.get(this.subIndex);
        ++this.subIndex;
        return record;
    }

    private void enterChildren(com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord container) {
        this.subIndex = 0;
        this.pendingItems = container.getItems();
    }

    private void resetPending() {
        this.subIndex = 0;
        this.pendingItems = null;
    }

    private void skipCurrent() {
        this.resetPending();
        ++this.index;
    }

    private com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord findNextContainer() {
        this.resetPending();

        for (++this.index; this.index < this.items.size(); ++this.index) {
            com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord record = this.items.get(this.index);
            if (record instanceof com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord && ((com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record).getItems() != null) {
                return (com.belvovio.viewer.internal.c.a.t.b.gdicomment.GdiCommentRecord) record;
            }
        }

        this.skipToEnd();
        return null;
    }

    private void skipToEnd() {
        this.resetPending();
        // Keeps the last record reachable, so the caller still returns it and iteration ends.
        this.index = this.items.size() - 1;
    }

    @Override
    public void remove() {
        throw new NotSupportedException2("'remove' is not supported");
    }

    @Override
    public com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord next() {
        return this.nextItem();
    }
}
