package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * Holds the fixed ten-byte image specification block. It has four 16-bit fields (X origin, Y
 * origin, width, height), then one pixel-depth byte and one descriptor byte.
 */
public class ImageSpecification implements DeepCloneable2 {

    /**
     * Length of the block in bytes; the byte-array constructor rejects any other length. Offsets
     * 0, 2, 4 and 6 hold the 16-bit fields, offset 8 the pixel depth and offset 9 the descriptor.
     */
    public static final int SPEC_LENGTH = 10;
    /**
     * Only the descriptor reference is guarded by this lock; the numeric fields are read and
     * written without it.
     */
    private final Object syncRoot = new Object();
    private ImageDescriptor descriptor = new ImageDescriptor();
    private int height;
    private int width;
    private byte pixelDepth = PixelDepth.OTHER;
    private int xOrigin;
    private int yOrigin;

    /**
     * Initializes a new instance of the class.
     */
    public ImageSpecification() {
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param xOrigin      The X-origin.
     * @param yOrigin      The Y-origin.
     * @param width        The width.
     * @param height       The height.
     * @param pixelDepth   The pixel depth.
     * @param descriptorRe The image descriptor.
     */
    public ImageSpecification(int xOrigin, int yOrigin, int width, int height, byte pixelDepth, ImageDescriptor descriptorRe) {
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.width = width;
        this.height = height;
        this.pixelDepth = pixelDepth;
        // The descriptor is stored as given and may be null; hashCode and toBytes both accept a
        // null descriptor.
        this.descriptor = descriptorRe;
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param imageSpecificationBytes The image specification bytes.
     */
    public ImageSpecification(byte[] imageSpecificationBytes) {
        if (imageSpecificationBytes == null) {
            throw new ArgumentNullException("imageSpecificationBytes");
        }

        // Checked before any read so the fixed offsets below stay inside the array.
        if (imageSpecificationBytes.length != SPEC_LENGTH) {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Length must be equal ", Int32Helper.toString(SPEC_LENGTH), "!"}));
        }

        // Each 16-bit field takes two bytes, at offsets 0, 2, 4 and 6.
        this.xOrigin = ByteConverter2.readInt16(imageSpecificationBytes, 0);
        this.yOrigin = ByteConverter2.readInt16(imageSpecificationBytes, 2);
        this.width = ByteConverter2.readInt16(imageSpecificationBytes, 4) & 0xFFFF;
        this.height = ByteConverter2.readInt16(imageSpecificationBytes, 6) & 0xFFFF;
        // Byte 8 is kept as it is and need not be one of the PixelDepth constants.
        this.pixelDepth = imageSpecificationBytes[8];
        this.descriptor = new ImageDescriptor(imageSpecificationBytes[9]);
    }

    /**
     * Gets or sets the image descriptor.
     *
     * @return The image descriptor.
     */
    public final ImageDescriptor getDescriptor() {
        synchronized (this.syncRoot) {
            return this.descriptor;
        }
    }

    public final void setDescriptor(ImageDescriptor value) {
        synchronized (this.syncRoot) {
            this.descriptor = value;
        }
    }

    /**
     * Gets or sets the height.
     *
     * @return The height.
     */
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets or sets the width.
     *
     * @return The width.
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets or sets the pixel depth.
     *
     * @return The pixel depth.
     */
    public final byte getPixelDepth() {
        return this.pixelDepth;
    }

    public final void setPixelDepth(byte value) {
        this.pixelDepth = value;
    }

    /**
     * Gets or sets the X-origin.
     *
     * @return The X-origin.
     */
    public final int getXOrigin() {
        return this.xOrigin;
    }

    public final void setXOrigin(int value) {
        this.xOrigin = value;
    }

    /**
     * Gets or sets the Y-origin.
     *
     * @return The Y-origin.
     */
    public final int getYOrigin() {
        return this.yOrigin;
    }

    public final void setYOrigin(int value) {
        this.yOrigin = value;
    }

    /**
     * Determines whether the specified <see cref="ImageSpecification"/> objects are equal.
     *
     * @param left  The first object to compare.
     * @param right The second object to compare.
     * @return true if the specified objects are equal; otherwise, false.
     */
    public static boolean areEqual(ImageSpecification left, ImageSpecification right) {
        // Two nulls compare equal; a null and a non-null never do.
        if (ObjectUtils.referenceEquals(left, null)) {
            return ObjectUtils.referenceEquals(right, null);
        }

        // Left is known to be non-null here, so this branch always returns false.
        if (ObjectUtils.referenceEquals(right, null)) {
            return ObjectUtils.referenceEquals(left, null);
        }

        return left.matches(right);
    }

    /**
     * Determines whether the specified <see cref="ImageSpecification"/> objects are not equal.
     *
     * @param left  The first obejct to compare.
     * @param right The second object to compare.
     * @return true if the specified objects are not equal; otherwise, false.
     */
    public static boolean areNotEqual(ImageSpecification left, ImageSpecification right) {
        return !areEqual(left, right);
    }

    /**
     * Determines whether the specified <see cref="object"/> instances are considered equal.
     *
     * @param that The object to compare to the current instance.
     * @return true if the specified object is the same type as this instance and their fields are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object that) {
        return this == that || ((that instanceof ImageSpecification) && this.matches((ImageSpecification) that));
    }

    /**
     * Determines whether the specified <see cref="ImageSpecification"/> objects are the same type and their fields
     * are equal.
     *
     * @param that The object to compare to the current instance.
     * @return true if the specified object is the same type as this instance and their fields are equal; otherwise, false.
     */
    public final boolean matches(ImageSpecification that) {
        // Throws if that is null; equals and areEqual screen out nulls before calling this.
        return this.xOrigin == that.xOrigin
                && this.yOrigin == that.yOrigin
                && this.width == that.width
                && this.height == that.height
                && this.pixelDepth == that.pixelDepth
                && ImageDescriptor.areEqual(this.descriptor, that.descriptor);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash
     *         table.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = (23 * hash) + IntHasher.hash(this.xOrigin);
        hash = (23 * hash) + IntHasher.hash(this.yOrigin);
        hash = (23 * hash) + IntHasher.hash(this.width);
        hash = (23 * hash) + IntHasher.hash(this.height);
        // The pixel depth is folded in through its unsigned byte bits rather than its signed
        // value.
        hash = (23 * hash) + EnumUtil.unsignedByteBits(this.pixelDepth);
        synchronized (this.syncRoot) {
            // A null descriptor leaves the hash unchanged instead of throwing.
            if (this.descriptor != null) {
                hash = (23 * hash) + this.descriptor.hashCode();
            }
        }

        return hash;
    }

    /**
     * Creates a deep clone of this instance.
     *
     * @return A deep clone of this instance.
     */
    public final ImageSpecification copy() {
        // Round-trips through toBytes and the byte-array constructor. A null descriptor comes back
        // as one built from byte 0, not null. Values outside the 16-bit range read back by the
        // constructor do not survive.
        return new ImageSpecification(this.toBytes());
    }

    /**
     * Converts the image specification into bytes.
     *
     * @return The image specification as bytes.
     */
    public final byte[] toBytes() {
        byte descriptorByte;
        synchronized (this.syncRoot) {
            // A null descriptor is written as 0, so byte 9 is still present.
            descriptorByte = this.descriptor == null ? 0 : this.descriptor.toByte();
        }

        // The write order must match the offsets the byte-array constructor reads, because copy
        // depends on the round trip.
        return new DataWriter()
                .writeTypedArray(8, new Object[]{this.xOrigin, this.yOrigin, this.width, this.height})
                .writeAll(new Object[]{this.pixelDepth, descriptorByte})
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
