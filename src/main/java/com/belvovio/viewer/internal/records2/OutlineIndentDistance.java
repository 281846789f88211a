/*
 * Models an outline indent list of up to 255 float indents plus a 24-bit field. fromProperty reads
 * it back from a property, and equality compares the indent values alone. The layout is one count
 * byte, then the 24 bits, then four bytes per indent, which matches what
 * SprmFactory.createOutlineIndents writes.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class OutlineIndentDistance {
    private BitArray bits; // 24 bits
    private float[] indents;

    /**
     * More than 255 indents are rejected because the count is stored in one byte. The array is
     * kept as given, and the bits start all false.
     */
    public OutlineIndentDistance(float[] rgIndents) {
        if (rgIndents == null)
            throw new ArgumentNullException("rgIndents");
        if (rgIndents.length > 255)
            throw new ArgumentOutOfRangeException("rgIndents", "rgIndents MUST NOT contain more than 255 items");
        setIndents(rgIndents);
        setBits(new BitArray(24));
    }

    /**
     * Lengths from 128 to 255 come back negative as a signed byte, so callers mask with 0xFF to
     * read the count: 200 indents yield -56, and -56 & 0xFF is 200.
     */
    public byte getIndentCount() {
        return (byte) (getIndents().length & 0xFF);
    }

    public BitArray getBits() {
        return bits;
    }

    private void setBits(BitArray value) {
        bits = value;
    }

    public float[] getIndents() {
        return indents;
    }

    private void setIndents(float[] value) {
        indents = value;
    }

    public static OutlineIndentDistance createDefault() {
        return new OutlineIndentDistance(new float[]{0.5f, 0, 0.75f, 0.75f});
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // The runtime types must match exactly, so an instance of a subclass never equals a base
        // instance.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this)))
            return false;
        return isSameIndents((OutlineIndentDistance) obj);
    }

    @Override
    public int hashCode() {
        // Uses only the length, which equal objects share because isSameIndents requires equal
        // lengths; the bits take no part in equality or hashing.
        return getIndents().length;
    }

    public boolean isSameIndents(OutlineIndentDistance other) {
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        if (getIndents().length != other.getIndents().length)
            return false;
        for (int i = 0; i < getIndents().length; i++) {
            // Float.MIN_VALUE is the smallest positive float, so only differences below it pass:
            // 0.75 against 0.75 matches, while 0.75 against 0.7500001 does not.
            if (MathUtils.abs(getIndents()[i] - other.getIndents()[i]) > Float.MIN_VALUE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires property id 0x1C12 and throws before reading anything for any other id; the fields
     * are read in serialized order.
     */
    public static OutlineIndentDistance fromProperty(Property property) {
        if (property.getId().getValue() != 0x1C12) {
            throw new ArgumentException("Property of format RgOutlineIndentDistance is expected");
        }

        BitReader reader = new BitReader(property.getFourBytesValue().getBytes());

        byte indentCount = reader.readByte();
        BitArray bits = reader.readBitArray(24);
        // Masking keeps the count between 0 and 255, so the constructor's size check always passes
        // here.
        float[] indents = new float[indentCount & 0xFF];

        for (int i = 0; i < indents.length; i++) {
            indents[i] = reader.readFloat();
        }

        OutlineIndentDistance outlineIndentDistance = new OutlineIndentDistance(indents);
        // Replaces the zeroed bits made by the constructor with the bits that were read.
        outlineIndentDistance.setBits(bits);
        return outlineIndentDistance;
    }
}
