package com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;

/**
 * The IFD directory entry(field).
 */
public class IfdField implements DeepCloneable2 {
    public static final int MAX_VALUE_COUNT = 10;

    // Size of the tag and offset header in bytes.
    private static final int HEADER_SIZE = 6;

    /**
     * Guards only _data. Tag and offset are read and written without it.
     */
    private final Object lock = new Object();
    private int _tag = 0;
    private long _offset = 0;
    private byte[] _data = null;

    /**
     * Initializes a new instance of the IfdField class.
     */
    public IfdField() {
    }

    /**
     * Initializes a new instance of the IfdField class with other field parameters.
     *
     * @param field The field.
     */
    public IfdField(IfdField field) {
        if (field == null) {
            throw new ArgumentNullException("field");
        }

        this._tag = field._tag;
        this._offset = field._offset;
        // The data array is cloned, so the copy and the source never share bytes.
        this._data = field._data != null ? field._data.clone() : null;
    }

    /**
     * Initializes a new instance of the IfdField class with tag and offset.
     *
     * @param tag    The tag.
     * @param offset The offset.
     */
    public IfdField(int tag, long offset) {
        this(tag, offset, null);
    }

    /**
     * Initializes a new instance of the IfdField class.
     *
     * @param tag    The tag.
     * @param offset The offset.
     * @param data   The data.
     */
    public IfdField(int tag, long offset, byte[] data) {
        this._tag = tag;
        this._offset = offset;
        // The array is stored without copying, so the caller keeps a shared reference to it.
        this._data = data;
    }

    /**
     * Initializes a new instance of the IfdField class.
     *
     * @param fieldBytes The field bytes.
     */
    public IfdField(byte[] fieldBytes) {
        if (fieldBytes == null) {
            throw new ArgumentNullException("fieldBytes");
        }

        // Six bytes is the smallest accepted input: a 16-bit tag plus a 32-bit offset.
        if (fieldBytes.length < HEADER_SIZE) {
            throw new ArgumentOutOfRangeException("fieldBytes must be >= " + HEADER_SIZE + ".");
        }

        // Tag comes unsigned from bytes 0-1 and offset unsigned from bytes 2-5, so neither is
        // negative after this constructor.
        this._tag = ByteConverter2.toUInt16(fieldBytes, 0);
        this._offset = ByteConverter2.toUInt32(fieldBytes, 2);
        // Bytes after the header become the data, so 10 input bytes give 4 data bytes. Exactly 6
        // bytes leave data null, not empty, and getDataLength then returns -1.
        if (fieldBytes.length > HEADER_SIZE) {
            this._data = ArgumentChecks.subArray(fieldBytes, HEADER_SIZE, fieldBytes.length - HEADER_SIZE);
        }
    }

    /**
     * Gets the field type.
     *
     * @return Field type.
     */
    public final int getTag() {
        return this._tag;
    }

    /**
     * Sets the field type.
     *
     * @param value Field type.
     */
    public final void setTag(int value) {
        this._tag = value;
    }

    /**
     * Gets the data offset.
     *
     * @return Data offset.
     */
    public final long getOffset() {
        return this._offset;
    }

    /**
     * Sets the data offset.
     *
     * @param value Data offset.
     */
    public final void setOffset(long value) {
        this._offset = value;
    }

    /**
     * Gets the data bytes.
     *
     * @return Data bytes.
     */
    public final byte[] getData() {
        synchronized (lock) {
            // Returns the stored array itself, not a copy.
            return this._data;
        }
    }

    /**
     * Sets the data bytes.
     *
     * @param value Data bytes.
     */
    public final void setData(byte[] value) {
        synchronized (lock) {
            // Stores the given array itself, not a copy.
            this._data = value;
        }
    }

    /**
     * Gets the length of the data.
     *
     * @return Data length.
     */
    public final int getDataLength() {
        // -1 marks missing data and stays distinct from an empty array, which gives 0.
        if (getData() == null) {
            return -1;
        }

        return getData().length;
    }

    /**
     * Determines whether the specified IfdFields are equal.
     *
     * @param first  The first IfdField.
     * @param second The second IfdField.
     * @return True if the IfdFields are equal; otherwise, false.
     */
    public static boolean areEqual(IfdField first, IfdField second) {
        // Null on both sides counts as equal, and null on one side as unequal.
        if (ObjectUtils.referenceEquals(first, null)) {
            return ObjectUtils.referenceEquals(second, null);
        }

        if (ObjectUtils.referenceEquals(second, null)) {
            return ObjectUtils.referenceEquals(first, null);
        }

        return first.equalsField(second);
    }

    /**
     * Determines whether the specified IfdFields are not equal.
     *
     * @param first  The first IfdField.
     * @param second The second IfdField.
     * @return <c>true</c> if the specified IfdFields are not equal; otherwise, <c>false</c>.
     */
    public static boolean areNotEqual(IfdField first, IfdField second) {
        return !areEqual(first, second);
    }

    /**
     * Determines whether the specified objects are equal.
     *
     * @param other The object to compare.
     * @return True if the object is equal; otherwise, false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        return other instanceof IfdField && equalsField((IfdField) other);
    }

    /**
     * Determines whether the specified Structs are equal.
     *
     * @param other The Struct to compare.
     * @return <c>true</c> if the specified Struct is equal to the current Struct; otherwise, <c>false</c>.
     */
    public final boolean equalsField(IfdField other) {
        // Tag, offset and data all take part. hashCode mixes the same three, so equal fields get
        // equal hashes.
        return this._tag == other._tag
                && this._offset == other._offset
                && ArgumentChecks.arraysEqual(this._data, other._data);
    }

    /**
     * Returns the hash code for this structure.
     *
     * @return A 32-bit signed integer.
     */
    @Override
    public int hashCode() {
        // 17/23 mix of tag, offset and each data byte in order. Overflow wraps.
        int h = 17;
        h = (h * 23) + IntHasher.hash(this._tag);
        h = (h * 23) + LongFormatter.hash(this._offset);
        synchronized (lock) {
            if (this._data != null) {
                for (final byte dataByte : this._data) {
                    h = (h * 23) + ByteHelper.toInt(dataByte);
                }
            }
        }

        return h;
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @return IFD field.
     */
    public final IfdField copy() {
        return new IfdField(this);
    }

    /**
     * Converts the current field to byte array.
     *
     * @return Byte array.
     */
    public final byte[] toBytes() {
        int dataLength;
        synchronized (lock) {
            // Null data is written as length 0 here, while getDataLength reports -1 for it.
            dataLength = this._data == null ? 0 : this._data.length;
        }

        // Only tag, offset and data length are written, in that order, never the data bytes
        // themselves.
        return new DataWriter()
                .writeTyped(this._tag, 8)
                .writeTyped(this._offset, 10)
                .writeTyped(dataLength, 9)
                .toBytes();
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        return this.copy();
    }
}
