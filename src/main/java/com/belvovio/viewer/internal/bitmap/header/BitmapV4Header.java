/*
 * Extends the info header with the V4 fields (four channel masks, a color space type, a color
 * space block and three gamma values), making a 108-byte header. Instances come either from preset
 * masks chosen by bit depth or from a header byte array whose length decides which optional groups
 * are read. writeTo may switch an uncompressed 32-bit header to bit-field compression, then
 * appends the V4 fields after the superclass's 40 bytes.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.bitmap.header.CdrIndexTable;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class BitmapV4Header extends BitmapInfoHeader {
    /**
     * Initial masks use 8 bits each: red bits 16-23, green 8-15, blue 0-7 and alpha 24-31.
     */
    private int redMask = 16711680;
    private int greenMask = 65280;
    private int blueMask = 255;
    private int alphaMask = -16777216;
    /**
     * Stays 0 for a parsed header shorter than 108 bytes, because only the bpp constructor sets a
     * default.
     */
    private int colorSpaceType;
    /**
     * Null unless it is parsed from 108 or more bytes or set later; writeTo zero-fills its slot
     * when it is null.
     */
    private CdrIndexTable colorSpace;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;

    BitmapV4Header() {
        this(32);
    }

    /**
     * The bpp argument only selects the mask set. bitsPerPixel stays at the 32 set by the
     * superclass constructor, and headerSize becomes 108.
     */
    BitmapV4Header(int bpp) {
        // 0x57696E20, the ASCII bytes "Win "
        this.colorSpaceType = 1466527264;
        this.setHeaderSize(108L);
        // The 16-bit masks split 5-5-5-1: red bits 10-14, green 5-9, blue 0-4 and alpha bit 15.
        // Any other bpp gets the 8-bit masks.
        if (bpp == 16) {
            this.redMask = 31744;
            this.greenMask = 992;
            this.blueMask = 31;
            this.alphaMask = 32768;
        } else {
            this.redMask = 16711680;
            this.greenMask = 65280;
            this.blueMask = 255;
            this.alphaMask = -16777216;
        }
    }

    BitmapV4Header(byte[] dibSectionBytes) {
        super(dibSectionBytes);

        // Each group is read only when the array reaches it: masks at 52 bytes, alpha at 56, and
        // color space and gamma at 108. Shorter arrays keep the field initializers.
        if (dibSectionBytes.length >= 52) {
            this.redMask = ByteConverter2.readSignedInt32(dibSectionBytes, 40);
            this.greenMask = ByteConverter2.readSignedInt32(dibSectionBytes, 44);
            this.blueMask = ByteConverter2.readSignedInt32(dibSectionBytes, 48);

            if (dibSectionBytes.length >= 56) {
                this.alphaMask = ByteConverter2.readSignedInt32(dibSectionBytes, 52);

                if (dibSectionBytes.length >= 108) {
                    this.colorSpaceType = ByteConverter2.readSignedInt32(dibSectionBytes, 56);
                    // The table receives the whole header array, and the gamma values after it
                    // start at offset 96.
                    this.colorSpace =
                            new CdrIndexTable(dibSectionBytes);
                    this.gammaRed = ByteConverter2.readSignedInt32(dibSectionBytes, 96);
                    this.gammaGreen = ByteConverter2.readSignedInt32(dibSectionBytes, 100);
                    this.gammaBlue = ByteConverter2.readSignedInt32(dibSectionBytes, 104);
                }
            }
        }
    }

    public static BitmapV4Header createV4Default() {
        return new BitmapV4Header();
    }

    public static BitmapV4Header createWithBitsPerPixel(int bpp) {
        return new BitmapV4Header(bpp);
    }

    public static BitmapV4Header fromBytesV4(byte[] dibSectionBytes) {
        return new BitmapV4Header(dibSectionBytes);
    }

    public int getRedMask() {
        return this.redMask;
    }

    public void setRedMask(int valueToSet) {
        this.redMask = valueToSet;
    }

    public int getGreenMask() {
        return this.greenMask;
    }

    public void setGreenMask(int valueToSet) {
        this.greenMask = valueToSet;
    }

    public int getBlueMask() {
        return this.blueMask;
    }

    public void setBlueMask(int valueToSet) {
        this.blueMask = valueToSet;
    }

    public int getAlphaMask() {
        return this.alphaMask;
    }

    public void setAlphaMask(int valueToSet) {
        this.alphaMask = valueToSet;
    }

    public void setColorSpaceType(int value) {
        this.colorSpaceType = value;
    }

    public int getColorSpaceType() {
        return this.colorSpaceType;
    }

    public CdrIndexTable getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(CdrIndexTable valueToSet) {
        this.colorSpace = valueToSet;
    }

    public int getGammaRed() {
        return this.gammaRed;
    }

    public void setGammaRed(int valueToSet) {
        this.gammaRed = valueToSet;
    }

    public int getGammaGreen() {
        return this.gammaGreen;
    }

    public void setGammaGreen(int valueToSet) {
        this.gammaGreen = valueToSet;
    }

    public int getGammaBlue() {
        return this.gammaBlue;
    }

    public void setGammaBlue(int valueToSet) {
        this.gammaBlue = valueToSet;
    }

    @Override
    public void writeTo(OffsetStream targetStream) {
        // Changes compression on the object itself, so after this call getCompression returns 3
        // for an uncompressed 32-bit header, and the masks written below then apply.
        if (this.getCompression() == 0L && this.getBitsPerPixel() == 32) {
            this.setCompression(3L);
        }

        // The superclass fills offsets 0-39, and the masks and type below fill offsets 40-59.
        super.writeTo(targetStream);

        BinaryStreamIO writer = new BinaryStreamIO(targetStream);

        writer.writeInt32(this.redMask);
        writer.writeInt32(this.greenMask);
        writer.writeInt32(this.blueMask);
        writer.writeInt32(this.alphaMask);
        writer.writeInt32(this.colorSpaceType);

        // The fallback writes nine zero uint32 values (36 bytes), which keeps the gamma values at
        // offsets 96-107 and the header at 108 bytes.
        if (this.colorSpace != null) {
            this.colorSpace.writeTo(targetStream);
        } else {
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
            writer.writeUInt32(0L);
        }

        writer.writeInt32(this.gammaRed);
        writer.writeInt32(this.gammaGreen);
        writer.writeInt32(this.gammaBlue);
    }

    /**
     * Copies only the V4-level fields, not the base or info fields. colorSpace is assigned by
     * reference, so both headers then hold the same table object.
     */
    static void copyV4Fields(BitmapV4Header source, BitmapV4Header destination) {
        destination.redMask = source.redMask;
        destination.greenMask = source.greenMask;
        destination.blueMask = source.blueMask;
        destination.alphaMask = source.alphaMask;
        destination.colorSpaceType = source.colorSpaceType;
        destination.colorSpace = source.colorSpace;
        destination.gammaRed = source.gammaRed;
        destination.gammaGreen = source.gammaGreen;
        destination.gammaBlue = source.gammaBlue;
    }
}
