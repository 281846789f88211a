/*
 * Stores a fixed eight-byte name, a fixed three-byte extension and a variable payload, and writes
 * them out as one extension block. The name and extension setters copy their input into the same
 * preallocated arrays, cutting long input and zero-filling short input, so writeTo always emits
 * exactly NAME_LENGTH and EXTENSION_LENGTH bytes. The full constructor runs every setter and then
 * clears the dirty flag, so a freshly built block starts clean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Contains information about the file.
 */
public class FileHeaderBlock extends GifBlock {
	
	/**
     * Length of the "Block" part of the block.
     */
    public static final int BLOCK_LENGTH = 0xe;
    /**
     * Marker byte.
     */
    public static final byte MARKER = (byte) 0xff;
    /**
     * Specifies if it is "File Header Block"
     */
    public static final byte TYPE = 0xb;

    public static final int NAME_LENGTH = 8;

    public static final int EXTENSION_LENGTH = 3;
    /**
     * Both arrays are final and are only overwritten in place, and getExtension returns this same
     * array.
     */
    private final byte[] extension = new byte[EXTENSION_LENGTH];
    private final byte[] name = new byte[NAME_LENGTH];
    private byte[] payload;

    public FileHeaderBlock() {

    }

    public FileHeaderBlock(String name, byte[] extension, byte[] payload) {
        setName(name);
        setExtension(extension);
        setPayload(payload);
        setDirty(false);
    }
    /**
     * Specify the three-byte code used to identify the file.
     */

    public byte[] getExtension() {
        return extension;
    }

    public void setExtension(byte[] value) {
        // Null clears all three bytes. Otherwise up to three bytes are copied and any remainder is
        // cleared, so {0x41, 0x42} fills two bytes and zeroes index 2.
        if (value == null) {
            ArrayUtil.clear(ArrayUtil.wrap(this.extension), 0, EXTENSION_LENGTH);
        } else {
            ArrayUtil.copy(ArrayUtil.wrap(value), 0, ArrayUtil.wrap(this.extension), 0, MathHelper.min(value.length, EXTENSION_LENGTH));
            if (value.length < EXTENSION_LENGTH)
                ArrayUtil.clear(ArrayUtil.wrap(this.extension), value.length, EXTENSION_LENGTH - value.length);
        }
        setDirty(true);
    }

    /**
     * Returns eight-byte ASCII Code for file identification.
     */
    public String getName() {
        // Decodes all eight stored bytes as ASCII, then trims trailing characters that match
        // TypeHelper.castToChar(0, 9).
        return StringHelper.trimEnd(Encoding2.getASCII().getString(name, 0, NAME_LENGTH), new char[]{TypeHelper.castToChar(0, 9)});
    }

    public void setName(String value) {
        if (value == null) {
            ArrayUtil.clear(ArrayUtil.wrap(this.name), 0, NAME_LENGTH);
        } else {
            // The ASCII bytes follow the same truncate-or-pad rule as setExtension: "LOGO" copies
            // four bytes and clears bytes 4 to 7, while a ten-character name keeps only its first
            // eight.
            byte[] asciiNameBytes = Encoding2.getASCII().getBytes(value);
            ArrayUtil.copy(ArrayUtil.wrap(asciiNameBytes), 0, ArrayUtil.wrap(this.name), 0, MathHelper.min(asciiNameBytes.length, NAME_LENGTH));
            if (asciiNameBytes.length < NAME_LENGTH)
                ArrayUtil.clear(ArrayUtil.wrap(this.name), asciiNameBytes.length, NAME_LENGTH - asciiNameBytes.length);
        }
        // The dirty flag is raised even when the new name equals the current one.
        setDirty(true);
    }

    /**
     * Returns the payload of the block.
     */
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        // Compared by reference, so a different array with equal contents still marks the block
        // dirty.
        if (this.payload != value) {
            this.payload = value;
            setDirty(true);
        }
    }

    /**
     * The fixed part written before the payload sub-blocks is 1 + 1 + 1 + 8 + 3 = 14 bytes, which
     * equals BLOCK_LENGTH.
     */
    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        stream.writeByte((byte) 33); // extension introducer
        stream.writeByte(MARKER);
        stream.writeByte(TYPE);
        stream.write(name, 0, NAME_LENGTH); // 8 bytes
        stream.write(extension, 0, EXTENSION_LENGTH); // 3 bytes
        GifHelper2.writeSubBlocks(payload, stream);
    }


}
