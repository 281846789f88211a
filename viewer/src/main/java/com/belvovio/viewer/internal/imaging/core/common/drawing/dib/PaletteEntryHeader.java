package com.belvovio.viewer.internal.imaging.core.common.drawing.dib;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The palette entry header
 */
class PaletteEntryHeader {

    /**
     * The red
     */
    public int red = 0;

    /**
     * The green
     */
    public int green = 0;

    /**
     * The blue
     */
    public int blue = 0;

    /**
     * The alpha
     */
    public byte alpha = 0;

    /**
     * The planes
     */
    public short planes = 1;

    /**
     * Number of bits per pixel
     */
    public short bitsPerPixel = 0;

    /**
     * The size
     */
    public int size = 0;

    /**
     * The offset to the data
     */
    public int offset = 0;

    /**
     * The fields are read as 16 bytes: three unsigned colour bytes, a signed alpha byte, two
     * shorts and two ints. This order must match write.
     */
    public PaletteEntryHeader(ImageInputStream input) throws IOException {
        red = input.readUnsignedByte();
        green = input.readUnsignedByte();
        blue = input.readUnsignedByte();
        alpha = input.readByte();
        planes = input.readShort();
        bitsPerPixel = input.readShort();
        size = input.readInt();
        offset = input.readInt();
    }

    public PaletteEntryHeader() {
    }

    /**
     * Writes the palette entry header to the output stream.
     */
    public void write(ImageOutputStream output) throws IOException {
        // writeByte keeps only the low 8 bits, so colour values above 255 are truncated on output.
        output.writeByte(red);
        output.writeByte(green);
        output.writeByte(blue);
        output.writeByte(alpha);
        output.writeShort(planes);
        output.writeShort(bitsPerPixel);
        output.writeInt(size);
        output.writeInt(offset);
    }
}
