package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.exceptions.imageformats.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

/**
 * The exposure metadata resource.
 */
public class ExposureResource extends RawResource2 {
    /**
     * Initializes a new instance of the Exposure resource class.
     *
     * @param data The data from which the resource is to be initialised.
     */
    public ExposureResource(byte[] data) {
        // Layout is a 2-byte version, then exposure, offset and gamma as 4-byte floats at 2, 6 and
        // 10. Bytes 14 and 15 are not touched by these accessors.
        if (data.length != 16) {
            throw new ImageFormatException("Invalid Expa Resource data");
        }

        setData(data);
    }

    /**
     * Initializes a new instance of the Exposure resource to defaults.
     */
    public ExposureResource() {
        // The buffer must exist before the setters run, because they write into it in place.
        this.setData(new byte[16]);

        this.setVersion((short) 1);
        this.setExposure(0.0f);
        this.setOffset(0.0f);
        this.setGamma(1.0f);
    }

    public void setVersion(short value) {
        byte[] bytes = BigEndianBytes.shortToBytes(value);
        System.arraycopy(bytes, 0, this.getData(), 0, bytes.length);
    }

    /**
     * Gets or sets the image exposure.
     */
    public final float getExposure() {
        return BigEndianBytes.readFloat(this.getData(), 2);
    }

    public final void setExposure(float value) {
        byte[] bytes = BigEndianBytes.floatToBytes(value);
        Array2.copy(bytes, 0, this.getData(), 2, bytes.length);
    }

    /**
     * Gets or sets the image offset.
     */
    public final float getOffset() {
        return BigEndianBytes.readFloat(this.getData(), 6);
    }

    public final void setOffset(float value) {
        byte[] bytes = BigEndianBytes.floatToBytes(value);
        Array2.copy(bytes, 0, this.getData(), 6, bytes.length);
    }

    /**
     * Gets or sets the image gamma.
     */
    public final float getGamma() {
        return BigEndianBytes.readFloat(this.getData(), 10);
    }

    public final void setGamma(float value) {
        byte[] bytes = BigEndianBytes.floatToBytes(value);
        Array2.copy(bytes, 0, this.getData(), 10, bytes.length);
    }

    /**
     * Gets the key used to identify this resource.
     */
    @Override
    public int getKey() {
        return 1702391873;
    }

    /**
     * Gets the length of the resource.
     */
    @Override
    public int getLength() {
        // Null data gives 0. The usual 16 bytes are already aligned.
        int length = 0;

        if (this.getData() != null) {
            length += this.getData().length;
        }

        return PaddingUtils.alignIntToFour(length);
    }

    /**
     * Gets the version of the PSD file at which this resource was introduced.
     */
    @Override
    public int getPsdVersion() {
        return 4;
    }
}
