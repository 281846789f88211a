/*
 * Keeps a list of resolved fill-format entries, one for each item of a FillFormatCollection. Every
 * entry is a FillFormatEffectiveData that gets fixed defaults first: fill type 1, visible, named
 * solid and pattern colors, gradient angle 0 and a picture fill. The matching source item is then
 * loaded over those defaults. update copies entries from another CellList and then rebuilds them
 * from a source collection. applyTo writes each entry to a drawing in list order, and equalsItems
 * compares entries pair by pair.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

final class CellList extends AbstractEffectData<FillFormatCollection, CellList> implements FormatCollection {

    /**
     * Entries are typed as ColorScheme2, but every reader casts them to FillFormatEffectiveData,
     * so an entry of any other type would fail there with ClassCastException.
     */
    ItemList<ColorScheme2> items;

    CellList() {
        this.items = new ItemList<ColorScheme2>();
    }

    /**
     * A null or empty initial collection gives an empty list. Otherwise one entry is built for
     * each source item, in the same order, and loadFormat runs after the defaults are in place.
     */
    CellList(FillFormatCollection initial) {
        if (initial != null && initial.size() > 0) {
            this.items = new ItemList<ColorScheme2>();
            for (int i = 0; i < initial.size(); i++) {
                FillFormatEffectiveData item = new FillFormatEffectiveData((FillFormat3) null);
                item.fillType = 1;
                item.visibleFlag = 1;
                item.ensureSolidFill().setColor(ArgbColor.namedColor35().duplicate());
                item.ensurePatternFormat().foreColor.setColor(ArgbColor.namedColor35().duplicate());
                item.ensurePatternFormat().backColor.setColor(ArgbColor.namedColor164().duplicate());
                item.ensureGradientFormat().angle = 0;
                item.ensurePictureFillFormat();
                item.loadFormat((FillFormat3)initial.getItem(i));
                this.items.addItem(item);
            }
        } else {
            this.items = new ItemList<ColorScheme2>();
        }
    }

    @Override
    public final ColorScheme2 getItem(int index) {
        return this.items.get_Item(index);
    }

    @Override
    public final EntryCollection<ColorScheme2> itemIterator() {
        return this.items.enumerate();
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * other is cast to CellList without a check, and a null other leaves this list unchanged. Each
     * kept entry is reset and then copyFrom takes the matching source entry.
     */
    final void assign(Marker other) {
        if (other == null) {
            return;
        }
        CellList source = (CellList) other;
        // Surplus entries are dropped first. For example, with 5 entries here and 3 in source,
        // removeRange(3, 2) removes indices 3 and 4.
        if (this.items.size() > source.items.size()) {
            this.items.removeRange(source.items.size(), this.items.size() - source.items.size());
        }
        for (int i = 0; i < source.items.size(); i++) {
            // If this list is shorter than source, i reaches the current size exactly once per
            // missing index, and a fresh entry is appended there.
            if (i == this.items.size()) {
                this.items.addItem(new FillFormatEffectiveData((FillFormat3) null));
            } else {
                ((FillFormatEffectiveData) this.items.get_Item(i)).reset();
            }
            ((FillFormatEffectiveData) this.items.get_Item(i)).copyFrom((FillFormatEffectiveData) source.items.get_Item(i));
        }
    }

    @Override
    void update(Marker marker, FillFormatCollection source) {
        // After assign, populate resizes the list to the size of source and resets each kept entry
        // again before seeding and loading it.
        assign(marker);
        CellList self = this;
        self.populate(source);
    }

    /**
     * Uses the same resize pattern as assign but rebuilds each entry from source. For example, 2
     * entries and a 3-item source reuse indices 0 and 1 after reset and append index 2. source is
     * read without a null check.
     */
    final void populate(FillFormatCollection source) {
        if (this.items.size() > source.size()) {
            this.items.removeRange(source.size(), this.items.size() - source.size());
        }
        for (int i = 0; i < source.size(); i++) {
            if (i == this.items.size()) {
                this.items.addItem(new FillFormatEffectiveData((FillFormat3) null));
            } else {
                ((FillFormatEffectiveData) this.items.get_Item(i)).reset();
            }
            FillFormatEffectiveData item = (FillFormatEffectiveData) this.items.get_Item(i);
            item.fillType = 1;
            item.visibleFlag = 1;
            item.ensureSolidFill().setColor(ArgbColor.namedColor35().duplicate());
            item.ensurePatternFormat().foreColor.setColor(ArgbColor.namedColor35().duplicate());
            item.ensurePatternFormat().backColor.setColor(ArgbColor.namedColor164().duplicate());
            item.ensureGradientFormat().angle = 0;
            item.ensurePictureFillFormat();
            item.loadFormat((FillFormat3)source.getItem(i));
        }
    }

    @Override
    void applyTo(SlideNode drawing, ChartFormatValue context) {
        EntryCollection<ColorScheme2> paragraphOffsetList;
        paragraphOffsetList = this.items.enumerate();
        // The finally block disposes the enumerator when it is Disposable, even if writeTo throws
        // partway through.
        try {
            while (paragraphOffsetList.hasNext()) {
                FillFormatEffectiveData geom = (FillFormatEffectiveData) paragraphOffsetList.next();
                geom.writeTo(drawing, context);
            }
        } finally {
            if (TypeUtil.isAssignable(paragraphOffsetList, Disposable.class)) {
                ((Disposable) paragraphOffsetList).dispose();
            }
        }
    }

    @Override
    boolean equalsItems(CellList secondMarker) {
        if (secondMarker == null) {
            return false;
        }
        if (this.items.size() != secondMarker.items.size()) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get_Item(i).equals(secondMarker.items.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemCollection enumerator() {
        return this.itemIterator();
    }

    @Override
    public Iterator iterator() {
        return this.itemIterator();
    }

}
