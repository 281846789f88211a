/*
 * Holds a name and two byte arrays for one metadata record, each field guarded by its own lock
 * object, so reading or replacing one field never waits on another. The name is kept as a
 * FixedLengthString: when set from a String its length is capped at MAX_BYTE_VALUE, while
 * setNameBytes takes raw bytes without that cap. Equality and hashing work on the contents of all
 * three fields. copy builds an independent instance with cloned arrays, and deepClone returns that
 * copy.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metadata;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.strings.FixedLengthString;

public class TiffMetadata implements DeepCloneable {
    /**
     * Largest length setName passes to FixedLengthString; longer strings are given this length.
     */
    public static final int MAX_BYTE_VALUE = 255;
    /**
     * Three separate monitors, one per field, so getters and setters of different fields can run
     * at the same time.
     */
    private final Object nameLock = new Object();
    private final Object firstDataLock = new Object();
    private final Object secondDataLock = new Object();
    private byte[] firstData;
    private byte[] secondData;
    private FixedLengthString name;

    public TiffMetadata() {
    }

    /**
     * The name goes through setName so the length cap applies, but both arrays are stored by
     * reference, so later changes by the caller show up here.
     */
    public TiffMetadata(String name, byte[] firstData, byte[] secondData) {
        setName(name);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public final byte[] getFirstData() {
        synchronized (firstDataLock) {
            return firstData;
        }
    }

    public final void setFirstData(byte[] firstData) {
        synchronized (firstDataLock) {
            this.firstData = firstData;
        }
    }

    public final byte[] getSecondData() {
        synchronized (secondDataLock) {
            return secondData;
        }
    }

    public final void setSecondData(byte[] secondData) {
        synchronized (secondDataLock) {
            this.secondData = secondData;
        }
    }

    public final String getName() {
        synchronized (nameLock) {
            return name == null ? null : name.toString();
        }
    }

    public final void setName(String name) {
        synchronized (nameLock) {
            if (name == null) {
                this.name = null;
            } else {
                // The length argument is the smaller of 255 and the string length, e.g. a
                // 300-character name gets length 255 and a 10-character name keeps 10.
                this.name = new FixedLengthString(name, MathHelper.Min(MAX_BYTE_VALUE, name.length()));
            }
        }
    }

    public final byte[] getNameBytes() {
        synchronized (nameLock) {
            return name == null ? null : name.toBytes();
        }
    }

    public final void setNameBytes(byte[] nameBytes) {
        synchronized (nameLock) {
            if (nameBytes == null) {
                name = null;
            } else {
                // Unlike setName, no length limit is applied to byte input.
                name = new FixedLengthString(nameBytes);
            }
        }
    }

    public final boolean hasName() {
        synchronized (nameLock) {
            // A null name counts as no name; otherwise FixedLengthString decides emptiness.
            return name == null ? false : name.isNotEmpty();
        }
    }

    public static boolean areEqual(TiffMetadata left, TiffMetadata right) {
        // Both null gives true and exactly one null gives false, so only two non-null instances
        // reach the content comparison.
        if (TypeNames.referenceEquals(left, null)) {
            return TypeNames.referenceEquals(right, null);
        }
        if (TypeNames.referenceEquals(right, null)) {
            return TypeNames.referenceEquals(left, null);
        }
        return left.isEqualTo(right);
    }

    public static boolean areNotEqual(TiffMetadata left, TiffMetadata right) {
        return !(TiffMetadata.areEqual(left, right));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TiffMetadata && isEqualTo((TiffMetadata) o);
    }

    /**
     * Compares names with FixedLengthString.areEqual and arrays by content rather than identity;
     * other must not be null since its fields are read directly, and no lock is taken here.
     */
    public final boolean isEqualTo(TiffMetadata other) {
        return FixedLengthString.areEqual(name, other.name)
                && ArrayUtil.equalsBytes(firstData, other.firstData)
                && ArrayUtil.equalsBytes(secondData, other.secondData);
    }

    @Override
    public int hashCode() {
        // Starts at 17 and, for each contribution, multiplies by 23 and adds, so order matters;
        // null fields add nothing. With only firstData set, holding one byte b, the result is 17 *
        // 23 + ByteUtils.toInt32(b), that is 391 plus the converted byte.
        int result = 17;
        synchronized (nameLock) {
            if (name != null) {
                result = result * 23 + name.hashCode();
            }
        }
        synchronized (firstDataLock) {
            if (firstData != null) {
                for (byte t : firstData) {
                    result = result * 23 + ByteUtils.toInt32(t);
                }
            }
        }
        synchronized (secondDataLock) {
            if (secondData != null) {
                for (byte t : secondData) {
                    result = result * 23 + ByteUtils.toInt32(t);
                }
            }
        }
        return result;
    }

    public final TiffMetadata copy() {
        // Each field is read under its own lock. Arrays are cloned so the copy shares no buffer
        // with this instance, and the name goes back through the constructor's setName call, so
        // the length cap is applied again.
        String name;
        synchronized (nameLock) {
            name = this.name == null ? null : this.name.toString();
        }
        byte[] fd;
        synchronized (firstDataLock) {
            fd = firstData == null ? null : (byte[]) firstData.clone();
        }
        byte[] sd;
        synchronized (secondDataLock) {
            sd = secondData == null ? null : (byte[]) secondData.clone();
        }
        return new TiffMetadata(name, fd, sd);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
