/*
 * Represents the fixed 18-byte TGA header and converts it to and from bytes. The parsing
 * constructor takes bytes 0-2 as the ID length, colour-map type and image type. It hands the five
 * bytes at offset 3 to ColorMapSpecification and the ten bytes at offset 8 to ImageSpecification,
 * and toBytes writes the same layout back. Each of the two nested specification references is
 * guarded by its own lock, while the three byte fields are plain. copy round-trips through toBytes
 * and the byte constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class TgaHeader implements DeepCloneable2 {
    /**
     * Exact length the parsing constructor requires: 3 single bytes + 5 colour-map bytes + 10
     * image-spec bytes = 18.
     */
    public static final int headerLength = 18;
    private static final int colorMapOffset = 3;
    private static final int imageSpecOffset = 8;

    /**
     * Separate monitors for the two specification references, so reading or writing one never
     * blocks the other.
     */
    private final Object colorMapLock = new Object();
    private final Object imageSpecLock = new Object();
    private ColorMapSpecification colorMapSpec = new ColorMapSpecification();
    /**
     * A new header is marked as having no colour map, has image type 0 and holds empty
     * specifications.
     */
    private byte colorMapType = ColorMapType.noColorMap;
    private byte idLength;
    private ImageSpecification imageSpec = new ImageSpecification();
    private byte imageType = 0;

    public TgaHeader() {
    }

    public TgaHeader(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("headerBytes");
        if (bytes.length != headerLength)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"headerBytes Length must be equal ", Int32Helper.toString(headerLength), "."}));

        this.idLength = bytes[0];
        this.colorMapType = bytes[1];
        this.imageType = bytes[2];
        // Offset 3 plus 5 bytes ends at index 7, so the image specification starts at 8.
        this.colorMapSpec = new ColorMapSpecification(ArgumentChecks.subArray(bytes, colorMapOffset, ColorMapSpecification.specificationLength));
        this.imageSpec = new ImageSpecification(ArgumentChecks.subArray(bytes, imageSpecOffset, 10));
    }

    /**
     * Returns the stored instance itself, so changes made through it alter this header.
     */
    public final ColorMapSpecification getColorMapSpec() {
        synchronized (colorMapLock) {
            return colorMapSpec;
        }
    }

    public final void setColorMapSpec(ColorMapSpecification value) {
        synchronized (colorMapLock) {
            colorMapSpec = value;
        }
    }

    public final boolean isColorMapped() {
        // Only the exact byte 1 counts as colour-mapped; a parsed 0 or any other code reads as
        // false.
        return colorMapType == ColorMapType.colorMap;
    }

    /**
     * Writes only 0 or 1, so any other type code read from bytes is replaced once this is called.
     */
    public final void setColorMapped(boolean value) {
        if (value) {
            colorMapType = (byte) ColorMapType.colorMap;
        } else {
            colorMapType = (byte) ColorMapType.noColorMap;
        }
    }

    public final byte getIdLength() {
        return idLength;
    }

    public final void setIdLength(byte value) {
        idLength = value;
    }

    public final ImageSpecification getImageSpec() {
        synchronized (imageSpecLock) {
            return imageSpec;
        }
    }

    public final void setImageSpec(ImageSpecification value) {
        synchronized (imageSpecLock) {
            imageSpec = value;
        }
    }

    public final byte getImageType() {
        return imageType;
    }

    public final void setImageType(byte value) {
        imageType = value;
    }

    public static boolean areEqual(TgaHeader objA, TgaHeader objB) {
        if (ObjectUtils.referenceEquals(objA, null))
            return ObjectUtils.referenceEquals(objB, null);

        if (ObjectUtils.referenceEquals(objB, null))
            return ObjectUtils.referenceEquals(objA, null);

        return objA.isEqualTo(objB);
    }

    public static boolean areNotEqual(TgaHeader objA, TgaHeader objB) {
        return !areEqual(objA, objB);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof TgaHeader && isEqualTo((TgaHeader) obj);
    }

    /**
     * Nested specifications are compared null-tolerantly, so two headers whose corresponding specs
     * are both null are still equal.
     */
    public final boolean isEqualTo(TgaHeader other) {
        return this.idLength == other.idLength
                && this.colorMapType == other.colorMapType
                && this.imageType == other.imageType
                && ColorMapSpecification.areEqual(this.colorMapSpec, other.colorMapSpec)
                && ImageSpecification.areEqual(this.imageSpec, other.imageSpec);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 23 + ByteHelper.toInt(this.idLength);
        hash = hash * 23 + EnumUtil.unsignedByteBits(this.colorMapType);
        hash = hash * 23 + EnumUtil.unsignedByteBits(this.imageType);

        // A null specification adds nothing to the hash instead of throwing, matching the null
        // handling in isEqualTo.
        synchronized (colorMapLock) {
            if (this.colorMapSpec != null) {
                hash = hash * 23 + this.colorMapSpec.hashCode();
            }
        }
        synchronized (imageSpecLock) {
            if (this.imageSpec != null) {
                hash = hash * 23 + this.imageSpec.hashCode();
            }
        }

        return hash;
    }

    public final TgaHeader copy() {
        // Works only while toBytes yields exactly 18 bytes, which requires
        // ImageSpecification.toBytes to return 10.
        return new TgaHeader(toBytes());
    }

    public final byte[] toBytes() {
        byte[] colorMapSpecBytes;
        synchronized (colorMapLock) {
            // A null specification is written as zero-filled bytes of the right length, so the
            // output keeps its 18-byte layout and can be parsed again.
            colorMapSpecBytes = colorMapSpec == null
                    ? new byte[ColorMapSpecification.specificationLength]
                    : this.colorMapSpec.toBytes();
        }
        byte[] imageSpecBytes;
        synchronized (imageSpecLock) {
            imageSpecBytes = imageSpec == null
                    ? new byte[10]
                    : this.imageSpec.toBytes();
        }

        // Field order matches the offsets the byte constructor reads.
        return new DataWriter()
                .writeAll(new Object[]{this.idLength, this.colorMapType, this.imageType,
                        colorMapSpecBytes, imageSpecBytes})
                .toBytes();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
