package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.TripleHeader;

/**
 * Class that represent the Bitmap header for version 4 of the BMP
 * specification.
 *
 * @see BitmapInfoHeader
 */
public class BitmapV4Header extends BitmapInfoHeader {
    /**
     * Adds color masks, color space and gamma fields to the info header.
     */
    private int colorSpaceType;
    private TripleHeader colorSpaceEndpoints;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;
    private int redMask;
    private int greenMask;
    private int blueMask;
    private int alphaMask;

    /**
     * Inherits the base defaults, including header size 40.
     */
    BitmapV4Header() {
    }

    BitmapV4Header(byte[] data) {
        super(data);
        // Masks are read at offsets 40 to 51 for buffers of at least 52 bytes. Alpha is read at 52
        // for at least 56 bytes. Color space and gamma are read for at least 108 bytes. Shorter
        // buffers leave these zero and the endpoints null.
        if (data.length >= V2_HEADER_SIZE) {
            this.redMask = ByteConverter2.readInt32(data, 40);
            this.greenMask = ByteConverter2.readInt32(data, 44);
            this.blueMask = ByteConverter2.readInt32(data, 48);
            if (data.length >= V3_HEADER_SIZE) {
                this.alphaMask = ByteConverter2.readInt32(data, 52);
                if (data.length >= V4_HEADER_SIZE) {
                    this.colorSpaceType = ByteConverter2.readInt32(data, 56);
                    this.colorSpaceEndpoints = new TripleHeader(data);
                    this.gammaRed = ByteConverter2.readInt32(data, 96);
                    this.gammaGreen = ByteConverter2.readInt32(data, 100);
                    this.gammaBlue = ByteConverter2.readInt32(data, 104);
                }
            }
        }
    }

    public static BitmapV4Header createDefaultV4() {
        return new BitmapV4Header();
    }

    public static BitmapV4Header parseV4(byte[] data) {
        return new BitmapV4Header(data);
    }

    /**
     * Gets the red component mask.
     *
     * @return The red mask.
     */
    public int getRedMask() {
        return redMask;
    }

    /**
     * Sets the red component mask.
     *
     * @param value The mask to set.
     */
    public void setRedMask(int value) {
        redMask = value;
    }

    /**
     * Gets the green component mask.
     *
     * @return The green mask.
     */
    public int getGreenMask() {
        return greenMask;
    }

    /**
     * Sets the green component mask.
     *
     * @param value The mask to set.
     */
    public void setGreenMask(int value) {
        greenMask = value;
    }

    /**
     * Gets the blue component mask.
     *
     * @return The blue mask.
     */
    public int getBlueMask() {
        return blueMask;
    }

    /**
     * Sets the blue component mask.
     *
     * @param value The mask to set.
     */
    public void setBlueMask(int value) {
        blueMask = value;
    }

    /**
     * Gets the alpha component mask.
     *
     * @return The alpha mask.
     */
    public int getAlphaMask() {
        return alphaMask;
    }

    /**
     * Sets the alpha component mask.
     *
     * @param value The mask to set.
     */
    public void setAlphaMask(int value) {
        alphaMask = value;
    }

    /**
     * Gets the color space.
     *
     * @return The color space type.
     */
    public int getColorSpaceType() {
        return colorSpaceType;
    }

    /**
     * Sets the color space.
     *
     * @param value The color space value to set.
     */
    public void setColorSpaceType(int value) {
        colorSpaceType = value;
    }

    /**
     * Gets the triple header of the color end points.
     *
     * @return The colorSpaceEndpoints.
     */
    public TripleHeader getColorSpaceEndpoints() {
        return colorSpaceEndpoints;
    }

    /**
     * Sets the triple header of the color end points.
     *
     * @param value The triple header of the color end points to set.
     */
    public void setColorSpaceEndpoints(TripleHeader value) {
        colorSpaceEndpoints = value;
    }

    /**
     * Gets the gamma value for red.
     *
     * @return The gamma value for red.
     */
    public int getGammaRed() {
        return gammaRed;
    }

    /**
     * Sets the gamma value for red.
     *
     * @param value The gamma value for red to set.
     */
    public void setGammaRed(int value) {
        gammaRed = value;
    }

    /**
     * Gets the gamma value for green.
     *
     * @return The gamma value for green.
     */
    public int getGammaGreen() {
        return gammaGreen;
    }

    /**
     * Sets the gamma value for green.
     *
     * @param value The gamma value for green to set.
     */
    public void setGammaGreen(int value) {
        gammaGreen = value;
    }

    /**
     * Gets the gamma value for blue.
     *
     * @return The gamma value for blue.
     */
    public int getGammaBlue() {
        return gammaBlue;
    }

    /**
     * Sets the gamma value for blue.
     *
     * @param value The gamma value for blue to set.
     */
    public void setGammaBlue(int value) {
        gammaBlue = value;
    }

    /**
     * The endpoints object is shared, not duplicated. Size, dimensions, depth and compression are
     * not copied.
     */
    static void copyFields(BitmapV4Header source, BitmapV4Header destination) {
        destination.redMask = source.redMask;
        destination.greenMask = source.greenMask;
        destination.blueMask = source.blueMask;
        destination.alphaMask = source.alphaMask;
        destination.colorSpaceType = source.colorSpaceType;
        destination.colorSpaceEndpoints = source.colorSpaceEndpoints;
        destination.gammaRed = source.gammaRed;
        destination.gammaGreen = source.gammaGreen;
        destination.gammaBlue = source.gammaBlue;
    }

}
