package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

/**
 * Represents a data block.
 */
public class DataBlock2 extends TypedBase {
    /**
     * The data.
     */
    public byte[] data;
    /**
     * The index.
     */
    public int index;
    /**
     * The count.
     */
    public int count;
    /**
     * The label.
     */
    public String label;
    /**
     * The size.
     */
    public int size;

    /**
     * Initializes a new instance of the {@link DataBlock2} class.
     */
    public DataBlock2() {
    }

    /**
     * Copies the fields of this data block into the destination.
     *
     * @param destination The data block to copy into; a new one is used when null.
     */
    public void copyTo(DataBlock2 destination) {
        // A null destination is replaced only in the local variable, so the fields are copied into
        // a block the caller never sees.
        if (destination == null) {
            destination = new DataBlock2();
        }

        // This is a shallow copy: the data array is shared, not duplicated.
        destination.data = data;
        destination.index = index;
        destination.count = count;
        destination.label = label;
        destination.size = size;
    }

    public DataBlock2 copy() {
        DataBlock2 item = new DataBlock2();
        copyTo(item);
        return item;
    }

    /**
     * clone and Clone both return the same shallow copy as copy().
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Checks whether this datablock is equals with the other one.
     *
     * @param other The other data block.
     * @return true if all fields are equal; otherwise, false.
     */
    private boolean contentEquals(DataBlock2 other) {
        return ObjectUtils.areEqual(other.data, this.data) && other.index == this.index && other.count == this.count && ObjectUtils.areEqual(other.label, this.label) && other.size == this.size;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare with this instance.
     * @return True if obj is an instance of DataBlock2 and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Null never matches, and the same reference matches before any field comparison. Subclass
        // instances pass the instanceof check.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else if (!(obj instanceof DataBlock2)) {
            return false;
        } else {
            return this.contentEquals((DataBlock2) obj);
        }
    }

    /**
     * Creates a new {@link DataBlock2} instance that is a copy of the current instance.
     *
     * @return A new {@link DataBlock2} that is a copy of this instance.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
