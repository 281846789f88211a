package com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.ListEquality;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.streams.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;

/**
 * The collection of IFD directory entries(fields).
 */
public class FieldCollection implements DeepCloneable2 {
    /**
     * Monitor for each access to the field list below; one lock per instance.
     */
    private final Object lock = new Object();
    private ItemList<IfdField> fields;

    /**
     * Initializes a new instance of the FieldCollection class.
     */
    public FieldCollection() {
        fields = new ItemList<IfdField>();
    }

    /**
     * Initializes a new instance of the FieldCollection class.
     *
     * @param fields The fields.
     */
    public FieldCollection(ItemList<IfdField> fields) {
        // A null list is rejected, so the lock-holding methods never get a null list from this
        // constructor.
        if (fields == null) {
            throw new ArgumentNullException("fields");
        }

        // The given list is kept as is, not copied, so later changes made through the caller's
        // reference show up here.
        this.fields = fields;
    }

    /**
     * Gets the fields.
     *
     * @return Value.
     */
    public final ItemList<IfdField> getFields() {
        // Returns the live list. The lock covers only reading the reference, not later use of the
        // list.
        synchronized (lock) {
            return this.fields;
        }
    }

    /**
     * Gets the count of fields.
     *
     * @return Value.
     */
    public final int getCount() {
        synchronized (lock) {
            return this.fields.size();
        }
    }

    /**
     * Gets the field with the specified index.
     *
     * @param index The index of field.
     * @return Value.
     */
    public final IfdField getField(int index) {
        synchronized (lock) {
            return this.fields.get_Item(index);
        }
    }

    /**
     * Sets the field with the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    public final void setField(int index, IfdField value) {
        synchronized (lock) {
            this.fields.set_Item(index, value);
        }
    }

    /**
     * Determines whether the specified FieldCollections are equal.
     *
     * @param fieldCollection1 The first FieldCollection to compare.
     * @param fieldCollection2 The second FieldCollection to compare.
     * @return <c>true</c> if the specified FieldCollections are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(FieldCollection fieldCollection1, FieldCollection fieldCollection2) {
        // Null on both sides counts as equal, and null on one side as unequal.
        if (ObjectUtils.referenceEquals(fieldCollection1, null)) {
            return ObjectUtils.referenceEquals(fieldCollection2, null);
        }
        if (ObjectUtils.referenceEquals(fieldCollection2, null)) {
            return ObjectUtils.referenceEquals(fieldCollection1, null);
        }
        return fieldCollection1.equalsFields(fieldCollection2);
    }

    /**
     * Determines whether the specified FieldCollections are not equal.
     *
     * @param fieldCollection1 The first FieldCollection to compare.
     * @param fieldCollection2 The second FieldCollection to compare.
     * @return <c>true</c> if the specified FieldCollections are not equal; otherwise, <c>false</c>.
     */
    public static boolean areNotEqual(FieldCollection fieldCollection1, FieldCollection fieldCollection2) {
        return !areEqual(fieldCollection1, fieldCollection2);
    }

    /**
     * Determines whether the specified <see cref="T:System.Object"/> is equal to the current
     * <see cref="T:System.Object"/>.
     *
     * @param obj The object to compare with the current object.
     * @return <c>true</c> if the specified <see cref="T:System.Object"/> is equal to the current
     * <see cref="T:System.Object"/>; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        return obj instanceof FieldCollection && equalsFields((FieldCollection) obj);
    }

    /**
     * Determines whether the specified FieldCollection is equal to the current FieldCollection.
     *
     * @param obj The object to compare with the current object.
     * @return <c>true</c> if the specified FieldCollection is equal to the current FieldCollection; otherwise, <c>false</c>.
     */
    public final boolean equalsFields(FieldCollection obj) {
        return ListEquality.equalsLists(this.fields, obj.fields);
    }

    /**
     * Returns the hashcode for this structure.
     *
     * @return A 32-bit signed integer.
     */
    @Override
    public int hashCode() {
        // The 17/23 mix runs over the fields' own hash codes in list order and wraps on overflow,
        // so the same fields in another order usually hash differently.
        int h = 17;
        synchronized (lock) {
            if (this.fields != null) {
                for (int i = 0; i < this.fields.size(); i++) {
                    h = (h * 23) + this.fields.get_Item(i).hashCode();
                }
            }
        }

        return h;
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @return IFD fields.
     */
    public final FieldCollection copyFields() {
        // Each field goes through IfdField.copy, which clones its data array, so the result shares
        // no field or data bytes with this instance.
        ItemList<IfdField> fields = new ItemList<IfdField>();
        synchronized (lock) {
            for (int i = 0; i < this.fields.size(); i++) {
                fields.addItem(this.fields.get_Item(i).copy());
            }
        }

        return new FieldCollection(fields);
    }

    /**
     * Converts the current fields to byte array.
     *
     * @return Byte array.
     */
    public final byte[] toBytes() {
        ByteSink byteSink;
        synchronized (lock) {
            if (this.fields == null) {
                throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Exception("Fields is null.");
            }

            int fieldCount = this.fields.size();
            // The count goes out in 16 bits, so it is clamped first: 70000 fields give 65535.
            int countValue = MathHelper.min(65535, fieldCount) & 0xFFFF;

            // Layout is a 2-byte count, then per field a 16-bit tag, an unsigned 32-bit offset and
            // a 32-bit data length. Three fields give 2 + 3 * 10 = 32 bytes.
            byteSink = new ByteSink(ByteConverter2.toBytes16(countValue));
            for (int i = 0; i < fieldCount; i++) {
                IfdField field = this.fields.get_Item(i);
                byteSink.write(ByteConverter2.toBytes16(field.getTag()));
                byteSink.write(ByteConverter2.toUInt32Bytes(field.getOffset()));
                // getDataLength gives -1 for a field with no data, and that value is written as
                // is.
                byteSink.write(ByteConverter2.toBytes32(field.getDataLength()));
            }
        }

        return byteSink.toBytes();
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        return this.copyFields();
    }
}
