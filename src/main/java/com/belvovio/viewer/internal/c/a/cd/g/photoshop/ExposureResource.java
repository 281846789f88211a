package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.common.imaging.psd.format.conversion.NumberWriter;
import com.belvovio.viewer.internal.common.imaging.psd.format.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Presents information about exposure variables. Contains information about
 * exposure, offset, and gamma.
 */
public class ExposureResource extends BaseRecord {

    /**
     * Initializes a new instance of the {@code ExposureResource} class.
     */
    public ExposureResource() {
        // 16-byte layout: a short version at 0, then float exposure at 2, offset at 6 and gamma at
        // 10. Defaults are version 1, exposure 0, offset 0 and gamma 1.
        this.setData(new byte[16]);
        this.setVersion((short) 1);
        this.setExposure(0.0F);
        this.setOffset(0.0F);
        this.setGamma(1.0F);
    }

    /**
     * Initializes a new instance of the {@code ExposureResource} class.
     * @param rawData
     */
    public ExposureResource(byte[] rawData) {
        // The data must be exactly 16 bytes. Anything else throws before the data is stored.
        if (rawData.length != 16) {
            throw new InvalidDataException("Invalid Expa Resource data");
        }
        this.setData(rawData);
    }

    private void setVersion(short data) {
        NumberWriter.INSTANCE.write(data, this.getData(), 0);
    }

    /**
     * Gets the exposure.
     */
    public final float getExposure(){
        return ByteConverter2.readFloat(this.getData(), 2);
    }

    public final void setExposure(float data){
        NumberWriter.INSTANCE.write(data, this.getData(), 2);
    }

    /**
     * Gets the offset.
     */
    public final float getOffset(){
        return ByteConverter2.readFloat(this.getData(), 6);
    }

    public final void setOffset(float data){
        NumberWriter.INSTANCE.write(data, this.getData(), 6);
    }

    /**
     * Gets the gamma.
     * @return
     */
    public final float getGamma(){
        return ByteConverter2.readFloat(this.getData(), 10);
    }

    public final void setGamma(float gamma){
        NumberWriter.INSTANCE.write(gamma, this.getData(), 10);
    }

    @Override
    public int getId() {
        return 1702391873; //'expA'
    }

    @Override
    public int getLength() {
        int end = 0;

        // Null data gives a length of 0. The normal 16 bytes stay 16.
        if (this.getData() != null) {
            end += this.getData().length;
        }

        return Alignment.alignTo4(end);
    }
}
