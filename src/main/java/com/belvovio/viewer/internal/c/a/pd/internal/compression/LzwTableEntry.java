package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class LzwTableEntry extends CloneableBase {
    /**
     * First character of the string.
     */
    public byte firstChar;
    /**
     * 8 bit character following the prefix character string.
     */
    public byte character;
    /**
     * Offset in the string table to the prefix character string code.
     */
    public int prefixOffset;
    /**
     * String length without its first character.
     */
    public int length;

    /**
     * Copies the current instance to the specified LzwTableEntry.
     *
     * @param destination The destination instance.
     */
    public void copyTo(LzwTableEntry destination) {
        // Copy firstChar.
        destination.firstChar = firstChar;
        // Copy character.
        destination.character = character;
        // Copy prefixOffset.
        destination.prefixOffset = prefixOffset;
        // Copy length.
        destination.length = length;
    }

    /**
     * Creates a copy of current LzwTableEntry.
     *
     * @return A copy of current LzwTableEntry.
     */
    public LzwTableEntry copy() {
        LzwTableEntry lzwTableEntryCopy = new LzwTableEntry();
        copyTo(lzwTableEntryCopy);
        return lzwTableEntryCopy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameFields(LzwTableEntry otherObj) {
        // Check fields for equality.
        if (otherObj.firstChar != firstChar)
            return false;
        if (otherObj.character != character)
            return false;
        if (otherObj.prefixOffset != prefixOffset)
            return false;

        return otherObj.length == length;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof LzwTableEntry))
            return false;
        return hasSameFields((LzwTableEntry) obj);
    }

    public static boolean areEqual(LzwTableEntry objA, LzwTableEntry objB) {
        return objA.equals(objB);
    }

    @Override
    public int hashCode() {
        int hashResult = firstChar;

        hashResult = (hashResult * 31) + character;

        hashResult = (hashResult * 31) + prefixOffset;

        hashResult = (hashResult * 31) + length;

        return hashResult;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destObject) {
        copyTo((LzwTableEntry) destObject);
    }
}
