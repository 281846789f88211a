/*
 * Holds and writes a GIF graphic control extension: a packed flags byte, a 16-bit delay and a
 * transparent color index. The packed byte keeps transparency in bit 0, the user-input flag in bit
 * 1 and the disposal method in bits 2 to 4. The accessors read and update those bits in place, and
 * each setter raises setFlag only when the stored value actually changes.
 */
package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlockBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GraphicControlExtension extends GifBlockBase {

    private byte packedFields;
    private int delayTime;
    private byte transparentColorIndex;

    public GraphicControlExtension() {
    }

    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    public void setDelayTime(int value) {
        if (this.delayTime != value) {
            this.delayTime = value;
            this.setFlag(true);
        }
    }

    public void setPackedFields(byte value) {
        if ((this.packedFields & 0xFF) != (value & 0xFF)) {
            this.packedFields = value;
            this.setFlag(true);
        }
    }

    public byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    public void setTransparentColorIndex(byte value) {
        if ((value & 0xFF) != (this.transparentColorIndex & 0xFF)) {
            this.transparentColorIndex = value;
            this.setFlag(true);
        }
    }

    public int getDisposalMethod() {
        // 0x1C selects bits 2 to 4, so packedFields 0x09 gives (0x09 & 0x1C) >> 2 = 2.
        return ((this.packedFields & 0xFF) & 0x1C) >> 2;
    }

    public void setDisposalMethod(int value) {
        if (value > 7) {
            throw new ArgumentOutOfRangeException2("value", "The value must be between 0 and 7");
        }
        // 0xE3 clears bits 2 to 4 and keeps the rest; with packedFields 0x01 and value 2 the
        // result is 0x01 | 0x08 = 0x09.
        final int and = (this.packedFields & 0xFF) & 0xE3;
        final int or = and | value << 2;
        if (this.packedFields != (byte) or) {
            this.packedFields = (byte) or;
            this.setFlag(true);
        }
    }

    public boolean hasTransparency() {
        return ((this.packedFields & 0xFF) & 1) > 0;
    }

    public void setTransparency(boolean value) {

        final int a = this.packedFields & 0xFF;
        // Sets or clears only bit 0, leaving the disposal and user-input bits as they were.
        final byte packedfileds = value
                ? (byte) (a | 1)
                : (byte) (a & 0xFE);

        if ((this.packedFields & 0xFF) != (packedfileds & 0xFF)) {
            this.packedFields = packedfileds;
            this.setFlag(true);
        }
    }

    /**
     * Builds a packed byte from scratch rather than from the current field; packFlags(true, false,
     * 2) yields 1 | (2 << 2) = 9.
     */
    public static byte packFlags(boolean transparency, boolean userInput, int disposalMethod) {
        byte flags = 0;
        if (transparency) {
            flags = 1;
        }
        
        if (userInput) {
            flags |= 2;
        }
        
        
        byte method = (byte) disposalMethod;
        if ((method & 0xFF) > 7) {
            throw new ArgumentOutOfRangeException2(
                    "disposalMethod",
                    "The disposal method value is not supported.");
        }
        final int su = (method & 0xFF) << 2;
        flags |= ((byte) su & 0xFF);
        return flags;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) -7);
        // 4 is the size of the fixed block that follows: the flags byte, two delay bytes and the
        // transparent index.
        stream.writeByte((byte) 4);

        stream.writeByte(this.packedFields);
        // The int delay is narrowed to two bytes by BitConverter2.getBytesUInt16.
        byte[] bytes = BitConverter2.getBytesUInt16(this.delayTime);
        stream.write(bytes, 0, bytes.length);
        stream.writeByte(this.transparentColorIndex);
        stream.writeByte((byte) 0x00); // Терминаторный байт.
    }
}
