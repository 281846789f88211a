package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;

import java.util.Arrays;

/**
 * Represents color space information.
 */
public class ColorSpaceData {
    
    boolean enabled;
    
    ColorSpaceType colorSpace;
    
    byte[] data;

    /**
     * Only this constructor enables the data; the two-argument constructor leaves enabled false.
     */
    public ColorSpaceData() {
        this.enabled = true;
    }

    /**
     * Initializes a new instance of the {@link ColorSpaceData} class.
     *
     * @param colorSpace color space type.
     * @param data color space data.
     */
    public ColorSpaceData(ColorSpaceType colorSpace, byte[] data) {
        this.colorSpace = colorSpace;
        this.data = data;
    }

    /**
     * Determines whether this color space data is enabled.
     * @return {@code boolean} that is {@code true} if this color space data is enabled; otherwise, {@code false}.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Determines whether this color space data is enabled.
     * @param value {@code boolean} that is {@code true} if this color space data is enabled; otherwise, {@code false}.
     */
    public void setEnabled(boolean value) {
         this.enabled = value;
    }

    /**
     * Color space type.
     */
    public ColorSpaceType getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(ColorSpaceType value) {
         this.colorSpace = value;
    }

    /**
     * Color space data.
     */
    public byte[] getData() {
        // Returns the held array itself, so changes made by the caller alter this object.
        return this.data;
    }

    public void setData(byte[] value) {
         this.data = value;
    }


    /**
     * Creates a new object that is a copy of the current instance.
     */
    @Override
    public Object clone() {
        // A null data array stays null in the copy; otherwise the bytes are copied so the clone
        // can change independently. The color space value is shared.
        byte[] copiedData = null;
        if (this.data != null)
            copiedData = Arrays.copyOf(this.data, this.data.length);

        ColorSpaceData copy = new ColorSpaceData(this.colorSpace, copiedData);
        // Set after construction because the two-argument constructor would leave it false.
        copy.enabled = this.enabled;
        return copy;
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The enabled flag is left out of both hash and equality, so instances that differ only in
        // it are equal.
        result = prime * result + ((this.colorSpace == null) ? 0 : this.colorSpace.hashCode());
        result = prime * result + Arrays.hashCode(this.data);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        ColorSpaceData other = (ColorSpaceData) obj;
        // Color spaces are compared by reference.
        if (this.colorSpace != other.colorSpace)
            return false;

        if (!Arrays.equals(this.data, other.data))
            return false;

        return true;
    }
}
