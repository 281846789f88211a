/*
 * Extends the info header with four channel masks, a color space type, endpoint data held by
 * TimestampSet and three gamma values, giving a 108-byte layout. Parsing reads each group only
 * when the buffer is long enough for it. Writing calls the base writer for the first 40 bytes and
 * then appends the remaining fields in offset order. copyV4Fields moves only these extra fields
 * between two headers.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.external.library.imaging.StreamContainer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.support.timestamps.TimestampSet;

public class BitmapV4Header extends BitmapInfoHeader {
    private int colorSpaceType;
    private TimestampSet colorSpaceEndpoints;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;
    private int redMask;
    private int greenMask;
    private int blueMask;
    private int alphaMask;

    /**
     * The base constructor runs first and sets size 40, which is then replaced by 108; the masks
     * place alpha in the top byte and red, green and blue in the bytes below it.
     */
    public BitmapV4Header() {
        colorSpaceType = 1466527264;
        setHeaderSize(108L);
        setRedMask(0x00FF0000);
        setGreenMask(0x0000FF00);
        setBlueMask(0x000000FF);
        setAlphaMask(0xFF000000);
    }

    /**
     * Stops at 52 bytes after the color masks and at 56 after the alpha mask, and needs the full
     * 108 bytes for color space, endpoints and gamma. Fields it does not reach stay zero,
     * including the masks, unlike with the public constructor.
     */
    BitmapV4Header(byte[] header) {
        super(header);
        if (header.length < 52) {
            return;
        }
        redMask = BitConverter2.readInt32(header, 40);
        greenMask = BitConverter2.readInt32(header, 44);
        blueMask = BitConverter2.readInt32(header, 48);
        if (header.length < 56) {
            return;
        }
        alphaMask = BitConverter2.readInt32(header, 52);
        if (header.length < 108) {
            return;
        }
        colorSpaceType = BitConverter2.readInt32(header, 56);
        // TimestampSet is given the whole buffer and reads the endpoint data itself; the gamma
        // values follow at offset 96.
        colorSpaceEndpoints = new TimestampSet(header);
        gammaRed = BitConverter2.readInt32(header, 96);
        gammaGreen = BitConverter2.readInt32(header, 100);
        gammaBlue = BitConverter2.readInt32(header, 104);
    }

    public static BitmapV4Header createV4() {
        return new BitmapV4Header();
    }

    public static BitmapV4Header parseV4(byte[] raw) {
        return new BitmapV4Header(raw);
    }

    public int getRedMask() {
        return redMask;
    }

    public void setRedMask(int value) {
        redMask = value;
    }

    public int getGreenMask() {
        return greenMask;
    }

    public void setGreenMask(int value) {
        greenMask = value;
    }

    public int getBlueMask() {
        return blueMask;
    }

    public void setBlueMask(int value) {
        blueMask = value;
    }

    public int getAlphaMask() {
        return alphaMask;
    }

    public void setAlphaMask(int value) {
        alphaMask = value;
    }

    @Override
    public void writeHeader(StreamContainer stream) {
        BinaryWriter writer;
        // Only the low 16 bits of the bit count are compared. A 32-bit header still at compression
        // 0 is switched to code 3 before writing, and this change stays on the object after the
        // call.
        if (getCompression() == 0 && (65535 & getBitCount()) == 32) {
            setCompression(3L);
        }
        super.writeHeader(stream);
        writer = new BinaryWriter(stream.getStream());
        writer.writeInt(getRedMask());
        writer.writeInt(getGreenMask());
        writer.writeInt(getBlueMask());
        writer.writeInt(getAlphaMask());
        writer.writeInt(colorSpaceType);
        // Without endpoint data, nine zero ints keep the layout at 108 bytes: 40 base bytes, 16 of
        // masks, 4 of color space type, 36 here and 12 of gamma.
        if (colorSpaceEndpoints != null) {
            colorSpaceEndpoints.write(stream);
        } else {
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
        }
        writer.writeInt(gammaRed);
        writer.writeInt(gammaGreen);
        writer.writeInt(gammaBlue);
    }

    /**
     * The endpoint object is assigned by reference, so afterwards source and target share one
     * TimestampSet; base fields such as sizes and compression are not copied.
     */
    static void copyV4Fields(BitmapV4Header source, BitmapV4Header target) {
        target.redMask = source.redMask;
        target.greenMask = source.greenMask;
        target.blueMask = source.blueMask;
        target.alphaMask = source.alphaMask;
        target.colorSpaceType = source.colorSpaceType;
        target.colorSpaceEndpoints = source.colorSpaceEndpoints;
        target.gammaRed = source.gammaRed;
        target.gammaGreen = source.gammaGreen;
        target.gammaBlue = source.gammaBlue;
    }
}
