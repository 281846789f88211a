/*
 * Models the GIF graphic control extension: a packed flags byte, a delay value and a transparent
 * colour index, which write serializes as a fixed 8-byte block. The flags come either raw from the
 * first constructor or from packFlags. packFlags combines the transparency bit 0x01, the
 * user-input bit 0x02 and a 3-bit disposal method. isTransparent and setTransparent then read and
 * edit only bit 0 of that byte.
 */
package com.belvovio.viewer.internal.gif.blocks2;

import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.maskBits;
import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.toByte;

import com.belvovio.viewer.internal.c.a.e.a.gif.BooleanFlagBase;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream;

public class GraphicControlExtension extends BooleanFlagBase
{
    private int delayTime;
    private byte packedFlags;
    private byte transparentIndex;

    public GraphicControlExtension() {
    }


    public GraphicControlExtension(byte gceFFlags, int pDelayTime, byte pTransparentIndex) {
        this.packedFlags = gceFFlags;
        this.delayTime = pDelayTime;
        this.transparentIndex = pTransparentIndex;
    }


    public GraphicControlExtension(int delayTime, boolean transparentColorFlag, byte transparentIndex, boolean userInput, int disposalMethod) {
        packedFlags = packFlags(transparentColorFlag, userInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    public byte getTransparentIndex() {
        return this.transparentIndex;
    }

    public boolean isTransparent() {
        return (maskBits(packedFlags, 6) & 1) > 0;
    }


    /**
     * Edits a copy of the flags and commits it only when bit 0 actually changes, so the flag is
     * raised only on a real change. With flags 0x08, passing true gives 0x09 and raises the flag;
     * a second true leaves both untouched.
     */
    public void setTransparent(boolean transparent)
    {
        byte flags = packedFlags;
        if (transparent) {
            flags = (byte) ((int) maskBits(flags, 6) | 1);
        } else {
            flags = (byte) (maskBits(flags, 6) & 254);
        }

        if (maskBits(this.packedFlags, 6) != maskBits(flags, 6)) {
            this.packedFlags = flags;
            setFlag(true);
        }
    }


    public static byte packFlags(boolean transparentColorFlag, boolean userInputFlag, int disposalMethod) {
        byte flags = 0;

        if (transparentColorFlag) {
            flags = (byte) 0x01;
        }
        if (userInputFlag) {
            flags = (byte) (maskBits(flags, 6) | 0x02);
        }

        byte method = (byte) disposalMethod;
        // Only 3 bits are available for the disposal method, so values above 7 are rejected. For
        // example, 2 shifted left by 2 becomes 8, which sets bit 3.
        if (maskBits(method, 6) > 7) {
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");
        }

        // Disposal method occupies bits 2 to 4.
        flags = (byte) (maskBits(flags, 6) | maskBits(Byte.valueOf(toByte(Integer.valueOf(maskBits(method, 6) << 2), 9)), 6));

        return flags;
    }

    @Override
    public void write(SeekableStream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xF9);
        // Block size 4 covers the flags byte, the two delay bytes and the index byte. The zero
        // written last terminates the extension.
        stream.writeByte((byte) 4);
        stream.writeByte(this.packedFlags);
        byte[] delayBytes = ByteConverter2.getBytesUInt16(this.delayTime);
        stream.write(delayBytes, 0, delayBytes.length);
        stream.writeByte(this.transparentIndex);
        stream.writeByte((byte) 0);
    }
}
