/*
 * Parses an entry of four 16-bit fields and resolves its name and value through a map of
 * DirectoryKey objects indexed by nameIndex. isBasic, getBasicName and isKnown classify the name
 * by its position in CATEGORY_TABLE. Positions 0–15 are basic and each maps to a fixed replacement
 * name. Positions 16–28 are known but not basic.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;

class NameEntry {
    int nameIndex;
    int flags;
    int weight;
    int reserved;
    String name;
    /**
     * The key of the DirectoryKey stored at nameIndex.
     */
    int value;
    int counter = 0;

    /**
     * bArr must hold at least 8 bytes, and InvalidOperationException2 is thrown when nameIndex is
     * not below map.size().
     */
    public NameEntry(byte[] bArr, BoundedMap<Integer, DirectoryKey> map) {
        this.nameIndex = ByteConverter2.toUInt16(bArr, 0);
        // The mask keeps flags in 0..65535.
        this.flags = ByteConverter2.toUInt16(bArr, 2) & 65535;
        this.weight = ByteConverter2.toUInt16(bArr, 4);
        this.reserved = ByteConverter2.toUInt16(bArr, 6);
        // The name lookup runs before the bounds check and yields null when the map has no entry
        // for the index.
        this.name = map.containsKey(Integer.valueOf(65535 & this.nameIndex))
                ? map.get_Item(Integer.valueOf(65535 & this.nameIndex)).getName()
                : null;
        // Map keys are treated as indices 0..size()-1: with 4 entries, index 3 passes and index 4
        // throws.
        if ((this.nameIndex & '\uffff') >= map.size()) {
            throw new InvalidOperationException2();
        }
        // Reads the value from the same map entry the name came from, once the bounds check has
        // passed.
        this.value = map.get_Item(this.nameIndex & '\uffff').getKey();
    }

    final boolean isBasic() {
        // Returns true only for positions 0–15; any other position, including a name missing from
        // the table, gives false.
        switch (CATEGORY_TABLE.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    final String getBasicName() {
        // Each basic position returns its own fixed name, and any name outside positions 0–15
        // returns null.
        switch (CATEGORY_TABLE.indexOf(name)) {
            case 0:
                return XorStrings.decodeString(new byte[] {});
            case 1:
                return "";
            case 2:
                return XorStrings.decodeString(new byte[] {});
            case 3:
                return XorStrings.decodeString(new byte[] {});
            case 4:
                return XorStrings.decodeString(new byte[] {});
            case 5:
                return XorStrings.decodeString(new byte[] {});
            case 6:
                return XorStrings.decodeString(new byte[] {});
            case 7:
                return XorStrings.decodeString(new byte[] {});
            case 8:
                return XorStrings.decodeString(new byte[] {});
            case 9:
                return XorStrings.decodeString(new byte[] {});
            case 10:
                return XorStrings.decodeString(new byte[] {});
            case 11:
                return XorStrings.decodeString(new byte[] {});
            case 12:
                return XorStrings.decodeString(new byte[] {});
            case 13:
                return XorStrings.decodeString(new byte[] {});
            case 14:
                return XorStrings.decodeString(new byte[] {});
            case 15:
                return XorStrings.decodeString(new byte[] {});
            default:
                return null;
        }
    }

    final boolean isKnown() {
        // Every basic name counts as known, and positions 16–28 add the rest of the table.
        if (isBasic()) {
            return true;
        }
        switch (CATEGORY_TABLE.indexOf(name)) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds 29 names, and their order fixes the positions that isBasic, getBasicName and isKnown
     * test, so inserting or reordering entries changes those results.
     */
    private static final ChoiceMap CATEGORY_TABLE = new ChoiceMap(
            new String[]{
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {}),
                    XorStrings.decodeString(new byte[] {})});
}
