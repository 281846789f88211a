/*
 * Base for dictionary objects that map string keys to string entries held in two parallel lists,
 * so the key at index i belongs to the entry at the same index. Two flag values sit under the
 * AcDbDictionary marker with codes 280 and 281. Lookup scans the keys linearly; removal matches on
 * entry values and drops each key and entry together, which keeps the lists aligned.
 */
package com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary;

import com.belvovio.viewer.internal.cad.drawing.dxf.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class Dictionary2 extends DwgCompositeObject {
    private ObjectList<String> keys;
    private ObjectList<StringParameter> entries;

    public Dictionary2() {
        keys = new ObjectList<String>();
        entries = new ObjectList<StringParameter>();

        // The flag fields are final, so the setters below change the stored value rather than the
        // parameter object.
        hardOwnerFlags = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbDictionary");

        cloningFlags = (ShortParameter) DxfParameterFactory.createFromObject(281, this, "AcDbDictionary");
    }

    private final ShortParameter hardOwnerFlags;

    public final short getHardOwnerFlags() {
        return hardOwnerFlags.getValueOrDefault();
    }

    public final void setHardOwnerFlags(short value) {
        hardOwnerFlags.setValue(value);
    }

    private final ShortParameter cloningFlags;

    public final short getCloningFlags() {
        return cloningFlags.getValueOrDefault();
    }

    public final void setCloningFlags(short value) {
        cloningFlags.setValue(value);
    }

    public final ObjectList<String> getKeys() {
        return keys;
    }

    public final void setKeys(ObjectList<String> value) {
        keys = value;
    }

    public final ObjectList<StringParameter> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<StringParameter> value) {
        entries = value;
    }

    /**
     * Turns tryGetEntry into a throwing lookup: a missing key raises KeyNotFoundException instead
     * of returning null.
     */
    public final StringParameter getEntry(String key) {
        StringParameter[] value = {null};
        if (tryGetEntry(key, value)) {
            return value[0];
        }

        throw new KeyNotFoundException();
    }

    /**
     * The one-element array serves as an out parameter; a null key throws before the array is
     * touched.
     */
    public final boolean tryGetEntry(String key, StringParameter[] value) {
        if (key == null) {
            throw new ArgumentNullException("Key cannot be null.");
        }

        // Cleared first so that after a miss the caller sees null, not a value left over from an
        // earlier call.
        value[0] = null;


        // Returns on the first equal key, so with duplicate keys the later ones are never reached;
        // this relies on entries holding an item at every key index.
        for (int i = 0; i < keys.size(); i++) {
            if (StringHelper.areEqual(keys.get_Item(i), key)) {
                value[0] = entries.get_Item(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Matches against entry values, not keys, and removes every match; the indices are gathered
     * first so that the scan is not disturbed by removals.
     */
    public final void removeEntry(String value) {
        ArrayRecord removeIndices = new ArrayRecord();

        for (int i = 0; i < entries.size(); i++) {
            if (StringHelper.areEqual(entries.get_Item(i).getValueOrDefault(), value)) {
                removeIndices.addItem(i);
            }
        }


        ArrayRecord.Enumerator enumerator = removeIndices.getEnumerator();
        try {
            // indices were collected in ascending order, so each removal shifts the later ones down by one
            int removed = 0;
            while (enumerator.moveNext()) {
                int index = enumerator.getCurrent() - removed;
                keys.removeAt(index);
                entries.removeAt(index);
                removed++;
            }
        } finally {
            // Disposes the enumerator only if it implements Disposable, and does so even when a
            // removal throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
