/*
 * An ordered collection of line formats owned by a ThemeFormatScheme. addItem and addNewItem
 * attach to each item a painter that routes its changes to onChildChanged. Any item change or
 * structural change clears cachedHash and fans out to collectionListeners. structureVersion starts
 * at 1 and grows with each structural change. getHash lazily rebuilds a 32-bit unsigned sum of
 * that version and each item's shape id. Items are cast to LineFormat4 throughout, so other
 * ILineFormat implementations throw ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public final class LineFormatCollection extends ChildObject<ThemeFormatScheme> implements LineFormatCollectionOwner {
    /**
     * The initializer sets collectionChangeHandler, which calls refresh on each listener in turn
     * with no null check. The field has no initializer of its own, so this value is kept.
     */
    final DelegateList<DrawingElement2> collectionListeners = new DelegateList<DrawingElement2>() {
        {
            LineFormatCollection.this.collectionChangeHandler = new DrawingElement2() {
                @Override
                public void refresh() {
                    for (DrawingElement2 el : items)
                        el.refresh();
                }

            };
        }
    };
    private final ItemList<ILineFormat> items;
    private DrawingElement2 collectionChangeHandler;
    /**
     * This starts at 1, is increased by notifyStructureChanged, and seeds the hash sum.
     */
    private long structureVersion;
    /**
     * Zero in the low 32 bits means stale; notifyChanged writes zero on every change.
     */
    private long cachedHash;

    LineFormatCollection(ThemeFormatScheme parent) {
        super(parent);
        this.structureVersion = 1L;
        this.cachedHash = 0L;
        this.items = new ItemList<>();
    }

    public final ILineFormat get(int index) {
        return this.items.get_Item(index);
    }

    @Override
    public final EntryCollection<ILineFormat> getIterator() {
        return this.items.getEnumerator();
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
        // The collection object itself serves as the lock object.
        return this;
    }

    final void addItem(ILineFormat item) {
        ((LineFormat4) item).lineFormatListeners.addIfAbsent(new AbstractChartPainter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void onChanged(LineFormat4 sender) {
                LineFormatCollection.this.onChildChanged(sender);
            }
        });
        this.items.addItem(item);
        notifyStructureChanged();
    }

    final ILineFormat addNewItem() {
        LineFormat4 lineFormat = new LineFormat4(this);
        lineFormat.lineFormatListeners.addIfAbsent(new AbstractChartPainter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void onChanged(LineFormat4 sender) {
                LineFormatCollection.this.onChildChanged(sender);
            }
        });
        this.items.addItem(lineFormat);
        notifyStructureChanged();
        return lineFormat;
    }

    final void clearItems() {
        // The version becomes the current hash, which folds the present items' shape ids into it.
        // For example, version 1 with ids 3 and 5 gives 9, and notifyStructureChanged then raises
        // it to 10.
        this.structureVersion = getHash();
        EntryCollection<ILineFormat> eLines = this.items.getEnumerator();
        try {
            while (eLines.hasNext()) {
                LineFormat4 lineFormat = ((LineFormat4) eLines.next());
                lineFormat.lineFormatListeners.remove(new AbstractChartPainter() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
                    }

                    @Override
                    public void onChanged(LineFormat4 sender) {
                        LineFormatCollection.this.onChildChanged(sender);
                    }
                });
            }
        } finally {
            if (TypeUtil.isAssignable(eLines, Disposable.class))
                ((Disposable) eLines).dispose();
        }
        // Listeners are notified before items.clear runs, so the old items are still present
        // during their callbacks.
        notifyStructureChanged();
        this.items.clear();
    }

    private void notifyStructureChanged() {
        // The version is raised before notifyChanged, so any hash rebuilt by a listener already
        // uses the new version.
        this.structureVersion += 1L;
        notifyChanged();
    }

    private void onChildChanged(LineFormat4 sender) {
        notifyChanged();
    }

    private void notifyChanged() {
        this.cachedHash = 0L;

        DrawingElement2 handler = this.collectionChangeHandler;
        if (handler == null)
            return;
        if (this.collectionListeners.isEmpty())
            return;
        handler.refresh();
    }

    final long getHash() {
        // A zero value marks the cached hash as stale; it is rebuilt from the children as an unsigned 32-bit sum.
        if ((this.cachedHash & 0xFFFFFFFFL) == 0L) {
            this.cachedHash = this.structureVersion;
            EntryCollection<ILineFormat> eLines = this.items.getEnumerator();
            try {
                while (eLines.hasNext()) {
                    LineFormat4 lineFormat = ((LineFormat4) eLines.next());
                    // Both operands and the sum are masked to 32 bits, so the sum wraps; for
                    // example 0xFFFFFFFF plus 2 gives 1. A sum that wraps to exactly zero looks
                    // stale and is rebuilt on the next call.
                    this.cachedHash = ((this.cachedHash & 0xFFFFFFFFL) + (lineFormat.getShapeId() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                }

            } finally {
                if (TypeUtil.isAssignable(eLines, Disposable.class))
                    ((Disposable) eLines).dispose();
            }
        }
        return this.cachedHash;
    }

    @Override
    public ItemCollection getUntypedIterator() {
        return getIterator();
    }

    @Override
    public Iterator iterator() {
        return getIterator();
    }
}
