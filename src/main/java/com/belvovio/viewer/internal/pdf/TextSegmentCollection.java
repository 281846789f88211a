/*
 * Holds an ordered list of TextSegment addressed by 1-based indexes, where index n maps to list
 * slot n-1. add, insert and removeAt raise added or removed events through dispatchers built the
 * same way as in TextSegment; removeAtIndex, remove and clear raise none. getSegment and iteration
 * run an AccessGuard call keyed on the segment's font set, its position and a tick value captured
 * at class load. getSegmentUnchecked and getSegmentList return segments without it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.pdf.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.AccessGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.internal.support.EventHandlerList;

import java.util.Iterator;

public final class TextSegmentCollection implements Iterable<TextSegment> {

    /**
     * Backing list with 0-based slots; every 1-based public index subtracts one before use.
     */
    private GenericList<TextSegment> segments = new GenericList<TextSegment>();

    final GenericList<TextSegment> getSegmentList() {
        return segments;
    }

    public int size() {
        return segments.size();
    }

    TextSegmentCollection() {
    }

    private Object lock = new Object();

    private SegmentEventHandler addedHandler;

    /**
     * The dispatcher is assigned in the instance initializer and forwards to every handler
     * registered in the list.
     */
    final EventHandlerList<SegmentEventHandler> addedEvent = new EventHandlerList<SegmentEventHandler>() {
        {
            addedHandler = new SegmentEventHandler() {
                @Override
                public void invoke(Object sender, TextSegmentCollection.SegmentEventArgs args) {
                    for (TextSegmentCollection.SegmentEventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };

    private SegmentEventHandler removedHandler;

    final EventHandlerList<SegmentEventHandler> removedEvent = new EventHandlerList<SegmentEventHandler>() {
        {
            removedHandler = new SegmentEventHandler() {
                @Override
                public void invoke(Object sender, TextSegmentCollection.SegmentEventArgs args) {
                    for (TextSegmentCollection.SegmentEventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };

    /**
     * Carries the segment that was added or removed.
     */
    static class SegmentEventArgs extends EventArgs {
        public final TextSegment segment;

        public SegmentEventArgs(TextSegment s) {
            segment = s;
        }
    }

    abstract static class SegmentEventHandler extends AbstractResultTask {
        public abstract void invoke(Object sender, TextSegmentCollection.SegmentEventArgs args);
    }

    public void add(TextSegment segment) {
        segments.addItem(segment);
        if (addedHandler != null) {
            addedHandler.invoke(this, new TextSegmentCollection.SegmentEventArgs(segment));
        }
    }

    /**
     * 1-based, so removeAt(1) removes the first segment. The segment is detached first, which
     * pushes its options into its line, and the removed event fires after removal.
     */
    public void removeAt(int index) {
        TextSegment segment = segments.get_Item(index - 1);
        segment.detach();
        segments.removeItem(segment);
        if (removedHandler != null)
            removedHandler.invoke(this, new TextSegmentCollection.SegmentEventArgs(segment));
    }

    /**
     * 1-based removal without detach or event.
     */
    final void removeAtIndex(int index) {
        TextSegment segment = segments.get_Item(index - 1);
        segments.removeItem(segment);
    }

    /*package-private*/
    final boolean remove(TextSegment segment) {
        // indexOf gives a 0-based slot, and adding one converts it back to the 1-based index that
        // removeAtIndex expects; returns false when the segment is absent.
        if (segments.containsItem(segment)) {
            removeAtIndex(segments.indexOf(segment) + 1);
            return true;
        }
        return false;
    }

    /**
     * A null segment is ignored. The index is 1-based, so insert(1, s) puts s at the front; the
     * added event follows.
     */
    final void insert(int index, TextSegment segment) {
        if (segment == null)
            return;
        segments.insertItem(index - 1, segment);
        if (addedHandler != null) {
            addedHandler.invoke(this, new TextSegmentCollection.SegmentEventArgs(segment));
        }
    }

    @Override
    public Iterator<TextSegment> iterator() {
        return new SegmentEnumerator(segments);
    }

    /**
     * Iterator that copies the list enumerator's state into its own cursor and counts hasNext
     * calls in position.
     */
    private static class SegmentEnumerator extends GenericList.Enumerator {

        private GenericList.Enumerator<TextSegment> cursor;
        private int position = 0;

        public SegmentEnumerator(GenericList list) {
            if (cursor == null)
                cursor = new GenericList.Enumerator<TextSegment>();
            list.iterator().copyStateTo(cursor);
        }

        @Override
        public boolean hasNext() {
            // iteration ends early when the guard check fails for the next position
            if (position > 0) {
                TextSegment segment = cursor.next();
                if (segment.getFontSet() != null && AccessGuard.isBlocked(segment.getFontSet(), position + 1, ticks))
                    return false;
            }
            // position is one more than the number of earlier hasNext calls, and the AccessGuard
            // call receives position + 1.
            position++;
            return cursor.hasNext();
        }

        @Override
        public void reset() {
            cursor.reset();
            position = 0;
        }

        public TextSegment nextSegment() {
            return cursor.next();
        }

        /**
         * Captured once when the enumerator class loads and passed to every AccessGuard call it
         * makes.
         */
        private static long ticks = ByteStreamHelper.nowTicks();

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextSegment();
        }
    }

    /**
     * Copies the segments into the array starting at offset, so offset 2 fills slots 2, 3 and so
     * on. The array is then applied to the owner document of the last non-null font set found;
     * when no segment has a font set, only the copy happens.
     */
    public void assignSegments(TextSegment[] array, int offset) {
        EngineObjectStore container = null;
        for (Iterator iterator = getSegmentList().iterator(); iterator.hasNext(); ) {
            TextSegment segment = (TextSegment) iterator.next();
            ArrayUtil.wrap((Object) array).setAt(segment, offset++);
            if (segment.getFontSet() != null)
                container = segment.getFontSet();
        }
        if (container != null)
            com.belvovio.viewer.internal.pdf.PdfDocument.applyToDocument((PdfDocument2) container.getOwner()
                    .getDocument(), ArrayUtil.wrap((Object) array));
    }

    /**
     * Copies the segments into the array from offset on, like assignSegments, but does not apply
     * them to any document.
     */
    final void relayoutSegments(TextSegment[] array, int offset) {
        Object container = null;
        for (Iterator iterator = getSegmentList().iterator(); iterator.hasNext(); ) {
            TextSegment segment = (TextSegment) iterator.next();
            ArrayUtil.wrap((Object) array).setAt(segment, offset++);
            if (segment.getFontSet() != null)
                segment.getFontSet();
        }
    }

    /**
     * Captured once when the class loads and passed to AccessGuard.enforce in getSegment.
     */
    private static long ticks = ByteStreamHelper.nowTicks();

    /**
     * Accepts 1..size and throws otherwise; when the segment has a font set, AccessGuard.enforce
     * runs before the segment is returned.
     */
    public TextSegment getSegment(int index) {
        if (index > 0 && index <= segments.size()) {
            if (segments.get_Item(index - 1).getFontSet() != null) {
                AccessGuard.enforce(segments.get_Item(index - 1).getFontSet(), index, ticks);
            }
            return segments.get_Item(index - 1);
        }
        throw new IndexOutOfRangeException2(
                "Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
    }

    /*package-private*/
    TextSegment getSegmentUnchecked(int index) {
        if (index > 0 && index <= segments.size()) {
            return segments.get_Item(index - 1);
        }
        throw new IndexOutOfRangeException2(
                "Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
    }

    /**
     * Empties the list without detaching segments or raising removed events.
     */
    public void clear() {
        segments.clear();
    }
}
