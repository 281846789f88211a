/*
 * Holds and serializes a GIF graphic control extension: a packed flags byte, a frame delay and a
 * transparent color index. The flags are either given raw or built by packFlags from transparency,
 * user-input and disposal settings. setTransparent toggles the lowest flag bit in place. writeTo
 * emits the fixed-size block with its header and terminator.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import static com.belvovio.viewer.internal.reflection4.TypeHelper.toByte;
import static com.belvovio.viewer.internal.reflection4.TypeHelper.toInt;

import com.belvovio.viewer.internal.c.a.t.b.gif.AbstractBlock;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.io.Stream;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.util.ByteConverter;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentNullException;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentOutOfRangeException;

public class GraphicControlExtension extends AbstractBlock {

    private int delay;
    private byte packed;
    private byte transparentIndex;

    public GraphicControlExtension() {
    }

    public GraphicControlExtension(byte packed, int delay, byte transparentIndex) {
        this.packed = packed;
        this.delay = delay;
        this.transparentIndex = transparentIndex;
    }

    public GraphicControlExtension(int delay, boolean isTransparent, byte transparentIndex, boolean isRequestingUserInput, int disposalMethod) {
        packed = packFlags(isTransparent, isRequestingUserInput, disposalMethod);

        this.delay = delay;
        this.transparentIndex = transparentIndex;
    }

    public byte getTransparentIndex() {
        return transparentIndex;
    }

    public boolean isTransparent() {
        return (toInt(packed, 6) & 0x1) > 0;
    }

    public void setTransparent(boolean transparent) {
        byte oldPacked = packed;
        byte newPacked;

        if (transparent) {
            newPacked = (byte) ((toInt(oldPacked, 6)) | 0x01);
        } else {
            // Masking with 0xfe clears only bit 0, so the disposal and user-input bits survive.
            newPacked = (byte) ((toInt(oldPacked, 6)) & 0xfe);
        }

        // The new byte is stored and the block enabled only when the flag really changes; setting
        // the current value again leaves everything untouched.
        if (toInt(this.packed, 6) != toInt(newPacked, 6))
        {
            this.packed = newPacked;
            setEnabled(true);
        }
    }

    public static byte packFlags(boolean isTransparent, boolean isRequestingUserInput, int disposalMethod) {
        byte flags = 0;

        if (isTransparent)
        {
            flags = 1;
        }

        if (isRequestingUserInput)
        {
            flags = (byte)((toInt(flags, 6)) | 0x02);
        }

        // disposal method
        if (toInt((byte) disposalMethod, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }

        // Bit 0 is transparency, bit 1 user input and bits 2-4 the disposal method, which is why
        // values above 7 are rejected; for example transparent, no input, disposal 2 gives 1 | (2
        // << 2) = 9.
        flags = (byte)((toInt(flags, 6)) | toInt(toByte(toInt((byte) disposalMethod, 6) << 2, 9), 6));

        return flags;
    }

    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        // -7 is 0xF9, the graphic control label, and 4 is the block size of the fields that
        // follow.
        stream.writeByte((byte) -7);
        stream.writeByte((byte) 4);

        stream.writeByte(packed);

        final byte[] delayBytes = ByteConverter.getBytes(delay);
        stream.write(delayBytes, 0, delayBytes.length);

        stream.writeByte(transparentIndex);
        // Zero-length block terminator closing the extension.
        stream.writeByte((byte) 0);
    }
}
