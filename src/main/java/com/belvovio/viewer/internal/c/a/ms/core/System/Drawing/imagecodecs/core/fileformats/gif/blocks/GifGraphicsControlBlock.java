/*
 * Models the GIF graphics control extension, holding a packed flags byte, a delay value and a
 * transparent colour index that save writes out in order. The flag bits are read and edited
 * through masks by the bit accessors and by createFlags, which the second constructor uses: bit 0
 * is transparency, bit 1 is user input and bits 2 to 4 hold the disposal method. Each setter
 * stores a new value only when it differs from the current one and then calls the inherited
 * setChanged. A write of an equal value therefore leaves the changed state as it was.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class GifGraphicsControlBlock extends GifBlock {
    public static final int BLOCK_HEADER_SIZE = 8;
    public static final byte EXTENSION_LABEL = (byte) 0xf9;
    public static final byte SUB_BLOCK_SIZE = 4;
    /**
     * Kept as an int but written by save as the two bytes that BitConverter.getBytesUInt16
     * returns.
     */
    private int delay;
    private byte flags;
    private byte transparentColorIndex;

    public GifGraphicsControlBlock() {
    }

    /**
     * The raw flags byte is stored as given, with no range check on its disposal bits.
     */
    public GifGraphicsControlBlock(byte flags, int delayTime, byte transparentColorIndex) {
        this.flags = flags;
        this.delay = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * Flags are built first through createFlags, so a disposal method above 7 throws
     * ArgumentOutOfRangeException and no block is created.
     */
    public GifGraphicsControlBlock(int delayTime, boolean hasTransparentColor, byte transparentColorIndex, boolean requiresUserInput, int disposalMethod) {
        this.flags = createFlags(hasTransparentColor, requiresUserInput, disposalMethod);
        this.delay = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public int getDelayTime() {
        return delay;
    }

    public void setDelayTime(int value) {
        // Old and new delays are compared in the form given by Operators.castToUInt16, the width
        // save writes.
        if (Operators.castToUInt16(delay, 8) != Operators.castToUInt16(value, 8)) {
            delay = value;
            setChanged(true);
        }
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        if (Operators.castToInt32(flags, 6) != Operators.castToInt32(value, 6)) {
            flags = value;
            setChanged(true);
        }
    }

    public byte getTransparentColorIndex() {
        return transparentColorIndex;
    }

    public void setTransparentColorIndex(byte value) {
        if (Operators.castToInt32(value, 6) != Operators.castToInt32(transparentColorIndex, 6)) {
            transparentColorIndex = value;
            setChanged(true);
        }
    }

    public int getDisposalMethod() {
        // Mask 0x1c keeps bits 2 to 4 and the shift moves them down; for example flags 0x09 gives
        // 0x08, then 2.
        return (Operators.castToInt32(flags, 6) & 0x1c) >> 2;
    }

    public void setDisposalMethod(int value) {
        // The int is narrowed to a byte before the range check, so only its low eight bits are
        // tested.
        byte tempValue = (byte) value;
        if (Operators.castToInt32(tempValue, 6) > 0x07) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }
        // Clear the disposal bits (2-4) and put the new method there
        byte newFlags = (byte) ((Operators.castToInt32(flags, 6) & 0xe3) | Operators.castToInt32(Operators.castToByte(
                Operators.castToInt32(tempValue, 6) << 2, 9
        ), 6));
        // Worked example: flags 0x09 with value 3 gives 0x09 & 0xe3 = 0x01, then 0x01 | 0x0c =
        // 0x0d; only a real difference marks the block changed.
        if (Operators.castToInt32(flags, 6) != Operators.castToInt32(newFlags, 6)) {
            flags = newFlags;
            setChanged(true);
        }
    }

    public boolean getUserInputExpected() {
        return (Operators.castToInt32(flags, 6) & 0x02) > 0;
    }

    public void setUserInputExpected(boolean value) {
        // OR with 0x02 sets bit 1 and AND with 0xfd clears it, leaving transparency and disposal
        // bits untouched.
        byte newFlags = (value == true) ?
                (byte) (Operators.castToInt32(flags, 6) | 0x02) :
                (byte) (Operators.castToInt32(flags, 6) & 0xfd);
        if (Operators.castToInt32(flags, 6) != Operators.castToInt32(newFlags, 6)) {
            flags = newFlags;
            setChanged(true);
        }
    }

    public boolean hasTransparentColor() {
        return (Operators.castToInt32(flags, 6) & 0x01) > 0;
    }

    public void setTransparentColor(boolean value) {
        // OR with 0x01 sets bit 0 and AND with 0xfe clears it, leaving the other bits as they
        // were.
        byte newFlags = (value == true) ?
                (byte) (Operators.castToInt32(flags, 6) | 0x01) :
                (byte) (Operators.castToInt32(flags, 6) & 0xfe);
        if (Operators.castToInt32(flags, 6) != Operators.castToInt32(newFlags, 6)) {
            flags = newFlags;
            setChanged(true);
        }
    }

    /**
     * Example: createFlags(true, false, 2) gives 0x01, then 0x01 | (2 << 2) = 0x09; a disposal
     * value above 7 throws instead of returning.
     */
    public static byte createFlags(boolean hasTransparentColor, boolean requiresUserInput, int disposalMethod) {
        byte flags = 0;
        if (hasTransparentColor == true) {
            flags = 0x01;
        }
        if (requiresUserInput == true) {
            flags = (byte) (Operators.castToInt32(flags, 6) | 0x02);
        }
        byte tempValue = (byte) disposalMethod;
        if (Operators.castToInt32(tempValue, 6) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }
        flags = (byte) (Operators.castToInt32(flags, 6) | Operators.castToInt32(Operators.castToByte(Operators.castToInt32(tempValue, 6) << 2, 9), 6));
        return flags;
    }

    @Override
    public void save(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // 33 (0x21) is the GIF extension introducer, followed by the label and the size 4 that
        // counts the flags byte, the two delay bytes and the colour index.
        stream.writeByte((byte) 33);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte((byte) SUB_BLOCK_SIZE);
        stream.writeByte(flags);
        byte[] delayTimeData = BitConverter.getBytesUInt16(delay);
        stream.write(delayTimeData, 0, delayTimeData.length);
        stream.writeByte(transparentColorIndex);
        // The closing zero byte ends the extension's sub-block sequence.
        stream.writeByte((byte) 0);
    }
}
