package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.CloneableBase;

/**
 * Represents the raw imaging data.
 */
public class RawImageData extends CloneableBase {

    /**
     * Data.
     */
    public byte[] data;

    /**
     * The image width.
     */
    public int width;

    /**
     * The image height.
     */
    public int height;

    /**
     * The name of image.
     */
    public String name;

    /**
     * The scan line stride.
     */
    public int stride;

    /**
     * Copies the values of this instance fields
     * to the <em>other</em> instance.
     *
     * @param other Instance, to which the values are copied.
     */
    public void copyTo(RawImageData other) {
        // Shallow copy. The data array and the name are shared, so writes to the pixel bytes
        // through one instance are visible through the other.
        other.data = this.data;
        other.width = this.width;
        other.height = this.height;
        other.name = this.name;
        other.stride = this.stride;
    }

    /**
     * Creates a copy of itself.
     *
     * @return Copy of itself.
     */
    public RawImageData duplicate() {
        RawImageData result = new RawImageData();
        this.copyTo(result);
        return result;
    }

    @Override
    public int hashCode() {
        int result = this.width;
        result = 31 * result + this.height;
        result = 31 * result + this.stride;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        return result;
    }

    private boolean fieldsEqual(RawImageData other) {
        return ObjectUtils.equals(other.data, this.data)
                && other.width == this.width && other.height == this.height
                && ObjectUtils.equals(other.name, this.name)
                && other.stride == this.stride;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RawImageData)) {
            return false;
        }

        return fieldsEqual((RawImageData) o);
    }

    @Override
    public Object Clone() {
        // The clone shares its data array with this instance; see copyTo.
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a RawImageData, otherwise a ClassCastException is thrown.
        this.copyTo((RawImageData) target);
    }

}
