/*
 * Holds the fixed header at the start of an image stream in memory. That header has six signature
 * and version bytes, a 16-bit width and height, a packed flags byte, a background index and an
 * aspect byte. load reads and checks the header from the start of a stream. The setters change
 * fields and set a modified flag only when a value really differs. save writes the same 13-byte
 * layout back at position zero and clears that flag. In the packed byte, bits 0-2 hold the
 * colour-table size exponent, bit 3 the sort flag, bits 4-6 the colour resolution and bit 7 the
 * global-table flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifcommon;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.ImageLoadException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.core.imaging.ps.internal.gifblocks.GifFrameBlock;

public class GifHeader {

    /**
     * Count of signature plus version bytes, which the constructor splits three and three.
     */
    private static final int HEADER_LENGTH = 6;
    /**
     * Bytes that follow those six: two each for width and height, then packed flags, background
     * index and aspect ratio.
     */
    private static final int DESCRIPTOR_LENGTH = 7;

    private final byte[] signature;
    private final byte[] version;

    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundIndex;
    private byte pixelAspectRatio;

    /**
     * Set by any setter that changes a value and by setColorTableFrom; only save clears it.
     */
    private boolean modified;

    public GifHeader(int screenWidth, int screenHeight, byte packedFields, byte bgcolor, byte pixelAspectRatio) {
        // Supplies a fixed default six-byte signature and version sequence.
        this(new byte[]{(byte) 71, (byte) 73, (byte) 70, (byte) 56, (byte) 57, (byte) 97}, screenWidth, screenHeight, packedFields, bgcolor, pixelAspectRatio);
    }

    public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte pixelAspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }

        // Any length other than six would break the three-and-three split below, so it is
        // rejected.
        if (formatVersion.length != HEADER_LENGTH) {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }

        this.signature = new byte[3];
        this.version = new byte[3];

        // The bytes are copied, not the array kept, so later writes to formatVersion do not reach
        // this header.
        System.arraycopy(formatVersion, 0, this.signature, 0, 3);
        System.arraycopy(formatVersion, 3, this.version, 0, 3);

        this.width = width;
        this.height = height;

        this.packedFields = packedFields;
        this.backgroundIndex = backgroundIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    public boolean isModified() {
        return this.modified;
    }

    public byte getBackgroundIndex() {
        return this.backgroundIndex;
    }

    public void setBackgroundIndex(byte backgroundIndex) {
        // Compared as unsigned bytes, so setting the same value never marks the header modified.
        if ((backgroundIndex & 0xFF) != (this.backgroundIndex & 0xFF)) {
            this.backgroundIndex = backgroundIndex;
            this.modified = true;
        }
    }

    public String getSignature() {
        // Decodes the three stored bytes with the default encoding.
        return EncodingBase.getDefault().getString(signature, 0, signature.length);
    }

    public String getVersion() {
        return EncodingBase.getDefault().getString(version, 0, version.length);
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        if (value != this.width) {
            this.width = value;
            this.modified = true;
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (value != this.height) {
            this.height = value;
            this.modified = true;
        }
    }

    public byte getPixelAspectRatio() {
        return this.pixelAspectRatio;
    }

    public void setPixelAspectRatio(byte value) {
        if ((this.pixelAspectRatio & 0xFF) != (value & 0xFF)) {
            this.pixelAspectRatio = value;
            this.modified = true;
        }
    }

    public boolean hasGlobalColorTable() {
        // Reads bit 7 of the packed byte.
        return (packedFields & 0xFF & 0x80) != 0;
    }

    public void setGlobalColorTable(boolean flag) {
        if (flag != this.hasGlobalColorTable()) {
            if (flag) {
                packedFields = (byte) ((packedFields & 0xFF) | 1 << 7);
            } else {
                packedFields = (byte) ((packedFields & 0xFF) & ~(1 << 7));
            }

            this.modified = true;
        }
    }

    public boolean isSorted() {
        // Reads bit 3 of the packed byte.
        return (packedFields & 0xFF & 0x8) != 0;
    }

    public void setSorted(boolean flag) {
        if (flag != this.isSorted()) {
            if (flag) {
                packedFields = (byte) ((packedFields & 0xFF) | 1 << 3);
            } else {
                packedFields = (byte) ((packedFields & 0xFF) & ~(1 << 3));
            }

            this.modified = true;
        }
    }

    public byte getColorResolution() {
        // Bits 4-6 shifted down, e.g. a packed byte of 0x35 gives 0x30 >> 4 = 3.
        return (byte) ((packedFields & 0xFF & 0x70) >> 4);
    }

    public void setColorResolution(byte value) {
        // Only the low three bits of value are stored, so passing 9 writes 1.
        if ((value & 0xFF) != (this.getColorResolution() & 0xFF)) {
            // clear current bits
            packedFields = (byte) ((packedFields & 0xFF) & ~(7 << 4));
            // set new value
            packedFields =
                    (byte) ((packedFields & 0xFF) | (byte) ((value & 0xFF & 7) << 4) & 0xFF);
            this.modified = true;
        }
    }

    public int getColorTableSize() {
        // Size is 2 raised to (low three bits + 1): bits 0 give 2 and bits 7 give 256.
        return 1 << ((packedFields & 7) + 1);
    }

    public void setColorTableSize(int value) {
        if (value != this.getColorTableSize()) {
            // Counts halvings until the value is 3 or less. For example, 256 halves seven times to
            // reach 2, so bitsCount is 7 and the getter returns 256 again. A non-power such as 100
            // gives 5 and reads back as 64.
            int cleanValue = value;
            byte bitsCount = 0;
            while (cleanValue > 3) {
                cleanValue = cleanValue >> 1;
                bitsCount++;
            }
            // clean color table bits
            packedFields = (byte) ((packedFields & 0xFF) & ~7);
            // set color table bits to the value
            packedFields = (byte) ((packedFields & 0xFF) | (bitsCount & 0xFF));
            modified = true;
        }
    }

    /**
     * Builds a packed byte in the same layout the getters read. For example, size 256, global
     * true, sorted false and resolution 7 give 7 | 0x70 | 0x80 = 0xF7.
     */
    public static byte packFlags(int colorTableSize,
                                 boolean globalFlag,
                                 boolean sorted,
                                 byte colorResolution) {
        int cleanValue = colorTableSize;
        byte bitsCount = 0;
        while (cleanValue > 3) {
            cleanValue = cleanValue >> 1;
            bitsCount++;
        }

        // we set last three bits to be the color table size
        byte value = bitsCount;
        if (sorted) {
            value = (byte) ((value & 0xFF) | 1 << 3);
        }

        // Resolution must fit the three bits 4-6 it is shifted into.
        if ((colorResolution & 0xFF) > 7) {
            throw new ArgumentOutOfRangeException("colorResolution",
                    "The color resolution must be in 0-7 range.");
        }

        value = (byte)
                ((value & 0xFF) | (byte) ((colorResolution & 0xFF) << 4) & 0xFF);

        if (globalFlag) {
            value = (byte) ((value & 0xFF) | 1 << 7);
        }

        // we return the value
        return value;
    }

    public void setColorTableFrom(ColorPalette2 palette) {
        // Replaces the whole packed byte with what GifFrameBlock.computeFlags derives from the
        // palette, passing bits 0x20 and 0x40 of the current byte as its two flags, and marks the
        // header modified even if nothing changed.
        packedFields = GifFrameBlock.computeFlags(
                palette,
                (packedFields & 0xFF & 0x20) > 0,
                (packedFields & 0xFF & 0x40) > 0);
        modified = true;
    }

    public void save(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // move the stream to the header.
        stream.setPosition(0L);

        // Writes the 13 header bytes from the stream start. Width and height go low byte first and
        // are cut to 16 bits, so 320 becomes 0x40, 0x01.
        stream.write(signature);
        stream.write(version);
        stream.writeByte((byte) width);
        stream.writeByte((byte) (width >> 8));
        stream.writeByte((byte) height);
        stream.writeByte((byte) (height >> 8));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundIndex);
        stream.writeByte(pixelAspectRatio);
        // Written state now matches the fields.
        modified = false;
    }

    public static GifHeader load(StreamContainer2 stream, boolean tolerateGarbage) {
        // move the stream to the header.
        stream.seekBegin();
        // Stays null when tolerateGarbage is true and the header is short or not recognised, so
        // callers in that mode must check for null.
        GifHeader result = null;
        byte[] buffer = new byte[HEADER_LENGTH];

        // read version
        int read = stream.read(buffer);
        if (read == buffer.length) {
            // Accepts two variants that differ only in the fifth byte. Each expected byte is below
            // 128, so the signed cast on the right equals the unsigned value on the left.
            if (((buffer[0] & 0xFF) == (byte) 71) &&
                    ((buffer[1] & 0xFF) == (byte) 73) &&
                    ((buffer[2] & 0xFF) == (byte) 70) &&
                    ((buffer[3] & 0xFF) == (byte) 56) &&
                    ((((buffer[4] & 0xFF) == (byte) 57) || ((buffer[4] & 0xFF) == (byte) 55)) &&
                            ((buffer[5] & 0xFF) == (byte) 97))) {
                // read rest of header
                byte[] descriptor = new byte[DESCRIPTOR_LENGTH];
                int descriptorRead = stream.read(descriptor);
                // Width and height are read little-endian, e.g. bytes 0x40, 0x01 give 320.
                if (descriptorRead == descriptor.length) {
                    // create the header structure.
                    int width = (descriptor[0] & 0xFF) | ((descriptor[1] & 0xFF) << 8);
                    int height = (descriptor[2] & 0xFF) | ((descriptor[3] & 0xFF) << 8);
                    byte fields = descriptor[4];
                    byte bgColor = descriptor[5];
                    byte aspect = descriptor[6];
                    // buffer holds the six checked bytes, so the constructor's length check
                    // passes.
                    result = new GifHeader(buffer, width, height, fields, bgColor, aspect);
                } else if (!tolerateGarbage) {
                    // A short descriptor raises an error only in strict mode.
                    throw new ImageLoadException(StringFormatter.format(
                            "Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            new Object[]{Integer.valueOf(descriptor.length), Integer.valueOf(descriptorRead)}));
                }
            } else if (!tolerateGarbage) {
                throw new ImageLoadException("The GIF version is not supported.");
            }
        } else if (!tolerateGarbage) {
            throw new ImageLoadException(StringFormatter.format(
                    "Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{Integer.valueOf(buffer.length), Integer.valueOf(read)}));
        }
        return result;
    }
}
