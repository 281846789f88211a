/*
 * Static helpers that pick one element from a read-only list, run an action over an integer range
 * on the thread pool, and return an array's last element. The selection methods take the first
 * element, or the first one accepted by the filter when a filter is given, and differ in what they
 * return when nothing is picked. parallelForEach queues one work item per index, blocks until
 * every item has signalled its own event, and then rethrows the first failure any item recorded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.ReaderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.info.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.EmptyArrayException;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.AsyncStateDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ManualResetEventImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ThreadPool;

import java.util.Iterator;

public final class ImageSelector {

    private ImageSelector() {
    }

    /**
     * An empty list yields a ReaderBlock built from nulls; the index is used only when the query
     * returns null.
     */
    public static DataBlock2 selectImage(ReadOnlyList<DataBlock2> list, int index,
                                         Predicate<DataBlock2, Boolean> filter) {
        ItemList itemList = new ItemList<DataBlock2>(list);
        if (itemList.size() == 0)
            return new ReaderBlock(null, null, null);

        // A null filter means the plain first element is taken, with no filtering.
        DataBlock2 result = filter != null
                ? (DataBlock2) EnumerableFactory.fromEnumerable(DataBlock2.class, itemList)
                .first(filter)
                : (DataBlock2) EnumerableFactory.fromEnumerable(DataBlock2.class, itemList).first();

        // Fallback block created with the caller's index instead of returning null.
        return result != null ? result : DataBlock2.create(null, null, null, index);
    }

    /**
     * Unlike selectImage there is no separate empty-list branch; a null result from the query
     * becomes a new ImageInfo(0).
     */
    public static ImageInfo selectBuffer(ReadOnlyList<ImageInfo> list, Predicate<ImageInfo, Boolean> filter) {
        ImageInfo result = filter != null
                ? (ImageInfo) EnumerableFactory.fromEnumerable(ImageInfo.class, list)
                .first(filter)
                : (ImageInfo) EnumerableFactory.fromEnumerable(ImageInfo.class, list).first();

        return result != null ? result : new ImageInfo(0);
    }

    /**
     * The index is unboxed here, so a null Integer throws NullPointerException before any
     * selection happens.
     */
    public static DataBlock2 selectImageAt(ReadOnlyList<DataBlock2> list, Integer index) {
        return selectImage(list, index.intValue(), (Predicate<DataBlock2, Boolean>) null);
    }

    public static ImageInfo selectFirstBuffer(ReadOnlyList<ImageInfo> list) {
        return selectBuffer(list, (Predicate) null);
    }

    /**
     * Same selection as selectImage, but a null query result is returned to the caller as null
     * instead of being replaced.
     */
    public static DataBlock2 selectImageOrEmpty(ReadOnlyList<DataBlock2> list, int index,
                                                Predicate<DataBlock2, Boolean> filter) {
        ItemList itemList = new ItemList<DataBlock2>(list);
        if (itemList.size() == 0)
            return new ReaderBlock(null, null, null);

        DataBlock2 result = filter != null
                ? (DataBlock2) EnumerableFactory.fromEnumerable(DataBlock2.class, itemList)
                .first(filter)
                : (DataBlock2) EnumerableFactory.fromEnumerable(DataBlock2.class, itemList).first();
        return result;
    }

    /**
     * Runs the action once for each index in [from, to), with to exclusive; when from >= to
     * nothing is queued and the method returns immediately.
     */
    public static void parallelForEach(int from, int to, final ActionCallback<Integer> action) {
        if (action == null) {
            throw new ArgumentNullException("The action is null");
        }
        final ItemList autoResetEvents = new ItemList();
        // One-slot array so the anonymous work items can record a failure; it also serves as the
        // lock for that slot.
        final Throwable[] error = new Throwable[1];
        // Start computing.
        for (int i = from; i < to; i++) {
            // Each iteration gets its own event; setting it in finally means the wait below cannot
            // hang on an action that throws.
            final ManualResetEventImpl[] doneEvent = new ManualResetEventImpl[]{
                    new ManualResetEventImpl(false)};
            ThreadPool.queueUserWorkItem(new AsyncStateDelegate() {
                @Override
                public void invoke(Object state) {
                    try {
                        // The state is the boxed index passed as the second argument to
                        // queueUserWorkItem.
                        action.invoke(TypeHelper.cast(state, Integer.class));
                    } catch (Throwable t) {
                        // Only the first failure is kept; later ones are dropped.
                        synchronized (error) {
                            if (error[0] == null)
                                error[0] = t;
                        }
                    } finally {
                        // The event is set once the action has finished, even if it throws.
                        doneEvent[0].set();
                    }
                }
            }, Integer.valueOf(i));
            autoResetEvents.addItem(doneEvent[0]);
        }
        // Wait for all threads in pool to calculate.
        Iterator iterator = autoResetEvents.iterator();
        try {
            while (iterator.hasNext()) {
                ManualResetEventImpl event = (ManualResetEventImpl) iterator.next();
                // Waits in submission order, so this returns only after every queued item has set
                // its event.
                event.waitOne();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) (iterator)).dispose();
        }
        // Runtime exceptions and errors are rethrown unchanged, while any other throwable is
        // wrapped in a RuntimeException.
        synchronized (error) {
            if (error[0] instanceof RuntimeException)
                throw (RuntimeException) error[0];
            if (error[0] instanceof Error)
                throw (Error) error[0];
            if (error[0] != null)
                throw new RuntimeException(error[0]);
        }
    }

    /**
     * A null array is reported the same way as an empty one, with EmptyArrayException.
     */
    public static PixelSource lastElement(PixelSource[] source) {
        if (source == null || source.length == 0) {
            throw new EmptyArrayException("Array is empty");
        }
        return source[source.length - 1];
    }
}
