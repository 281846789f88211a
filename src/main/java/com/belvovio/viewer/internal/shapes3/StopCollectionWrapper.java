/*
 * Exposes a caller-supplied list of gradient stops as a GradientStopCollection. Reads are
 * delegated to the list, and the public add and insert throw. Changes are tracked by a version
 * number: getShapeId adds each stop's own id to the stored version as an unsigned 32-bit sum, and
 * clear, addStop and resetStops adjust that version. The style is found by looking up a
 * CachedPenData ancestor of the parent and is kept once found.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class StopCollectionWrapper implements ShapeInfo, GradientStopCollection {
    private final ItemList<GradientStop3> stops;
    private ChartWorkbook parentGradient;
    private CachedPenData enumerator;
    private long version;

    StopCollectionWrapper(ChartWorkbook parentGradient, ItemList<GradientStop3> stops) {
        this.parentGradient = parentGradient;
        // The list is stored by reference, so changes made through this wrapper and through the
        // caller's list reach each other.
        this.stops = stops;
    }

    /**
     * Gets the number of stops in the current gradient fill.
     *
     * @return The number of stops in the current gradient fill.
     */
    @Override
    public final int size() {
        return stops.size();
    }

    /**
     * Gets the stop at the specified index.
     *
     * @param index The stop index.
     * @return The stop at the specified index.
     */
    @Override
    public final GradientStop3 getItem(int index) {
        return stops.get_Item(index);
    }

    @Override
    public final GradientStop3 add(float position, int color) {
        // Both public add and insert always throw, and stops enter only through addStop.
        throw new ImageFormatException("Insetad of calling this method, use internal void Add(GradientStop stop)");
    }

    @Override
    public final GradientStop3 insert(float position, int color) {
        throw new ImageFormatException("Insetad of calling this method, use internal void Add(GradientStop stop)");
    }

    @Override
    public final void clear() {
        // Folds the current combined id into version before clearing, then adds one, so the id
        // afterwards differs from before. For example, version 5 with stop ids 2 and 3 gives 10,
        // version becomes 11, and the empty collection reports 11.
        version = getShapeId();
        incrementVersion();
        stops.clear();
    }

    @Override
    public final EntryCollection<GradientStop3> getEnumerator() {
        return stops.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        stops.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The wrapper itself serves as the sync root.
        return this;
    }

    final void addStop(ChunkRange value) {
        stops.addItem(value);
        incrementVersion();
    }

    final void resetStops() {
        // Unlike clear, this does not increment, so the id is unchanged. For example, version 5
        // with stop ids 2 and 3 reports 10 both before and after.
        version = getShapeId();
        stops.clear();
    }

    @Override
    public final long getShapeId() {
        // With at least one stop, the running sum wraps modulo 2^32: a version of 4294967295 plus
        // a stop id of 1 gives 0. With no stops, version is returned as stored.
        long v = version;
        Iterator iterator = stops.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // unsigned 32-bit sum of the stop versions
                v = (v & 0xffffffffL) + (((ChunkRange) iterator.next()).getShapeId() & 0xffffffffL) & 0xffffffffL;
            }
        } finally {
            // Runs in finally, so the iterator is released even if a cast to ChunkRange fails
            // mid-loop.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return v;
    }

    private void incrementVersion() {
        version = version + 1;
    }

    @Override
    public final ChartWorkbook getWorkbook() {
        return parentGradient;
    }

    @Override
    public final CachedPenData getStyle() {
        if (enumerator == null) {
            final CachedPenData[] arg = new CachedPenData[] { enumerator };
            // The one-element array acts as an out parameter that findAncestorOfType fills. A null
            // result leaves the field null, so the lookup repeats on the next call.
            AncestorLookup.findAncestorOfType(CachedPenData.class, parentGradient, arg);
            enumerator = arg[0];
        }
        return enumerator;
    }

    @Override
    public ItemCollection asCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
