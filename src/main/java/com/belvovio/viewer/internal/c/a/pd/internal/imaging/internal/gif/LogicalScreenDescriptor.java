/*
 * Holds the GIF header (signature and version) together with the logical screen descriptor fields,
 * and parses them from a stream or writes them back to one. read rewinds the stream, checks the
 * six header bytes against the GIF87a and GIF89a patterns and decodes the next seven bytes, while
 * writeTo always writes all thirteen bytes at position 0. The packed byte keeps several fields as
 * bits: 0x80 marks a global color table, 0x70 holds the color resolution, 0x08 marks sorting and
 * 0x07 holds the table size exponent. Setters raise the modified flag only when the value really
 * changes, and writeTo clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatexceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;

public class LogicalScreenDescriptor {

    private static final int FORMAT_VERSION_LENGTH = 6;
    /**
     * Bytes after the header: width and height as two bytes each, then packed fields, background
     * index and aspect ratio.
     */
    private static final int DESCRIPTOR_LENGTH = 7;
    
    private final byte[] signature;
    private final byte[] version;

    /**
     * Width and height are kept as int but are written as 16-bit little-endian values, so bits
     * above 16 are lost on write.
     */
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;
    
    /**
     * Starts false, is set by any setter that changes a value and is cleared by writeTo.
     */
    private boolean modified;

    public LogicalScreenDescriptor(int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        // "GIF89a"
        this(new byte[] { (byte)(0x47), (byte)(0x49), (byte)(0x46), (byte)(0x38), (byte)(0x39), (byte)(0x61) }, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
    }
    
    /**
     * The header bytes are copied into arrays owned by this object, so later changes to
     * formatVersion do not affect it.
     */
    public LogicalScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }
        if (formatVersion.length != FORMAT_VERSION_LENGTH) {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly " + FORMAT_VERSION_LENGTH + " bytes.");
        }

        this.signature = new byte[3];
        this.version = new byte[3];
        System.arraycopy(formatVersion, 0, this.signature, 0, 3);
        System.arraycopy(formatVersion, 3, this.version, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundColorIndex = backgroundColorIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    public boolean isModified() {
        return this.modified;
    }
    
    public byte getBackgroundColorIndex() {
        return this.backgroundColorIndex;
    }

    public void setBackgroundColorIndex(byte value) {
        // Assigning an equal value keeps modified unchanged.
        if (TypeHelper.toUnsignedByte(value, 6) != TypeHelper.toUnsignedByte(this.backgroundColorIndex, 6)) {
            this.backgroundColorIndex = value;
            this.modified = true;
        }
    }
    
    public String getSignature() {
        return TextEncodingFactory.getInstance().decode(this.signature, 0, this.signature.length);
    }

    public String getVersion() {
        return TextEncodingFactory.getInstance().decode(this.version, 0, this.version.length);
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int x) {
        if (TypeHelper.toUnsignedInt(x, 8) != TypeHelper.toUnsignedInt(this.width, 8)) {
            this.width = x;
            this.modified = true;
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int x) {
        if (TypeHelper.toUnsignedInt(x, 8) != TypeHelper.toUnsignedInt(this.height, 8)) {
            this.height = x;
            this.modified = true;
        }
    }

    public byte getPixelAspectRatio() {
        return this.pixelAspectRatio;
    }
    
    public void setPixelAspectRatio(byte value) {
        if (TypeHelper.toUnsignedByte(this.pixelAspectRatio, 6) != TypeHelper.toUnsignedByte(value, 6)) {
            this.pixelAspectRatio = value;
            this.modified = true;
        }
    }

    public boolean hasGlobalColorTable() {
        // Bit 0x80 of the packed byte marks that a global color table follows the descriptor.
        return (TypeHelper.toUnsignedByte(this.packedFields, 6) & 0x80) != 0;
    }

    public void setGlobalColorTable(boolean value) {
        if (value != this.hasGlobalColorTable()) {
            if (value) {
                this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) | 0x80);
            } else {
                // The mask 0x7F clears only the global table bit and keeps the other fields.
                this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) & 0x7F);
            }
            this.modified = true;
        }
    }

    public boolean isSorted() {
        // Bit 0x08 is the sort flag.
        return (TypeHelper.toUnsignedByte(this.packedFields, 6) & 0x08) != 0;
    }

    public void setSorted(boolean value) {
        if (value != this.isSorted()) {
            if (value) {
                this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) | 0x08);
            } else {
                // The mask 0xF7 clears bit 3 and keeps every other bit.
                this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) & 0xF7);
            }
            this.modified = true;
        }
    }

    public byte getColorResolution() {
        // Bits 4-6 hold the resolution; for example packed byte 0x70 gives 7.
        return (byte)((this.packedFields & 0x70) >> 4);
    }
    
    public void setColorResolution(byte value) {
        if (TypeHelper.toUnsignedByte(value, 6) != TypeHelper.toUnsignedByte(this.getColorResolution(), 6)) {
            // Bits 4-6 are cleared first, then the new value is inserted; value & 7 keeps only
            // three bits, so 9 is stored as 1.
            this.packedFields = (byte)(this.packedFields & 0x8F);
            this.packedFields = (byte)((this.packedFields & 0xFF) | ((value & 7) << 4) & 0xFF);
            this.modified = true;
        }
    }
    
    public int getGlobalColorTableSize() {
        // The stored exponent n gives 2 << n entries, so n = 0 means 2 and n = 7 means 256.
        return 2 << (TypeHelper.toUnsignedByte(this.packedFields, 6) & 7);
    }
    
    public void setGlobalColorTableSize(int value) {
        if(value != this.getGlobalColorTableSize()) {
            byte b = 0;
            // The exponent is the number of halvings needed to reach 3 or less: 256 gives 7, which
            // reads back as 256, while 200 gives 6, which reads back as 128, so sizes that are not
            // powers of two round down.
            while(value > 3) {
                value >>= 1;
                b++;
            }
            
            // The old exponent bits are cleared before the new one is ORed in.
            this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) & 0xF8);
            this.packedFields = (byte)(TypeHelper.toUnsignedByte(this.packedFields, 6) | TypeHelper.toUnsignedByte(b, 6));
            this.modified = true;
        }
    }
    
    public static byte computePackedFields(int size, boolean hasGlobalTable, boolean isSorted, byte colorResolution) {
        int len = size;
        byte b = 0;
        // Same halving rule as setGlobalColorTableSize for the low three bits.
        while (len > 3) {
            len >>= 1;
            b++;
        }
        
        if(isSorted) {
            b = (byte)(TypeHelper.toUnsignedByte(b, 6) | 0x08);
        }
        
        // The range check runs only after the size and sort bits have been built.
        if(TypeHelper.toUnsignedByte(colorResolution, 6) > 7) {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        // Example: size 256, resolution 7, not sorted, with global table gives 0x07 | 0x70 | 0x80
        // = 0xF7.
        b = (byte)((b & 0xFF) | (((colorResolution & 0xFF) << 4) & 0xFF));
        
        if(hasGlobalTable) {
            b = (byte)((b & 0xFF) | 0x80);
        }
        
        return b;
    }
    
    public void writeTo(BinaryStream stream) {
        if(stream == null) {
            throw new ArgumentNullException("stream");
        }
        
        // Writing always starts at position 0 and overwrites the first thirteen bytes of the
        // stream.
        stream.seek(0L);
        stream.write(this.signature);
        stream.write(this.version);
        // Low byte first; for example width 640 = 0x0280 is written as 0x80, 0x02.
        stream.writeByte((byte)(this.width & 0xFF));
        stream.writeByte((byte)((this.width >> 8) & 0xFF));
        stream.writeByte((byte)(this.height & 0xFF));
        stream.writeByte((byte)((this.height >> 8) & 0xFF));
        stream.writeByte(this.packedFields);
        stream.writeByte(this.backgroundColorIndex);
        stream.writeByte(this.pixelAspectRatio);
        
        this.modified = false;
    }

    /**
     * Rewinds the stream first, so the descriptor is always read from its start. When
     * suppressExceptions is true, any failed check returns null instead of throwing.
     */
    public static LogicalScreenDescriptor read(BinaryStream stream, boolean suppressExceptions) {
        stream.reset();
        
        LogicalScreenDescriptor result = null;
        byte[] formatVersionBytes = new byte[FORMAT_VERSION_LENGTH];
        int read = stream.read(formatVersionBytes);
        if(read == formatVersionBytes.length) {
            // Accepts only the header pattern whose fifth byte is '9' or '7'; every other byte
            // must match exactly.
            if (TypeHelper.toUnsignedByte(formatVersionBytes[0], 6) == 0x47
                    && TypeHelper.toUnsignedByte(formatVersionBytes[1], 6) == 0x49
                    && TypeHelper.toUnsignedByte(formatVersionBytes[2], 6) == 0x46
                    && TypeHelper.toUnsignedByte(formatVersionBytes[3], 6) == 0x38
                    && (TypeHelper.toUnsignedByte(formatVersionBytes[4], 6) == 0x39 || TypeHelper.toUnsignedByte(formatVersionBytes[4], 6) == 0x37)
                    && TypeHelper.toUnsignedByte(formatVersionBytes[5], 6) == 0x61) {

                byte[] buffer = new byte[DESCRIPTOR_LENGTH];
                read = stream.read(buffer);
                if(read == buffer.length) {
                    // Width comes from bytes 0-1 and height from bytes 2-3 of the descriptor.
                    int width = ByteConverter2.readUInt16(buffer, 0);
                    int height = ByteConverter2.readUInt16(buffer, 2);
                    byte fields = buffer[4];
                    byte colorIndex = buffer[5];
                    byte pixelAspect = buffer[6];
                    
                    // A descriptor built this way starts with modified false, because only setters
                    // raise the flag.
                    result = new LogicalScreenDescriptor(formatVersionBytes, width, height, fields, colorIndex, pixelAspect);
                } else if(!suppressExceptions) {
                    throw new ImageFormatException(StringUtils.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { buffer.length, read }));
                }
            } else if(!suppressExceptions) {
                throw new ImageFormatException("The GIF version is not supported.");
            }
        } else if(!suppressExceptions) {
            throw new ImageFormatException(StringUtils.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { formatVersionBytes.length, read }));
        }
        
        return result;    
    }
}
