package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.shared.graphics.imaging.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.boxes.Chunk;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.boxes.EmptyChunk;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.items.ItemEntry;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.shared.graphics.imaging.system.collections.generic.GenericEnumerable;
import com.belvovio.viewer.internal.shared.graphics.imaging.system.collections.generic.GenericList;
import com.belvovio.viewer.internal.shared.graphics.imaging.system.threading.ManualResetEvent;
import com.belvovio.viewer.internal.shared.graphics.imaging.system.threading.ThreadPool;
import com.belvovio.viewer.internal.shared.graphics.imaging.system.threading.WaitCallback;

import java.util.Iterator;

/**
 * This class provides parallel invoke functions
 */
public final class ParallelHelper {

    private ParallelHelper() {
    }

    /**
     * Return the first element in a sequence.
     *
     * @param source    A sequence to return the first element of.
     * @param index     Default index
     * @param predicate Predicate. OPTIONAL.
     * @return First element in the sequence.
     */
    public static Chunk firstOrDefault(GenericEnumerable<Chunk> source, int index, Functions.Func1<Chunk, Boolean> predicate) {
        // The source is copied into a list so emptiness can be checked first. An empty source
        // yields an EmptyChunk and ignores index; a non-empty source with no match falls back to a
        // chunk built from index.
        GenericList<Chunk> list = new GenericList<Chunk>(source);
        if (list.size() == 0) {
            return new EmptyChunk(null, null, null);
        }
        Chunk value = predicate != null ? (Chunk) Query.from(Chunk.class, list).firstOrDefault(predicate) : (Chunk) Query.from(Chunk.class, list).firstOrDefault();
        // Never returns null: a missing match becomes a chunk created with the given index.
        return value != null ? value : Chunk.createChunk(null, null, null, index);
    }

    /**
     * Return the first element in a sequence.
     *
     * @param source    A sequence to return the first element of.
     * @param predicate Predicate. OPTIONAL.
     * @return First element in the sequence.
     */
    public static ItemEntry firstOrDefault(GenericEnumerable<ItemEntry> source, Functions.Func1<ItemEntry, Boolean> predicate) {
        ItemEntry value = predicate != null ? (ItemEntry) Query.from(ItemEntry.class, source).firstOrDefault(predicate) : (ItemEntry) Query.from(ItemEntry.class, source).firstOrDefault();
        // Never returns null: an empty source or no match both yield a new ItemEntry(0).
        return value != null ? value : new ItemEntry(0);
    }

    /**
     * Return the first element in a sequence.
     *
     * @param source A sequence to return the first element of.
     * @param index  Default index
     * @return First element in the sequence.
     */
    public static Chunk firstOrDefault(GenericEnumerable<Chunk> source, Integer index) {
        // index is unboxed here, so a null index throws NullPointerException.
        return firstOrDefault(source, index, null);
    }

    /**
     * Return the first element in a sequence.
     *
     * @param source A sequence to return the first element of.
     * @return First element in the sequence.
     */
    public static ItemEntry firstOrDefault(GenericEnumerable<ItemEntry> source) {
        // The cast selects the predicate overload. A bare null would match both the Func1 and the
        // Integer overloads, and the call would not compile.
        return firstOrDefault(source, (Functions.Func1<ItemEntry, Boolean>) null);
    }

    /**
     * Find first chunk.
     *
     * @param source    the source
     * @param index     the index
     * @param predicate the predicate
     * @return chunk
     */
    public static Chunk findFirst(GenericEnumerable<Chunk> source, int index, Functions.Func1<Chunk, Boolean> predicate) {
        // An empty source still yields an EmptyChunk. Unlike firstOrDefault, no default chunk
        // replaces a missing match, so the query result is returned as is.
        GenericList<Chunk> list = new GenericList<Chunk>(source);
        if (list.size() == 0) {
            return new EmptyChunk(null, null, null);
        }
        return predicate != null ? (Chunk) Query.from(Chunk.class, list).firstOrDefault(predicate) : (Chunk) Query.from(Chunk.class, list).firstOrDefault();
    }

    /**
     * Runs action once for each value in [fromInclusive, toExclusive) on the thread pool and
     * blocks until every call has signalled. An empty range returns at once. Calls may run in any
     * order.
     */
    public static void parallelFor(int fromInclusive, int toExclusive, final Action1<Integer> action) {
        if (action == null) {
            throw new ArgumentNullException("The action is null");
        }

        GenericList<ManualResetEvent> handles = new GenericList<ManualResetEvent>();
        final Throwable[] error = new Throwable[1];
        for (int j = fromInclusive; j < toExclusive; j++) {
            // Each index gets its own event, so the wait below can account for every queued item.
            final ManualResetEvent[] done = new ManualResetEvent[]{new ManualResetEvent(false)};
            ThreadPool.queueUserWorkItem(new WaitCallback() {
                @Override
                public void invoke(Object state) {
                    try {
                        action.invoke(TypeHelper.cast(state, Integer.class));
                    } catch (Throwable t) {
                        synchronized (error) {
                            if (error[0] == null)
                                error[0] = t;
                        }
                    } finally {
                        // The event is set once action has finished, even if it throws.
                        done[0].set();
                    }
                }
            }, (Integer) j);
            handles.addItem(done[0]);
        }

        // Waiting on each handle in turn returns only once all are set. Total time is that of the
        // slowest item.
        Iterator<ManualResetEvent> ie = handles.iterator();
        try {
            while (ie.hasNext()) {
                ManualResetEvent done = ie.next();
                done.waitOne();
            }
        } finally {
            if (TypeHelper.is(ie, Disposable.class))
                ((Disposable) ie).dispose();
        }
        synchronized (error) {
            if (error[0] instanceof RuntimeException)
                throw (RuntimeException) error[0];
            if (error[0] instanceof Error)
                throw (Error) error[0];
            if (error[0] != null)
                throw new RuntimeException(error[0]);
        }
    }

    public static PageRasterImage getLast(PageRasterImage[] items) {
        // Null and empty arrays both throw ArgumentException.
        if (items == null || items.length == 0) {
            throw new ArgumentException("Array is empty");
        }
        return items[items.length - 1];
    }
}
