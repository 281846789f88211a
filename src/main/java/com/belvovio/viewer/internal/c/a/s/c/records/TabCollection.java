/*
 * Keeps tab entries in a sorted dictionary keyed by each tab's kind, so there is at most one entry
 * per kind and iteration follows key order. Tabs are read as a 16-bit count followed by that many
 * entries and written back the same way. Each tab is bound to a collection through its scope. A
 * copy gets its own dictionary, filled from this one's key-value pairs.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.DeepCloneable;
import com.belvovio.viewer.internal.shapes3.StateException;
import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.vendor.core.format.util.generic.Enumerator;
import com.belvovio.viewer.internal.vendor.core.format.util.generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

import java.util.Iterator;

public final class TabCollection implements Enumerable<RecordKey>, DeepCloneable, Cloneable {
    /**
     * Keyed by tab kind. writeTabs and isSameAs walk the values in this sorted order.
     */
    private SortedDictionary2<Short, RecordKey> tabs = new SortedDictionary2();

    public TabCollection() {
    }

    public TabCollection(BinaryReader reader) {
        this.readTabs(reader);
    }

    public final int addTab(RecordKey tab) {
        // A tab whose scope is already set is rejected with StateException.
        if (tab.getScope() != null) {
            throw new StateException("Can\'t add already used tab");
        } else {
            // The scope is set before the duplicate check, so a tab that loses to an existing
            // entry is still marked as used.
            tab.setScope(this);
            if (this.tabs.containsKey(Short.valueOf(tab.getKind()))) {
                // For a kind that is already present, the new tab replaces the old one only when
                // the existing tab's position is 0. For example, an existing kind-2 tab at
                // position 0 is replaced, but one at position 720 is kept.
                if (this.tabs.get_Item(Short.valueOf(tab.getKind())).getPosition() == 0) {
                    this.tabs.set_Item(Short.valueOf(tab.getKind()), tab);
                }
            } else {
                this.tabs.set_Item(Short.valueOf(tab.getKind()), tab);
            }

            // Returns the sorted index of the kind, whether or not the new tab was stored.
            return this.tabs.indexOfKey(Short.valueOf(tab.getKind()));
        }
    }

    final void readTabs(BinaryReader reader) {
        int count = reader.readUInt16();
        // Existing entries are dropped before reading. Duplicate kinds in the stream collapse
        // under addTab's rule, so fewer entries than the count may remain.
        this.tabs.clear();

        // The mask keeps the count in the range 0 to 65535.
        for (int i = 0; i < (count & '\uffff'); ++i) {
            this.addTab(new RecordKey(reader));
        }

    }

    final void writeTabs(RecordWriter writer) {
        writer.getBaseStream().getPosition();
        // The size is written as an unsigned 16-bit count.
        writer.writeUInt16(this.tabs.size() & '\uffff');

        Iterator iterator = this.tabs.valueCollection().getGenericEnumerator();
        try {
            while (iterator.hasNext()) {
                RecordKey tab = (RecordKey) iterator.next();
                tab.writeTo(writer);
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if a tab write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Two bytes for the count, four bytes per tab
    final int getDataSize() {
        // For example, three tabs give 2 + 3 * 4 = 14 bytes.
        return 2 + this.tabs.size() * 4;
    }

    final boolean isSameAs(TabCollection other) {
        // Collections of different sizes are never the same.
        if (this.tabs.size() != other.tabs.size()) {
            return false;
        } else {
            // Values are compared pairwise in key order, checking only kind and position.
            for (int i = 0; i < this.tabs.size(); ++i) {
                RecordKey tab = (RecordKey) this.tabs.valueCollection().get_Item(i);
                RecordKey otherTab = (RecordKey) other.tabs.valueCollection().get_Item(i);
                if (tab.getKind() != otherTab.getKind() || tab.getPosition() != otherTab.getPosition()) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public final Enumerator<RecordKey> getGenericEnumerator() {
        return this.tabs.valueCollection().getGenericEnumerator();
    }

    public final TabCollection copy() {
        return (TabCollection) this.cloneImpl();
    }

    protected Object cloneImpl() {
        try {
            TabCollection clone = (TabCollection) super.clone();
            // A new dictionary filled from this one's pairs means adding or removing tabs on the
            // clone does not change the source's dictionary.
            SortedDictionary2 tabs = new SortedDictionary2();
            Iterator iterator = this.tabs.getGenericEnumerator();
            while (iterator.hasNext()) {
                tabs.addEntry((KeyValuePair) iterator.next());
            }
            ((Enumerator) iterator).dispose();
            clone.tabs = tabs;
            return clone;
        } catch (CloneNotSupportedException e) {
            // The checked exception is rethrown as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ItemCollection getEnumerator() {
        // Both untyped enumerators return the same enumerator over the tab values.
        return this.getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getGenericEnumerator();
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
