/*
 * Stores a dictionary's entries as two parallel lists: entry names, and pairs of an int key and a
 * string value at the same positions. It also holds hard-owner and cloning flags mapped to group
 * codes 280 and 281. A lookup scans the names in order and reads the pair at the matching
 * position, so the first matching name wins, and both lists must keep the same length and order.
 * removeByValue deletes from both lists together to keep them aligned.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.e.dictionary.KeyNotFoundException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public abstract class CadDictionaryBase extends CadBaseObject {

    private static final String objectTypeName = "AcDbDictionary";
    private short hardOwnerFlag;
    private short cloningFlag;
    private ItemList<String> entryNames;
    /**
     * Position i here belongs to position i of entryNames; tryGetValue returns the pair's int as
     * the index and its string as the value.
     */
    private ItemList<KeyValuePair2<Integer, String>> entrySoftOwners;

    public CadDictionaryBase() {
        // Both lists start empty, so a new dictionary finds nothing and get_Item throws.
        setEntryNamesList(new ItemList<String>());
        setEntrySoftOwnersList(new ItemList<KeyValuePair2<Integer, String>>());
    }

    /**
     * The dictionary's hard-owner flag.
     */

    @MemberName(value = "getHardOwnerFlag")
    @CadAttributeMapping(code = (short) 280, version = (short) 0, dxfName = objectTypeName)
    public final short getHardOwnerFlag() {
        return hardOwnerFlag;
    }

    /**
     * The dictionary's hard-owner flag.
     */

    @MemberName(value = "setHardOwnerFlag")
    @CadAttributeMapping(code = (short) 280, version = (short) 0, dxfName = objectTypeName)
    public final void setHardOwnerFlag(short value) {
        hardOwnerFlag = value;
    }

    /**
     * The dictionary's cloning flag.
     */

    @MemberName(value = "getCloningFlag")
    @CadAttributeMapping(code = (short) 281, version = (short) 0, dxfName = objectTypeName)
    public final short getCloningFlag() {
        return cloningFlag;
    }

    /**
     * The dictionary's cloning flag.
     */

    @MemberName(value = "setCloningFlag")
    @CadAttributeMapping(code = (short) 281, version = (short) 0, dxfName = objectTypeName)
    public final void setCloningFlag(short value) {
        cloningFlag = value;
    }

    /**
     * List of entry names.
     */

    public final List<String> getEntryNames() {
        return ItemList.toJava(getEntryNamesList());
    }

    /**
     * List of entry names.
     */

    public final ItemList<String> getEntryNamesList() {
        return entryNames;
    }

    /**
     * List of entry names.
     */

    public final void setEntryNames(List<String> value) {
        setEntryNamesList(ItemList.fromJava(value));
    }

    /**
     * List of entry names.
     */

    public final void setEntryNamesList(ItemList<String> value) {
        entryNames = value;
    }

    /**
     * List of entry values.
     */

    public final List<KeyValuePair2<Integer, String>> getEntrySoftOwners() {
        return ItemList.toJava(getEntrySoftOwnersList());
    }

    /**
     * List of entry values.
     */

    public final ItemList<KeyValuePair2<Integer, String>> getEntrySoftOwnersList() {
        return entrySoftOwners;
    }

    /**
     * List of entry values.
     */

    public final void setEntrySoftOwners(List<KeyValuePair2<Integer, String>> value) {
        setEntrySoftOwnersList(ItemList.fromJava(value));
    }

    /**
     * List of entry values.
     */

    public final void setEntrySoftOwnersList(ItemList<KeyValuePair2<Integer, String>> value) {
        entrySoftOwners = value;
    }

    /**
     * Gets the value with the specified key.
     */
    public final String get_Item(String key) {
        // A one-element array serves as the out parameter for tryGetValue.
        String[] value = {null};
        boolean found = tryGetValue(key, value);
        String result = value[0];
        if (found) {
            return result;
        }

        // Reached only when no name matches; a null key fails earlier, with ArgumentNullException2
        // from tryGetValue.
        throw new KeyNotFoundException2();
    }

    /**
     * Delegates to the three-argument overload and discards the found index.
     */
    public final boolean tryGetValue(String key, String[] value) {
        int defaultIndex = (Integer) TypeHelper.getDefaultValue(int.class);
        int[] index = {defaultIndex};
        boolean result_tryGetValueByIndex = tryGetValue(key, index, value);
        int foundIndex = index[0];
        return result_tryGetValueByIndex;
    }

    public final boolean tryGetValue(String key, int[] index, String[] value) {
        if (key == null) {
            throw new ArgumentNullException2("Key cannot be null.");
        }
        // Both outputs are reset to the TypeHelper defaults, so a failed lookup leaves no earlier
        // contents in the arrays.
        value[0] = (String) TypeHelper.getDefaultValue(String.class);
        index[0] = (Integer) TypeHelper.getDefaultValue(int.class);

        // Linear scan by position; with duplicate names the earliest entry is returned.
        // getEntrySoftOwnersList must hold an item at every position that entryNames does.
        for (int i = 0; i < getEntryNamesList().size(); i++) {
            if (Strings.areEqual(getEntryNamesList().get_Item(i), key)) {
                index[0] = getEntrySoftOwnersList().get_Item(i).getKey();
                value[0] = getEntrySoftOwnersList().get_Item(i).getValue();
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every entry whose pair value matches value under Strings.areEqual, in two passes:
     * first collect the positions, then delete them.
     */
    public final void removeByValue(String value) {
        ItemList<Integer> indexes = new ItemList<Integer>();

        // Positions are gathered first because deleting while scanning forward would skip the item
        // that moves into the deleted slot.
        for (int i = 0; i < getEntrySoftOwnersList().size(); i++) {
            if (Strings.areEqual(getEntrySoftOwnersList().get_Item(i).getValue(), value)) {
                indexes.addItem(i);
            }
        }

        Iterator iterator = indexes.iterator();
        int removed = 0;
        try {
            while (iterator.hasNext()) {
                // each earlier removal shifts the later entries down by one
                int idx = TypeHelper.unbox(iterator.next(), int.class).intValue() - removed;
                // Example: matches at 1 and 3 give removals at 1 and then at 3 - 1 = 2, which is
                // where old position 3 sits after the first removal. This holds because the
                // positions were collected in ascending order.
                getEntryNamesList().removeAt(idx);
                getEntrySoftOwnersList().removeAt(idx);
                removed++;
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // does this even when a removal throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
