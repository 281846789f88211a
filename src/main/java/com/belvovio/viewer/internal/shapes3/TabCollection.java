/*
 * Holds a paragraph's tab stops in a dictionary keyed and sorted by position, so index access and
 * enumeration return tabs in ascending position order. Adding a tab makes this collection its
 * owner, while clear and removeAt reset the owner to null so the tab can be added again.
 * Tab.setPosition keeps the order by calling removeTab and then addTab whenever a tab's position
 * changes. Each mutation ends in markChanged, which raises the version counter and has an owning
 * FormatNode resolve.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.common.api.shapes.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

/**
 * Collection of tabs in the paragraph tab stops.
 */
public final class TabCollection implements Copyable, ParserSettings {
    /**
     * Keyed by tab position, so at most one tab is stored per position, and index i in the value
     * collection is the i-th smallest position.
     */
    SortedDictionary2<Double, ChartDocument> tabs;
    private Copyable owner;
    /**
     * Raised by one on each call to markChanged and read back through getVersion.
     */
    long version;

    TabCollection(Copyable owner) {
        this.owner = owner;
        tabs = new SortedDictionary2<Double, ChartDocument>();
    }

    @Override
    public final int size() {
        return tabs.size();
    }

    @Override
    public final ChartDocument getTabAt(int index) {
        return tabs.valueCollection().get_Item(index);
    }

    @Override
    public final ChartDocument addNewTab(double position, int alignment) {
        ChartDocument t = new Tab(position, alignment);
        addTab(t);
        return t;
    }

    /**
     * Rejects a tab that already has an owner, then makes this collection its owner. On a position
     * clash the stored tab is replaced only when its alignment is 0; otherwise the stored tab
     * stays. Returns the sorted index of the position, e.g. adding 36.0 to tabs at 18.0 and 72.0
     * returns 1.
     */
    @Override
    public final int addTab(ChartDocument value) {
        if (((Copyable) value).getOwner() != null) {
            throw new PortionInUseException("Can't add already used tab");
        }

        ((Tab) value).attachTo(this);
        if (tabs.containsKey(value.getPosition())) {
            if (((Tab) tabs.get_Item(Double.valueOf(value.getPosition()))).getAlignment() == 0) {
                tabs.set_Item(value.getPosition(), value);
            }
        } else {
            tabs.set_Item(value.getPosition(), value);
        }

        markChanged();
        return tabs.indexOfKey(value.getPosition());
    }

    @Override
    public final void clear() {
        Iterator<ChartDocument> iterator = tabs.valueCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Tab tab = (Tab) iterator.next();
                // Each tab is detached before the dictionary is emptied, so it can be passed to
                // addTab again without PortionInUseException.
                tab.attachTo(null);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        tabs.clear();
        markChanged();
    }

    public final void removeAt(int index) {
        ((Tab) tabs.valueCollection().get_Item(index)).attachTo(null);
        tabs.removeAt10(index);

        markChanged();
    }

    /**
     * A negative index means no tab sits at this position, in which case nothing is removed and
     * the version does not change.
     */
    final void removeTab(double position) {
        int index = tabs.indexOfKey(position);
        if (index >= 0) {
            removeAt(index);
        }
    }

    @Override
    public final Copyable getOwner() {
        return owner;
    }

    /**
     * The owner is tested with an instance check, so an owner that is not a FormatNode sees only
     * the version change.
     */
    final void markChanged() {
        version++;

        if (TypeUtil.isInstance(owner, FormatNode.class)) {
            ((FormatNode) owner).resolve();
        }
    }

    final long getVersion() {
        return version;
    }

    /**
     * Two collections are equal when they hold the same count and, index by index in sorted order,
     * the same positions and alignments. The tab objects themselves may be different instances.
     */
    @Override
    public boolean equals(Object obj) {
        TabCollection other = TypeUtil.cast(obj, TabCollection.class);
        if (other == null) {
            return super.equals(obj);
        }

        int count = size();
        if (count != other.size()) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            ChartDocument exp = tabs.valueCollection().get_Item(i);
            ChartDocument act = other.tabs.valueCollection().get_Item(i);

            if (exp.getPosition() != act.getPosition() || exp.getAlignment() != act.getAlignment()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds new Tab objects from the source's values, because the source's tabs already have an
     * owner and addTab would reject them. Both the initial clear and each addTab call raise the
     * version.
     */
    final void copyFrom(TabCollection source) {
        clear();

        int count = source.size();
        for (int i = 0; i < count; i++) {
            ChartDocument tab = source.tabs.valueCollection().get_Item(i);
            addTab(new Tab(tab.getPosition(), tab.getAlignment()));
        }
    }

    @Override
    public final EntryCollection<ChartDocument> getEnumerator() {
        return tabs.valueCollection().getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        ((ValueCollection) tabs.valueCollection()).copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection getTabEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
