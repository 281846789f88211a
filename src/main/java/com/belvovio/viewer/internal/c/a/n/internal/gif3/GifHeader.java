/*
 * Models the fixed start of a GIF stream: three signature bytes and three version bytes, followed
 * by screen width and height, a packed flags byte, a background color index and an aspect ratio.
 * read checks the six leading bytes against the accepted values and then parses the seven bytes
 * after them. write emits the fields again from position 0. The global color table flag and size
 * live in bits of the packed byte, and their setters mark the header modified, which write clears.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class GifHeader {

    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundIndex;
    private byte aspectRatio;

    /**
     * Uses a fixed default six-byte signature and version.
     */
    public GifHeader(int screenWidth, int screenHeight, byte fields, byte backgroundColorIndex, byte aspectRatio) {
        this(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, screenWidth, screenHeight, fields, backgroundColorIndex, aspectRatio);
    }

    /**
     * version must hold exactly six bytes: the first three become the signature and the last three
     * the version. Width and height are not range-checked.
     */
    public GifHeader(byte[] version, int screenWidth, int screenHeight, byte fields, byte backgroundColorIndex, byte aspectRatio) {
        if (version == null) {
            throw new ArgumentNullException("formatVersion");
        }
        if (version.length != 6) {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }
        signature = new byte[3];
        this.version = new byte[3];
        SystemArray.copyFirst(SystemArray.wrapVector(version), SystemArray.wrapVector(signature), 3);
        SystemArray.copyRange(SystemArray.wrapVector(version), 3, SystemArray.wrapVector(this.version), 0, 3);
        this.width = screenWidth;
        this.height = screenHeight;
        this.packedFields = fields;
        this.backgroundIndex = backgroundColorIndex;
        this.aspectRatio = aspectRatio;
    }

    public byte getBackgroundIndex() {
        return backgroundIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasGlobalColorTable() {
        // The global color table flag is bit 7 of the packed byte.
        if ((TypeCast.toInt(Byte.valueOf(packedFields), 6) & 0x80) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setGlobalColorTable(boolean value) {
        // Nothing changes, including the modified mark, when the flag already has the requested
        // value.
        if (value != hasGlobalColorTable()) {
            if (value) {
                packedFields = (byte) (TypeCast.toInt(packedFields, 6) | 0x80);
            } else {
                packedFields = (byte) (TypeCast.toInt(packedFields, 6) & 0x7F);
            }
            modified = true;
        }
    }

    public int getColorTableSize() {
        // The low three bits give the size as a power of two: 0 gives 2 and 7 gives 256.
        return 2 << (TypeCast.toInt(packedFields, 6) & 0x7);
    }

    /**
     * The loop counts halvings until the value is 3 or less. 256 gives 7, which reads back as 256.
     * A size that is not a power of two rounds down: 100 gives 5, which reads back as 64. Values
     * below 4 give 0, which reads back as 2.
     */
    public void setColorTableSize(int value) {
        if (value != getColorTableSize()) {
            byte bits = (byte) 0;
            {
                int j = value;
                while (j > 3) {
                    j >>= 1;
                    bits++;
                }
            }
            // The old size bits are cleared before the new ones are ORed in, so the other flags
            // are kept.
            packedFields = (byte) (TypeCast.toInt(packedFields, 6) & 0xF8);
            packedFields = (byte) (TypeCast.toInt(packedFields, 6) | TypeCast.toInt(bits, 6));
            modified = true;
        }
    }

    // Bits 0-2: table size, bit 3: sort flag, bits 4-6: color resolution, bit 7: global table flag
    public static byte packFields(int globalTableSize, boolean hasGlobalColorTable, boolean sorted, byte colorResolution) {
        // Same halving count as setColorTableSize, so 256 packs as 7 in the low bits.
        int size = globalTableSize;
        byte bits = 0;
        {
            int j = size;
            while (j > 3) {
                j >>= 1;
                bits++;
            }
        }
        byte r = bits;
        if (sorted) {
            r = (byte) (TypeCast.toInt(r, 6) | 8);
        }
        // The resolution is validated after the size and sort bits have been built, and a value
        // over 7 throws ArgumentOutOfRangeException.
        if (TypeCast.toInt(colorResolution, 6) > 7) {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }
        // Resolution goes into bits 4 to 6. For example, 7 gives 0x70.
        r = (byte) (TypeCast.toInt(r, 6) | TypeCast.toInt(TypeCast.convert(Integer.valueOf(TypeCast.toInt(Byte.valueOf(colorResolution), 6) << 4), 9), 6));
        if (hasGlobalColorTable) {
            r = (byte) (TypeCast.toInt(r, 6) | 0x80);
        }
        return r;
    }

    /**
     * Always writes from position 0, so the header lands at the start of the stream whatever the
     * current position is.
     */
    public void write(SegmentStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        stream.setPosition(0L);
        stream.write(signature);
        stream.write(version);
        stream.write(BitConverter2.getBytes(width));
        stream.write(BitConverter2.getBytes(height));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundIndex);
        stream.writeByte(aspectRatio);
        modified = false;
    }

    /**
     * Rewinds before reading. With ignoreErrors set, short input or unrecognised leading bytes
     * return null instead of throwing.
     */
    public static GifHeader read(SegmentStream stream, boolean ignoreErrors) {
        stream.rewind();
        GifHeader result = null;
        byte[] buffer = new byte[6];
        int loadedCount = 0;
        loadedCount = stream.read(buffer);
        if (loadedCount == buffer.length) {
            // Byte 4 may take either of two accepted values. All other leading bytes must match
            // exactly.
            if (TypeCast.toInt(Byte.valueOf(buffer[0]), 6) == 0x47 && TypeCast.toInt(Byte.valueOf(buffer[1]), 6) == 0x49 && TypeCast.toInt(Byte.valueOf(buffer[2]), 6) == 0x46 && TypeCast.toInt(Byte.valueOf(buffer[3]), 6) == 0x38 && (TypeCast.toInt(Byte.valueOf(buffer[4]), 6) == 0x39 || TypeCast.toInt(Byte.valueOf(buffer[4]), 6) == 0x37) && TypeCast.toInt(Byte.valueOf(buffer[5]), 6) == 0x61) {
                byte[] fieldsBuffer = new byte[7];
                int fieldsCount = stream.read(fieldsBuffer);
                if (fieldsCount == fieldsBuffer.length) {
                    // Width and height are 16-bit values at offsets 0 and 2 of the field block,
                    // followed by the packed byte, background index and aspect ratio at offsets 4,
                    // 5 and 6.
                    final int width = BitConverter2.readUInt16(fieldsBuffer, 0);
                    final int height = BitConverter2.readUInt16(fieldsBuffer, 2);
                    final byte fields = fieldsBuffer[4];
                    final byte backgroundColorIndex = fieldsBuffer[5];
                    final byte aspectRatio = fieldsBuffer[6];
                    // The six leading bytes go to the constructor, which splits them into
                    // signature and version.
                    result = new GifHeader(buffer, width, height, fields, backgroundColorIndex, aspectRatio);
                } else if (!ignoreErrors) {
                    throw new ImageFormatException(StringUtils.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{TypeCast.box(Integer.valueOf(fieldsBuffer.length)), TypeCast.box(Integer.valueOf(fieldsCount))}));
                }
            } else if (!ignoreErrors) {
                throw new ImageFormatException("The GIF version is not supported.");
            }
        } else if (!ignoreErrors) {
            throw new ImageFormatException(StringUtils.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{TypeCast.box(Integer.valueOf(buffer.length)), TypeCast.box(Integer.valueOf(loadedCount))}));
        }
        return result;
    }

    /**
     * Set by the color table setters when a value changes, and cleared by write.
     */
    private boolean modified;

}
