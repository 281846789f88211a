/*
 * Holds the fill formats of a ThemeFormatScheme in an ItemList and reports changes to its own
 * subscribers. Each format added through addFillFormat is subscribed so that its changes pass
 * through notifyChanged, as additions and clearing do. notifyChanged also drops the cached hash.
 * computeHash rebuilds that hash from the version counter and the formats' shape ids.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

public final class FillFormatCollection extends ChildObject<ThemeFormatScheme> implements FormatCollection {
    private final ItemList<ChartAxis> fillFormats;
    /**
     * As in FillFormat3, the list's initializer sets changeHandler, which relies on that field
     * having no initializer of its own.
     */
    final DelegateList<ElementRenderer2> changeNotifier = new DelegateList<ElementRenderer2>() {
        {
            FillFormatCollection.this.changeHandler = new ElementRenderer2() {
                @Override
                public void renderContent() {
                    for (ElementRenderer2 item : items) {
                        if (item != null) {
                            item.renderContent();
                        }
                    }
                }
            };
        }
    };

    private ElementRenderer2 changeHandler;

    /**
     * version starts at 1 and rises by one on each add or clear; cachedHash uses 0 to mean not yet
     * computed.
     */
    private long version = 1L;
    private long cachedHash = 0L;

    FillFormatCollection(ThemeFormatScheme parent) {
        super(parent);
        this.fillFormats = new ItemList<ChartAxis>();
    }

    public final ChartAxis getItem(int index) {
        return fillFormats.get_Item(index);
    }

    public final EntryCollection<ChartAxis> getFillFormatEnumerator() {
        return fillFormats.getEnumerator();
    }

    public final int size() {
        return fillFormats.size();
    }

    public final void copyTo(SystemArray array, int index) {
        fillFormats.copyTo(array, index);
    }

    public final Object getSyncRoot() {
        return this;
    }

    /**
     * The new format takes this collection as owner and forwards its change notifications here;
     * only then is it stored and the version raised.
     */
    final ChartAxis addFillFormat() {

        FillFormat3 format = new FillFormat3(this);
        format.changeNotifier.addIfAbsent(new AbstractAction2() {
            public String getDelegateId() {
                return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()";
            }

            public void run() {
                notifyChanged();
            }
        });
        fillFormats.addItem(format);
        this.incrementVersion();
        return format;

    }

    /**
     * Walks the formats to detach the forwarding listener and disposes the enumerator if it is
     * Disposable. It then raises the version and notifies before the list is emptied.
     */
    final void clearAll() {
        version = this.computeHash();
        Iterator e = fillFormats.getEnumerator();
        try {
            while (e.hasNext()) {
                ((FillFormat3) e.next()).changeNotifier.remove(new AbstractAction2() {
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()";
                    }

                    public void run() {
                        notifyChanged();
                    }
                });
            }
        } finally {
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }
        }

        this.incrementVersion();
        fillFormats.clear();
    }

    /**
     * A version change also invalidates the cached hash, because notifyChanged resets it to 0.
     */
    private void incrementVersion() {
        version += 1;
        notifyChanged();
    }

    private void notifyChanged() {
        cachedHash = 0;
        ElementRenderer2 localHandler = changeHandler;
        if (localHandler != null) {

            if (changeNotifier.isEmpty()) {
                return;
            }

            localHandler.renderContent();
        }
    }

    /**
     * Because 0 marks an unset cache, a sum whose low 32 bits are 0 is recomputed on every call.
     * Example: version 2 with shape ids 10 and 0xFFFFFFFF gives 2 + 10 = 12, then 12 + 0xFFFFFFFF
     * wraps to 11.
     */
    final long computeHash() {
        // the hash is the version plus all member hashes, kept to 32 bits
        if ((cachedHash & 0xffffffffL) == 0) {
            cachedHash = version;
            Iterator e = fillFormats.getEnumerator();
            try {
                while (e.hasNext()) {
                    FillFormat3 fillFormat = (FillFormat3) e.next();
                    this.cachedHash = (this.cachedHash & 0xffffffffL) + (fillFormat.getShapeId() & 0xffffffffL) & 0xffffffffL;
                }
            } finally {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable)e).dispose();
                }
            }

        }
        return cachedHash;

    }


    @Override
    public ItemCollection getItemsBase() {
        return getFillFormatEnumerator();
    }


    @Override
    public Iterator iterator() {
        return getFillFormatEnumerator();
    }
}
