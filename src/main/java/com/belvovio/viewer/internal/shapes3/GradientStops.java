/*
 * Lazily built collection of gradient stops that notifies registered listeners when it changes.
 * onInitialize creates the ItemList, and createValue wraps it together with copy() in a
 * StopCollectionWrapper. The add methods call resolve and then add through that wrapper, while
 * reads call ensureInitialized and use the list directly. Every add except addDefaultStopSilently,
 * and also clear, ends with notifyListeners, which runs one shared forwarding task over the
 * listeners list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class GradientStops extends LazyValueNode implements GradientStopCollection {
    private ItemList<GradientStop3> stops;
    /**
     * The instance initializer of this anonymous list assigns changeListener while the field
     * initializers run. changeListener is declared without an initializer, so that assignment is
     * kept; adding an initializer would overwrite it.
     */
    final DelegateList<BaseTask> listeners = new DelegateList<BaseTask>() {
        {
            // One shared task that forwards the change notification to every registered listener
            GradientStops.this.changeListener = new BaseTask() {
                @Override
                public void run() {
                    // Null entries in the list are skipped.
                    for (BaseTask listener : items) {
                        if (listener != null) {
                            listener.run();
                        }
                    }
                }
            };
        }
    };
    private BaseTask changeListener;

    GradientStops(Copyable owner) {
        super(owner);
    }

    @Override
    void onInitialize() {
        this.stops = new ItemList<>();
    }

    @Override
    Object createValue() {
        return new StopCollectionWrapper(copy(), this.stops);
    }

    final StopCollectionWrapper getWrapper() {
        return (StopCollectionWrapper) getValue();
    }

    @Override
    public final int size() {
        ensureInitialized();
        return this.stops.size();
    }

    @Override
    public final GradientStop3 getItem(int i) {
        ensureInitialized();
        return this.stops.get_Item(i);
    }

    /**
     * Each add method follows the same order: resolve, build a ChunkRange owned by this
     * collection, add it through the wrapper, then notify.
     */
    GradientStop3 addWithColor(float position, ArgbColor color) {
        resolve();
        ChunkRange stop = new ChunkRange(this, position, color.duplicate());
        getWrapper().addStop(stop);
        notifyListeners();
        return stop;
    }

    @Override
    public final GradientStop3 add(float position, int argb) {
        resolve();
        ChunkRange stop = new ChunkRange(this, position, argb);
        getWrapper().addStop(stop);
        notifyListeners();
        return stop;
    }

    @Override
    public final GradientStop3 addOrUpdate(float position, int argb) {
        resolve();
        // Same as add except for the extra true argument passed to ChunkRange.
        ChunkRange stop = new ChunkRange(this, position, argb, true);
        getWrapper().addStop(stop);
        notifyListeners();
        return stop;
    }

    @Override
    public final void clear() {
        // With no value yet there is nothing to clear, so no wrapper is requested and no listener
        // runs.
        if (!hasValue()) {
            return;
        }
        getWrapper().clear();
        notifyListeners();
    }

    @Override
    public final EntryCollection<GradientStop3> getEntries() {
        ensureInitialized();
        return this.stops.createEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        ensureInitialized();
        this.stops.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    final GradientStop3 addDefaultStop() {
        resolve();
        ChunkRange stop = new ChunkRange(this);
        getWrapper().addStop(stop);
        notifyListeners();
        return stop;
    }

    /**
     * Identical to addDefaultStop but skips notifyListeners, so listeners are not told about this
     * stop.
     */
    final GradientStop3 addDefaultStopSilently() {
        resolve();
        ChunkRange stop = new ChunkRange(this);
        getWrapper().addStop(stop);
        return stop;
    }

    /**
     * Unlike clear, resetting never notifies listeners.
     */
    final void reset() {
        if (!hasValue()) {
            return;
        }
        getWrapper().resetStops();
    }

    /**
     * Returns the first stop whose position is exactly equal, using == rather than a tolerance, so
     * 0.5 matches only a stored 0.5. Returns null when no value exists yet or when nothing
     * matches.
     */
    final ChunkRange findStop(float position) {
        if (!hasValue()) {
            return null;
        }
        ensureInitialized();
        Iterator iterator = this.stops.createEnumerator();
        try {
            while (iterator.hasNext()) {
                ChunkRange stop = (ChunkRange) iterator.next();
                if (position == stop.getPosition()) {
                    return stop;
                }
            }
            return null;
        } finally {
            // The enumerator is disposed in finally whenever it implements Disposable, including
            // after an early return.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final void notifyListeners() {
        // Reads the field into a local once, and runs the forwarder only when at least one
        // listener is registered.
        BaseTask changeListener = this.changeListener;
        if (changeListener != null && !this.listeners.isEmpty()) {
            changeListener.run();
        }
    }

    @Override
    public ItemCollection getCollection() {
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
