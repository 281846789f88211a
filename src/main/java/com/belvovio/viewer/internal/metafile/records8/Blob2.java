/*
 * Holds a record's reference rectangle, an offset and a raw byte payload, with value equality over
 * them plus the base state checked by equalsBase. The payload array is stored by setData and
 * returned by getData as the same reference, with no copy, so editing it afterwards changes this
 * record's equality and hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class Blob2 extends IntFieldsRecord {
    public Blob2(DocumentObject document) {
        super(document);
    }

    private Rect2 reference;

    private long offset;

    private byte[] data;

    public final Rect2 getReference() {
        return reference;
    }

    public final void setReference(Rect2 value) {
        reference = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }
    // method
    // Description: Compares the specific instance with a Blob2 instance for equality

    protected final boolean equalsFields(Blob2 other) {
        // The payload goes through GeometryHelper.bytesEqual rather than ==, while hashCode hashes
        // it through SystemArray.wrap; the two must keep agreeing on what counts as the same
        // bytes.
        return super.equalsBase(other) && ObjectUtils.equalsValue(reference, other.reference) &&
                offset == other.offset && GeometryHelper.bytesEqual(data, other.data);
    }
    // method
    // Description: Compares the specific instance with another object for equality

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return this.equalsFields((Blob2) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ (this.reference != null ? this.reference.hashCode() : 0);
        // The (int) cast keeps only the low 32 bits of offset, so offsets differing only in their
        // upper 32 bits hash alike.
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ (this.data != null ? SystemArray.wrap(this.data).hashCode() : 0);
        return result;
    }


}
