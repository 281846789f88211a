/*
 * Models a symbol table header. The constructor puts its entry count into the entity data under
 * "AcDbSymbolTable", while the subclass marker and the list of entry values stay in fields.
 * deepClone builds a fresh table through the constructor and then fills it. Scalar state goes into
 * the clone's own wrappers, entry values are added to the clone's list, and each entity data group
 * is rebuilt as a new EntityGroup holding the same TypedValue objects. The modified flag only goes
 * from false to true, through markModified.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class SymbolTable extends HandledObject implements DeepCloneable2 {
    /**
     * No method resets it; deepClone carries a true flag over to the clone by calling markModified
     * on it.
     */
    private boolean modified = false;

    private StringValue subclassMarker;

    private ShortValue entryCount;

    private ItemList<TypedValue> entries;

    public SymbolTable() {
        // Built directly rather than through DataValueFactory and not passed to addValue, so
        // unlike entryCount the constructor does not put it into the entity data.
        this.subclassMarker = new StringValue(100);
        this.entryCount = new ShortValue(70);
        this.entries = new ItemList<TypedValue>();
        addValue("AcDbSymbolTable", this.entryCount);
    }

    public final boolean getModified() {
        return this.modified;
    }

    public final ShortValue getEntryCount() {
        return this.entryCount;
    }

    /**
     * Swaps only this field; the ShortValue passed to addValue in the constructor is not replaced
     * by it, so afterwards the field and that object can differ.
     */
    public final void setEntryCount(ShortValue value) {
        this.entryCount = value;
    }

    public final ItemList<TypedValue> getEntries() {
        return this.entries;
    }

    public final void setEntries(ItemList<TypedValue> value) {
        this.entries = value;
    }

    public final StringValue getSubclassMarker() {
        return this.subclassMarker;
    }

    public final void setSubclassMarker(StringValue value) {
        this.subclassMarker = value;
    }

    public final void markModified() {
        this.modified = true;
    }

    /**
     * Makes new containers but shares their contents. The handle, extension dictionary handle and
     * modified flag are always copied, and the owner handle and subclass marker text are copied
     * only when set, and so is the entry count value, into the clone's own ShortValue. Every
     * TypedValue is shared with this table.
     */
    @Override
    public final Object deepClone() {
        // The constructor gives the clone its own entry count, marker and empty entries list, so
        // the copies below write into those rather than sharing this table's containers.
        SymbolTable val = new SymbolTable();
        val.setHandle(getHandle());
        val.setExtensionDictionaryHandle(getExtensionDictionaryHandle());
        // The clone keeps its own ShortValue, the one added under "AcDbSymbolTable", and takes
        // this table's count into it when that count was set.
        if (this.entryCount.isPadded())
            val.entryCount.setValue(this.entryCount.getEffectiveValue());
        if (this.modified)
            val.markModified();
        if (getOwnerHandleValue().hasValue())
            val.setOwnerHandle(getOwnerHandle());
        if (this.subclassMarker.hasValue())
            val.subclassMarker.setValueObject((Object) this.subclassMarker.getValue());
        // A raw iterator; the finally block disposes it when it is Disposable, even if adding an
        // entry throws partway through.
        Iterator iterator = this.entries.iterator();

        try {
            while (iterator.hasNext()) {
                TypedValue typedValue = (TypedValue) iterator.next();
                val.entries.addItem(typedValue);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Each group is copied into a new group; the typed values themselves are shared
        Iterator iterator2 = getEntityData().getGroups().getKeys().iterator();

        try {
            while (iterator2.hasNext()) {
                String s = (String) iterator2.next();
                // The list is created only when the clone lacks the key; when the key is already
                // there, the copied groups are appended to that list instead of replacing it.
                if (!val.getEntityData().getGroups().containsKey(s)) {
                    val.getEntityData().getGroups().addItem(s, new ItemList<EntityGroup>());
                }

                Iterator iterator3 = ((ItemList<EntityGroup>) getEntityData().getGroups().get_Item(s)).iterator();

                try {
                    while (iterator3.hasNext()) {
                        EntityGroup entityGroup1 = (EntityGroup) iterator3.next();
                        // The new group keeps the source key but gets its own values list filled
                        // with the same TypedValue references, so editing a value is seen through
                        // both tables, while adding or removing values in one group is not. For a
                        // source key holding one group of two values, the clone gets one new group
                        // holding those two objects.
                        EntityGroup entityGroup2 = new EntityGroup(entityGroup1.getKey());
                        Iterator iterator4 = entityGroup1.getValues().iterator();

                        try {
                            while (iterator4.hasNext()) {
                                TypedValue typedValue2 = (TypedValue) iterator4.next();
                                entityGroup2.getValues().addItem(typedValue2);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(iterator4, Disposable.class)) {
                                ((Disposable) iterator4).dispose();
                            }

                        }

                        ((ItemList<EntityGroup>) val.getEntityData().getGroups().get_Item(s)).addItem(entityGroup2);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator3, Disposable.class)) {
                        ((Disposable) iterator3).dispose();
                    }

                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }

        }

        // Returned as Object, so a caller needs a cast to SymbolTable to use the table members.
        return val;
    }
}
