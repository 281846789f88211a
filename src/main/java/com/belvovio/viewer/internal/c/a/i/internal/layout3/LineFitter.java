/*
 * Decides how queued items go onto a page line. An item that fits in the line's free height is
 * added; a taller one goes to a splitter chosen by its type, and the split parts are written back
 * into the shared queue in place of the original. The fitter works through the LayoutContext given
 * to setContext, which the context's constructor supplies. It relies on ItemQueue.takeLine
 * dequeuing the head after every true result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.BoxCopy;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.CloneableBlock;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.engine.core.internal.markers.EndMarker;
import com.belvovio.viewer.internal.common.engine.core.internal.splitters.BoxSplitter;
import com.belvovio.viewer.internal.common.engine.core.internal.splitters.DefaultSplitter;
import com.belvovio.viewer.internal.common.engine.core.internal.splitters.GridBlockSplitter;
import com.belvovio.viewer.internal.common.engine.core.internal.splitters.SpacedBlockSplitter;
import com.belvovio.viewer.internal.common.engine.core.internal.splitters.Splitter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class LineFitter {
    private LayoutContext context;

    protected LayoutContext getContext() {
        return this.context;
    }

    public void setContext(LayoutContext value) {
        this.context = value;
    }

    /**
     * Returns true when the head item was consumed, either added or split. Example: a line size
     * height of 100 and a current height of 70 leave 30 free. A 20-high segment is placed below
     * the existing content and added, while a 30-high one is not strictly smaller and goes to
     * trySplit(segment, 30).
     */
    public boolean tryFit(CloneableBlock line, AntiDiagonalPaintContext context) {
        boolean result = true;
        Class endMarker = EndMarker.class;
        // An end marker always returns false, which ends the current line.
        if (TypeHelper.isType(context, endMarker)) {
            result = false;
        } else {
            LayoutBox segment = (LayoutBox) context;
            if (line.getHeight() < line.getSize().getHeight()) {
                final float freeHeight = line.getSize().getHeight() - line.getHeight();
                if (freeHeight > segment.getSize().getHeight()) {
                    segment.setY(line.getContentHeight());
                    line.add(segment);
                } else {
                    result = trySplit(segment, freeHeight);
                }
            } else {
                // A line already at or over its size height accepts nothing more.
                result = false;
            }
        }
        return result;
    }

    protected boolean trySplit(LayoutBox segment, float freeHeight) {
        LayoutBox[] splitResult = chooseSplitter(segment).split(freeHeight, segment);
        // Fewer than two parts means the segment could not be broken, so false ends the line and
        // the segment stays at the head of the queue.
        boolean splitted = splitResult.length > 1;
        if (splitted) {
            enqueueParts(splitResult);
        }
        return splitted;
    }

    protected void enqueueParts(LayoutBox[] splitResult) {
        ObjectList items = new ObjectList();
        // The head, still the unsplit segment, is put back first because takeLine dequeues the
        // head after tryFit returns true. The queue therefore ends up as the first two split parts
        // followed by the remaining items, and the next tryFit sees the first part.
        items.addItem(context.getQueue().dequeue());
        items.addItem(splitResult[0]);
        items.addItem(splitResult[1]);
        while (!context.getQueue().isEmpty()) {
            items.addItem(context.getQueue().dequeue());
        }
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                AntiDiagonalPaintContext item = (AntiDiagonalPaintContext) iterator.next();
                context.getQueue().enqueue(item);
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public Splitter chooseSplitter(LayoutBox box) {
        Splitter result = null;
        Class boxCopy = BoxCopy.class;
        Class spacedBlock = SpacedBlock.class;
        Class gridBlock = GridBlock.class;
        // Checks run in this order and the first match wins; a new splitter is made on every call,
        // and anything unmatched gets DefaultSplitter.
        if (TypeHelper.isType(box, boxCopy)) {
            result = new BoxSplitter(this);
        } else if (TypeHelper.isType(box, spacedBlock)) {
            result = new SpacedBlockSplitter(this);
        } else if (TypeHelper.isType(box, gridBlock)) {
            result = new GridBlockSplitter(this);
        } else {
            result = new DefaultSplitter(this);
        }
        return result;
    }
}
