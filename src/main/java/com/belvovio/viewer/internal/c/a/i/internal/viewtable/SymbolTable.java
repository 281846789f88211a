/*
 * Models a symbol table object holding a list of DataItem entries, an entry-count parameter
 * registered through addParameter under the subclass name, a subclass marker parameter and a
 * modified flag. The flag can only be raised, through markModified, and nothing here clears it.
 * deepClone builds a fresh table through the constructor and then copies into it the handle, the
 * object name, selected parameter values, the flag, the entries and the extended data groups.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.core.model.internal.data.DataItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.core.model.internal.objects.ExtendedDataGroup;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class SymbolTable extends DwgOwnedObject implements DeepCloneable {
    /**
     * Starts false; only markModified sets it, and deepClone carries it over to the copy.
     */
    private boolean modified = false;
    private ShortParameter entryCount;
    private ObjectList<DataItem> entries;
    /**
     * Made with the numeric code 100 and, unlike entryCount, never passed to addParameter in this
     * class.
     */
    private StringParameter subclassMarker = new StringParameter(100);

    public final boolean isModified() {
        return this.modified;
    }

    public final ShortParameter getEntryCount() {
        return this.entryCount;
    }

    /**
     * Only the constructor passes an entry-count parameter to addParameter; this setter does not
     * pass the new one.
     */
    public final void setEntryCount(ShortParameter value) {
        this.entryCount = value;
    }

    /**
     * Returns the live list; entries added through it are shared with any later deepClone copy
     * rather than duplicated.
     */
    public final ObjectList<DataItem> getEntries() {
        return this.entries;
    }

    public final void setEntries(ObjectList<DataItem> value) {
        this.entries = value;
    }

    public final StringParameter getSubclassMarker() {
        return this.subclassMarker;
    }

    public final void setSubclassMarker(StringParameter value) {
        this.subclassMarker = value;
    }

    public SymbolTable() {
        this.entryCount = new ShortParameter(70);
        this.entries = new ObjectList<>();
        // This is the only addParameter call in the class.
        this.addParameter("AcDbSymbolTable", this.entryCount);
    }

    public final void markModified() {
        this.modified = true;
    }

    @Override
    public final Object deepClone() {
        // Building through the constructor gives the copy its own entryCount, an empty entries
        // list and a subclassMarker with code 100, so the steps below only fill in values.
        SymbolTable copy = new SymbolTable();
        copy.setHandle(this.getHandle());
        copy.setObjectName(this.getObjectName());
        // The copy keeps its own constructor-made entryCount, the one added through addParameter,
        // and takes this table's value into it when that value was set explicitly.
        if (this.entryCount.isDefaultUsed()) {
            copy.entryCount.setValue(this.entryCount.getValueOrDefault());
        }
        if (this.modified) {
            copy.markModified();
        }

        // The soft owner handle is copied only when getSoftOwner().isDefaultUsed() returns true;
        // otherwise the copy keeps what its constructor set.
        if (this.getSoftOwner().isDefaultUsed()) {
            copy.setSoftOwnerHandle(this.getSoftOwnerHandle());
        }

        // Follows the same isDefaultUsed rule as entryCount, writing the value through
        // setObjectValue.
        if (this.subclassMarker.isDefaultUsed()) {
            copy.subclassMarker.setObjectValue((Object) this.subclassMarker.getValueOrDefault());
        }

        // Entries and extended data items are shared; only their containers are copied.
        DataItem entry;
        // The raw Iterator variable is reused for the extended-data walk after this loop's finally
        // block has disposed it.
        Iterator iterator = this.entries.iterator();

        try {
            while (iterator.hasNext()) {
                entry = (DataItem) iterator.next();
                copy.entries.addItem(entry);
            }
        } finally {
            // Each iterator is disposed in a finally block when it implements Disposable, so a
            // failure during copying still releases it; plain iterators are left alone.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = this.getExtendedData().getGroups().getKeys().iterator();

        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                // A list already present in the copy under this name is reused, so groups are
                // appended to it instead of it being replaced.
                if (!copy.getExtendedData().getGroups().containsKey(name)) {
                    copy.getExtendedData().getGroups().addItem(name, new ObjectList());
                }

                Iterator groupIterator = ((ObjectList) this.getExtendedData().getGroups().get_Item(name)).iterator();

                try {
                    while (groupIterator.hasNext()) {
                        ExtendedDataGroup xdata = (ExtendedDataGroup) groupIterator.next();
                        // Each group becomes a new ExtendedDataGroup with the same name, but its
                        // DataItems are the same objects; for example, a name holding two groups
                        // of three items yields two new group objects that together refer to the
                        // same six items.
                        ExtendedDataGroup groupCopy = new ExtendedDataGroup(xdata.getName());
                        Iterator itemIterator = xdata.getItems().iterator();

                        try {
                            while (itemIterator.hasNext()) {
                                DataItem item = (DataItem) itemIterator.next();
                                groupCopy.getItems().addItem(item);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(itemIterator, Disposable.class)) {
                                ((Disposable) itemIterator).dispose();
                            }

                        }

                        ((ObjectList) copy.getExtendedData().getGroups().get_Item(name)).addItem(groupCopy);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(groupIterator, Disposable.class)) {
                        ((Disposable) groupIterator).dispose();
                    }

                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The result is returned as Object, so callers must cast it back to SymbolTable.
        return copy;
    }
}
