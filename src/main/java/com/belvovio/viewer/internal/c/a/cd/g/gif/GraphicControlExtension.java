/*
 * Models a GIF graphic control extension: a packed flags byte, a frame delay and a transparent
 * color index, written by writeTo as one extension block. The flags can be given raw, built by
 * packFlags, or have their transparency bit toggled later. setTransparent calls setFlag(true) only
 * when the byte actually changes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.AbstractDecoderBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GraphicControlExtension extends AbstractDecoderBase {
    private byte flags;
    private int delayTime;
    private byte transparentIndex;

    public GraphicControlExtension() {
    }

    public GraphicControlExtension(byte extensionPackedFields, int delay, byte transparentColorIndex) {
        this.flags = extensionPackedFields;
        this.delayTime = delay;
        this.transparentIndex = transparentColorIndex;
    }

    public GraphicControlExtension(int delay, boolean hasTransparency, byte transparentColorIndex, boolean userInput, int disposalMethod) {
        this.flags = packFlags(hasTransparency, userInput, disposalMethod);
        this.delayTime = delay;
        this.transparentIndex = transparentColorIndex;
    }

    public byte getTransparentIndex() {
        return this.transparentIndex;
    }

    public boolean hasTransparency() {
        // Reads bit 0 only; the other packed fields do not affect the result.
        return (this.flags & 1) > 0;
    }

    public void setTransparent(boolean value) {
        byte localFlags = this.flags;
        // Sets or clears bit 0 only, so the disposal and user input bits are kept.
        byte updatedFlags = value ? (byte) ((localFlags & 255) | 1) : (byte) (localFlags & 254);
        if (this.flags != updatedFlags) {
            this.flags = updatedFlags;
            setFlag(true);
        }
    }

    // Bit 0: transparency, bit 1: user input, bits 2-4: disposal method.
    public static byte packFlags(boolean hasTransparency, boolean userInputFlag, int disposalMethod) {
        byte result = 0;
        if (hasTransparency) {
            result = 1;
        }
        if (userInputFlag) {
            result = (byte) ((result & 255) | 2);
        }
        // Only the low 8 bits are range-checked, so -1 (0xFF) throws while 258 is treated as 2.
        byte disposalM = (byte) disposalMethod;
        if ((disposalM & 255) > 7) {
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");
        }
        // Example: transparency, user input and disposal method 2 give 1 | 2 | (2 << 2) = 0x0B.
        return (byte) ((result & 255) | ((disposalM & 255) << 2 & 255));
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xF9);
        // Block size 4, as the GIF format defines for this extension: flags, delay and transparent
        // index.
        stream.writeByte((byte) 0x04);
        stream.writeByte(this.flags);
        byte[] bytesUInt16 = BitConverter2.getBytesUInt16(this.delayTime);
        stream.write(bytesUInt16, 0, bytesUInt16.length);
        stream.writeByte(this.transparentIndex);
        // Zero-length block terminator that ends the extension.
        stream.writeByte((byte) 0);
    }
}
