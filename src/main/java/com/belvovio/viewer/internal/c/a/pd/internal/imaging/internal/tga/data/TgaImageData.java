/*
 * Holds the variable-length parts of a TGA image: an optional ID string, a color map and the pixel
 * bytes. Each field has its own lock, and each getter or setter takes only that field's lock. The
 * ID is stored as a FixedString and can be set from a String, which is length-limited, or from raw
 * bytes, which are not. The arrays are stored and returned by reference, so callers share them;
 * only copy makes new arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.data;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FixedString;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class TgaImageData implements DeepCloneable2 {

    /**
     * 255 is the largest value an unsigned byte can hold.
     */
    public static final int MAX_ID_LENGTH = 255;
    private final Object idLock = new Object();
    private final Object colorMapLock = new Object();
    private final Object imageDataLock = new Object();
    private byte[] colorMap;
    private byte[] imageData;
    private FixedString imageId;

    public TgaImageData() {
        // Default constructor
    }

    /**
     * The ID goes through setImageId, so it gets the same length limit, but both arrays are kept
     * as given without copying.
     */
    public TgaImageData(String imageId, byte[] colorMap, byte[] imageData) {
        this.setImageId(imageId);
        this.colorMap = colorMap;
        this.imageData = imageData;
    }

    public final byte[] getColorMap() {
        synchronized (this.colorMapLock) {
            return this.colorMap;
        }
    }

    public final void setColorMap(byte[] value) {
        synchronized (this.colorMapLock) {
            this.colorMap = value;
        }
    }

    public final byte[] getImageData() {
        synchronized (this.imageDataLock) {
            return this.imageData;
        }
    }

    public final void setImageData(byte[] value) {
        synchronized (this.imageDataLock) {
            this.imageData = value;
        }
    }

    public final String getImageId() {
        synchronized (this.idLock) {
            return this.imageId == null ? null : this.imageId.toString();
        }
    }

    public final void setImageId(String value) {
        synchronized (this.idLock) {
            if (value == null) {
                this.imageId = null;
            } else {
                // The length passed is min(255, value.length()): a 300-character value gives 255,
                // and a 10-character value gives 10.
                this.imageId = new FixedString(value, MathHelper.min(MAX_ID_LENGTH, value.length()));
            }
        }
    }

    public final byte[] getImageIdBytes() {
        synchronized (this.idLock) {
            return this.imageId == null ? null : this.imageId.toBytes();
        }
    }

    public final void setImageIdBytes(byte[] value) {
        synchronized (this.idLock) {
            if (value == null) {
                this.imageId = null;
            } else {
                // Unlike setImageId, this applies no 255 limit; the bytes go to FixedString as
                // given.
                this.imageId = new FixedString(value);
            }
        }
    }

    public final boolean hasImageId() {
        synchronized (this.idLock) {
            // An ID object that exists but reports no value counts as absent, so this can return
            // false even though the ID field is set.
            return this.imageId == null ? false : this.imageId.hasValue();
        }
    }

    public static boolean areEqual(TgaImageData left, TgaImageData right) {
        // Two nulls are equal and one null alone is not; fields are compared through matches only
        // when both sides are present.
        if (ObjectUtils.referenceEquals(left, null)) {
            return ObjectUtils.referenceEquals(right, null);
        }

        if (ObjectUtils.referenceEquals(right, null)) {
            return ObjectUtils.referenceEquals(left, null);
        }

        return left.matches(right);
    }

    public static boolean notEqual(TgaImageData left, TgaImageData right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object that) {
        return this == that || ((that instanceof TgaImageData) && this.matches((TgaImageData) that));
    }

    public final boolean matches(TgaImageData that) {
        // Compares content rather than references: the ID through FixedString.areEqual and both
        // arrays through ArgumentChecks.arraysEqual.
        return FixedString.areEqual(this.imageId, that.imageId)
                && ArgumentChecks.arraysEqual(this.colorMap, that.colorMap)
                && ArgumentChecks.arraysEqual(this.imageData, that.imageData);
    }

    @Override
    public int hashCode() {
        // The hash starts at 17, and the ID and then every byte of both arrays are folded in with
        // multiplier 23. A null field adds nothing, so a null array and an empty array hash the
        // same.
        int hash = 17;
        synchronized (this.idLock) {
            if (this.imageId != null) {
                hash = (23 * hash) + this.imageId.hashCode();
            }
        }

        synchronized (this.colorMapLock) {
            if (this.colorMap != null) {
                // Every byte counts: for a color map {1, 2} reached with hash h, the result is
                // 23*(23*h+1)+2.
                byte[] colorMapLocal = this.colorMap;
                int count = colorMapLocal.length;
                for (int index = 0; index < count; index++) {
                    byte value = colorMapLocal[index];
                    hash = (23 * hash) + ByteHelper.toInt(value);
                }
            }
        }

        synchronized (this.imageDataLock) {
            if (this.imageData != null) {
                byte[] imageDataLocal = this.imageData;
                int count = imageDataLocal.length;
                for (int index = 0; index < count; index++) {
                    byte value = imageDataLocal[index];
                    hash = (23 * hash) + ByteHelper.toInt(value);
                }
            }
        }

        return hash;
    }

    public final TgaImageData copy() {
        // Each field is read under its own lock, one after another, and the new instance is built
        // after all locks are released.
        String imageIdCloned;
        synchronized (this.idLock) {
            imageIdCloned = this.imageId == null ? null : this.imageId.toString();
        }

        byte[] colorMapClone;
        synchronized (this.colorMapLock) {
            // The arrays are cloned so that the copy shares no buffers with this instance. The ID
            // is passed as a String, so the constructor applies min(255, length) to it again.
            colorMapClone = this.colorMap == null ? null : (byte[]) this.colorMap.clone();
        }

        byte[] imageDataClone;
        synchronized (this.imageDataLock) {
            imageDataClone = this.imageData == null ? null : (byte[]) this.imageData.clone();
        }

        return new TgaImageData(imageIdCloned, colorMapClone, imageDataClone);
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
