/*
 * Holds a GIF application extension as an 8-byte identifier, a 3-byte authentication code and a
 * data payload, and writes them in that order after the extension introducer and label. Each
 * setter marks the block dirty. The full constructor runs all three setters and then clears the
 * flag, so a freshly built block starts clean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extensions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Arrays;

public class ApplicationExtension extends GifBlock {
    public static final int MAX_BLOCK_SIZE = 14;
    public static final byte APPLICATION_LABEL = (byte)0xFF;
    public static final byte APPLICATION_BLOCK_SIZE = 11;
    public static final int IDENTIFIER_LENGTH = 8;
    public static final int AUTH_CODE_LENGTH = 3;

    /**
     * Both fixed arrays keep their length for the object's life; the setters copy into them rather
     * than replacing them.
     */
    private final byte[] authCode = new byte[AUTH_CODE_LENGTH];
    private final byte[] identifier = new byte[IDENTIFIER_LENGTH];
    private byte[] data;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String identifier, byte[] authCode, byte[] data) {
        this.setIdentifier(identifier);
        this.setAuthCode(authCode);
        this.setData(data);

        this.setDirty(false);
    }

    /**
     * Returns the internal array itself, so writes through it change what writeTo emits without
     * setting the dirty flag.
     */
    public byte[] getAuthCode() {
        return authCode;
    }

    /**
     * Copies at most three bytes and zeroes the rest: {1, 2} becomes {1, 2, 0}, {1, 2, 3, 4}
     * becomes {1, 2, 3}, and null becomes all zeros. Always marks dirty, even when the bytes are
     * unchanged.
     */
    public void setAuthCode(byte[] value) {
        if (value == null) {
            Arrays.fill(this.authCode, (byte) 0);
        } else {
            System.arraycopy(value, 0, this.authCode, 0, MathUtils.min(value.length, AUTH_CODE_LENGTH));

            if (value.length < AUTH_CODE_LENGTH) {
                Arrays.fill(this.authCode, value.length, AUTH_CODE_LENGTH, (byte) 0);
            }
        }

        this.setDirty(true);
    }

    public String getIdentifier() {
        // Decodes all eight bytes and drops trailing '\0' characters, so "AB" followed by six zero
        // bytes reads back as "AB".
        return StringUtils.trimEnd(TextEncodingFactory.getDefault().decode(this.identifier, 0, IDENTIFIER_LENGTH), new char[] { '\0' });
    }

    /**
     * Encodes the text with the default encoding and keeps the first eight bytes. The unused tail
     * range is passed to ArrayUtils.fill, and a null value passes the whole range. Always marks
     * dirty.
     */
    public void setIdentifier(String value) {
        if (value == null) {
            ArrayUtils.fill(ArrayUtils.toSystemArray(this.identifier), 0, IDENTIFIER_LENGTH);
        } else {
            byte[] bytes = TextEncodingFactory.getDefault().encode(value);
            System.arraycopy(bytes, 0, this.identifier, 0, MathUtils.min(bytes.length, IDENTIFIER_LENGTH));
            if (bytes.length < IDENTIFIER_LENGTH) {
                ArrayUtils.fill(ArrayUtils.toSystemArray(this.identifier), bytes.length, IDENTIFIER_LENGTH - bytes.length);
            }
        }

        this.setDirty(true);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        // Compares by reference: assigning a different array with equal contents still marks
        // dirty, while changing the current array in place does not.
        if (this.data != value) {
            this.data = value;
            this.setDirty(true);
        }
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 0x21 introduces a GIF extension block.
        stream.writeByte((byte) 0x21);
        stream.writeByte(APPLICATION_LABEL);
        // Block size 11 covers exactly the identifier and authentication code written next (8 + 3
        // bytes).
        stream.writeByte(APPLICATION_BLOCK_SIZE);
        stream.write(this.identifier, 0, IDENTIFIER_LENGTH);
        stream.write(this.authCode, 0, AUTH_CODE_LENGTH);
        // The payload follows as GIF sub-blocks produced by GifBlocks.writeSubBlocks.
        GifBlocks.writeSubBlocks(this.data, stream);
    }
}
