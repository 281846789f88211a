package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.lib.platform.cd.system.sockets.CrossPaintContext;

/**
 * Represents a simple byte record containing a type id and some raw data.
 */
public class ByteRecord {
    /**
     * The first two bytes hold the type id; the payload begins at index 2.
     */
    private byte[] data;

    /**
     * Creates a new empty record with the specified type id and size.
     *
     * @param type The type id.
     * @param size The size of the record, in bytes.  Must be at least 2.
     */
    public ByteRecord(int type, int size) {
        // Two bytes are the minimum because the type id occupies them.
        if (size < 2)
            throw new ArgumentOutOfRangeException2("size is too small");

        data = new byte[size];
        // Low byte of the type goes first. Type 258 starts the record with bytes 2 and 1, and
        // getValue rebuilds 2 + (1 << 8) = 258.
        data[0] = (byte) type;
        data[1] = TypeHelper.toByte(type >> 8, 9);
    }

    /**
     * Gets the type id.
     */
    public int getValue() {
        return TypeHelper.toInt(data[0], 6) + (TypeHelper.toInt(data[1], 6) << 8);
    }

    /**
     * Gets the size of the entire record in bytes.
     */
    public int getSize() {
        return data.length;
    }

    /**
     * Gets the byte value at the specified index.
     *
     * @param index A byte index, &gt;= 0 and &lt; {@link #getSize}.
     */
    public byte getByte(int index) {
        return data[index];
    }

    /**
     * Sets a byte value at the specified index.
     *
     * @param index A byte index, &gt;= 0 and &lt; {@link #getSize}.
     * @param b     A byte value.
     */
    public void setByte(int index, byte b) {
        data[index] = b;
    }

    /**
     * Returns a string that represents the current Object.
     *
     * @return A string that represents the current Object.
     */
    @Override
    public String toString() {
        // The name lookup uses only the low type byte. The printed size includes the two header
        // bytes.
        String type = EnumUtil.toString(CrossPaintContext.class, TypeHelper.toInt(data[0], 6));
        int size = data.length;
        String s = Strings.concat(new String[]{type, ":", IntFormatter.format(size), ":{"});
        // Prints payload bytes from index 2, with commas only between values.
        for (int i = 2; i < size; i++) {
            int b = TypeHelper.toInt(data[i], 6);
            s = Strings.concat(new String[]{s, IntFormatter.format(b)});
            if (i < size - 1)
                s = Strings.concat(new String[]{s, ","});
        }
        s = Strings.concat(new String[]{s, "}"});
        return s;
    }

    /**
     * Determines whether the specified Object is equal to the current Object.
     *
     * @param obj The Object to compare with the current Object.
     * @return <code>true</code> if the specified Object is equal to the current Object; otherwise, <code>false</code>.
     */
    @Override
    public boolean equals(Object obj) {
        // Anything that is not a ByteRecord is unequal. Since the header bytes are compared too,
        // records with different types never match.
        ByteRecord record = TypeHelper.tryCast(obj, ByteRecord.class);
        if (record == null)
            return false;

        if (record.data.length != this.data.length)
            return false;

        byte[] otherData = record.data;
        for (int i = 0; i < this.data.length; i++) {
            int a = TypeHelper.toInt(otherData[i], 6);
            int b = TypeHelper.toInt(data[i], 6);

            if (a != b)
                return false;
        }
        return true;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Sum of byte value plus index. Equal arrays hash equally, but {1,0} and {0,1} both give
        // 2.
        int hashCode = 0;
        for (int i = 0; i < data.length; i++) {
            hashCode += (data[i] & 0xFF) + i;
        }
        return hashCode;
    }
}
