package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FlaggedBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents "Graphic Control Extension" GIF structure block.
 * <para>A Graphic Control Extension block  is a special case  of a GIF extension block, that can appear before each Image Block (if it appears at
 * all), and that provides some additional details regarding the image (or text) that follows.</para>
 */
public class GraphicControlExtension extends FlaggedBase {
    /**
     * The delay is stored as given.
     */
    private int delay;
    private byte packedFlags;
    private byte transparentIndex;

    /**
     * Indicates whether current frame is transparent.
     */
    public boolean isTransparent() {
        // Bit 0 of the packed flags is the transparency flag.
        return (TypeCast.toInt(this.packedFlags, 6) & 0x1) > 0;
    }

    public void setTransparent(boolean value) {
        // pos: 0
        byte current = packedFlags;
        if (value) {
            current = (byte) (TypeCast.toInt(this.packedFlags, 6) | 0x1);  // pos: 0
        } else {
            // 0xfe clears only bit 0 and keeps the user input and disposal bits.
            current = (byte) (TypeCast.toInt(this.packedFlags, 6) & 0xfe);
        }

        // The changed flag is raised only on a real change, so setting the same value leaves the
        // block unmarked.
        if (TypeCast.toInt(Byte.valueOf(this.packedFlags), 6) != TypeCast.toInt(Byte.valueOf(current), 6)) {
            this.packedFlags = current;
            this.setFlag(true);
        }
    }

    /**
     * Gets the transparent color index value in the containing palette.
     *
     * @return The transparent color index value in the containing palette.
     */
    public byte getTransparentIndex() {
        return transparentIndex;
    }

    /**
     * Initializes a new instance of the GraphicControlExtension class.
     */
    public GraphicControlExtension() {
    }

    /**
     * Initializes a new instance of the GraphicControlExtension class.
     *
     * @param packedFlags           The packed set of flags.
     * @param delayTime             The delay time.
     * @param transparentColorIndex The transparent color index.
     */
    public GraphicControlExtension(byte packedFlags, int delayTime, byte transparentColorIndex) {
        // The flags byte is stored unchecked. Use packFlags to build it from separate values.
        this.packedFlags = packedFlags;
        this.delay = delayTime;
        this.transparentIndex = transparentColorIndex;
    }

    /**
     * Initializes the new instance of the GraphicControlExtension class.
     *
     * @param delayTime        Specifies the number of one-hundredths (1/100) of a second to   wait before continuing with the processing of the Data Stream.
     * @param setTransparency  If set to {@code true}, the current frame has transparent color.
     * @param transparentIndex The transparent color index.
     * @param interactive      A value representing whether the  user input of the next graphic is expected.
     * @param disposalMethod   The disposal method, from 0 to 7.
     */
    public GraphicControlExtension(int delayTime, boolean setTransparency, byte transparentIndex, boolean interactive, int disposalMethod) {
        this.packedFlags = packFlags(setTransparency, interactive, disposalMethod);
        this.delay = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Packs the set of graphics control extension flags to the single {@code byte} value.
     *
     * @param setTransparency If set to {@code true}, the current frame has transparent color.
     * @param interactive     A value representing whether the  user input of the next graphic is expected.
     * @param disposalMethod  The disposal method, from 0 to 7.
     * @return The packed set of flags.
     */

    public static byte packFlags(boolean setTransparency, boolean interactive, int disposalMethod) {
        // Layout: bit 0 transparency, bit 1 user input, bits 2-4 disposal. For example, disposal 2
        // with transparency gives 1 | (2 << 2) = 0x09.
        byte result = 0;
        if (setTransparency) {
            result = 1;
        }

        if (interactive) {
            result = (byte) (TypeCast.toInt(result, 6) | 2);
        }

        byte temp = (byte) disposalMethod;
        // Values above 7 are rejected because they do not fit in the 3 disposal bits.
        if (TypeCast.toInt(temp, 6) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod",
                    "The disposal method value is not supported.");
        }

        result = (byte) (TypeCast.toInt(result, 6) | TypeCast.toInt(TypeCast.toByte(Integer.valueOf(TypeCast.toInt(Byte.valueOf(temp), 6) << 2), 9), 6));
        return result;
    }

    /**
     * Writes the graphic control data into the given stream.
     *
     * @param stream The stream to write to.
     */
    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final byte extensionCode = (byte) 0x21;
        final byte gceCode = (byte) 0xf9;
        final byte blockSize = 0x4;
        final byte blockTerminator = 0x0;

        // Order: introducer 0x21, label 0xF9, size 4, flags, delay, transparent index, then a zero
        // terminator, since the block has no sub-blocks.
        stream.writeByte(extensionCode);
        stream.writeByte(gceCode);
        stream.writeByte(blockSize);
        stream.writeByte(packedFlags);
        byte[] delayBytes = BitConverter2.getBytes(delay);
        stream.write(delayBytes, 0, delayBytes.length);
        stream.writeByte(transparentIndex);
        stream.writeByte(blockTerminator);
    }
}
