/*
 * Holds an ordered list of per-effect-style entries built from an EffectStyleCollection and keeps
 * it in step with that source. Entries are created by position, reset and reused when the list is
 * rebuilt, and applied to a target in order. Although the list is typed as Background, copyFrom,
 * setItems and applyTo cast every element to ChartFormatOptions, so only that type may be stored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

final class ShapeCollection extends AbstractEffectData<EffectStyleCollection, ShapeCollection>
        implements Collection2 {

    private final ItemList<Background> items = new ItemList<Background>();

    public final Background getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public final EntryCollection<Background> getItems() {
        return items.getEnumerator();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    ShapeCollection() {
    }

    /**
     * A null or empty source leaves the list empty; for each style the entry's flags and count are
     * zeroed before loadOptions reads it.
     */
    ShapeCollection(EffectStyleCollection source) {
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                ChartFormatOptions style = new ChartFormatOptions();
                ((ShapeStyle2) style.getStyle()).flags = 0;
                ((ShapeStyle2) style.getStyle()).count = 0;
                style.loadOptions(((EffectStyleImpl) source.getEffectStyle(i)));
                items.addItem(style);
            }
        }
    }

    @Override
    public final void writeTo(SystemArray _array, int index) {
        items.copyTo(_array, index);
    }

    /**
     * A null source is a no-op, and a source that is not a ShapeCollection throws
     * ClassCastException. The list is first trimmed to the source's length, then each slot is
     * reset and refilled or appended; for example, 3 entries copying 2 drop the third and refill
     * the first two.
     */
    final void copyFrom(Marker source) {
        if (source == null) {
            return;
        }

        ShapeCollection srcCollection = (ShapeCollection) source;

        if (items.size() > srcCollection.items.size()) {
            items.removeRange(srcCollection.items.size(), items.size() - srcCollection.items.size());
        }

        for (int i = 0; i < srcCollection.items.size(); i++) {
            if (i == items.size()) {
                items.addItem(new ChartFormatOptions());
            } else {
                ((ChartFormatOptions) items.get_Item(i)).reset();
            }

            ((ChartFormatOptions) items.get_Item(i)).copyFrom((ChartFormatOptions) srcCollection.items.get_Item(i));
        }
    }

    @Override
    void updateFrom(Marker source, EffectStyleCollection effectStyleList) {
        // setItems runs after copyFrom, so the final length always matches effectStyleList.
        copyFrom(source);
        setItems(effectStyleList);
    }

    /**
     * effectStyleList must not be null, since its size is read at once.
     */
    final void setItems(EffectStyleCollection effectStyleList) {
        if (items.size() > effectStyleList.size())
            items.removeRange(effectStyleList.size(), items.size() - effectStyleList.size());

        for (int i = 0; i < effectStyleList.size(); i++) {
            // existing entries are reset and reused, missing ones are added
            if (i == items.size()) {
                items.addItem(new ChartFormatOptions());
            } else {
                ((ChartFormatOptions) items.get_Item(i)).reset();
            }
            ChartFormatOptions item = (ChartFormatOptions) items.get_Item(i);
            ((ShapeStyle2) item.getStyle()).flags = 0;
            ((ShapeStyle2) item.getStyle()).count = 0;
            item.loadOptions(((EffectStyleImpl) effectStyleList.getEffectStyle(i)));
        }
    }

    @Override
    void applyTo(SlideNode target, ChartFormatValue styleIntensityRef) {
        // Entries are applied in list order, and the finally block disposes the enumerator even if
        // an entry throws.
        Iterator enumerator = items.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ChartFormatOptions _item = (ChartFormatOptions) enumerator.next();
                _item.applyTo(target, styleIntensityRef);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    boolean isEqualTo(ShapeCollection other) {
        // Compares entry by entry in order with equals, so the same entries in a different order
        // are unequal.
        if (other == null) {
            return false;
        }

        if (items.size() != other.items.size()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            if (!items.get_Item(i).equals(other.items.get_Item(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ItemCollection asList() {
        return this.getItems();
    }

    @Override
    public Iterator iterator() {
        return getItems();
    }
}
