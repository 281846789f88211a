package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Graphic control extension block. Written as introducer 0x21, label 0xF9, block size 4, packed
 * fields, a two-byte delay, the transparent index and a zero terminator. That is 1+1+1+1+2+1+1 = 8
 * bytes, matching FIELD_SIZE.
 */
public class GraphicControlBlock extends GifBlock {
    /**
     * Gets the size of the graphic control block.
     */
    public static final int FIELD_SIZE = 8;
    /**
     * The extension label
     */
    public static final byte EXTENSION_LABEL = (byte) 0xf9;
    /**
     * The block size
     */
    public static final byte BLOCK_SIZE = 4;
    private int delayTime;
    private byte packedFields;
    private byte transparentIndex;

    /**
     * Initializes a new instance of the {@link GraphicControlBlock} class.
     */
    public GraphicControlBlock() {
    }

    /**
     * Initializes a new instance of the {@link GraphicControlBlock} class.
     *
     * @param packedFields     The packed fields.
     * @param delayTime        The delay time for this frame.
     * @param transparentIndex The index of the transparent color.
     */
    public GraphicControlBlock(byte packedFields, int delayTime, byte transparentIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Builds the packed byte from the flags through packFields, so a disposal method above 7
     * throws here before any field is set.
     */
    public GraphicControlBlock(int delayTime, boolean hasTransparency, byte transparentIndex, boolean userInput, int disposalMethod) {
        this.packedFields = packFields(hasTransparency, userInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Gets the delay time to display the next frame.
     *
     * @return The delay in ticks, where 1 tick equals to 10 milliseconds.
     */
    public final int getDelayTime() {

        return this.delayTime;
    }

    /**
     * Sets the delay time to display the next frame.
     *
     * @param value The delay in ticks, where 1 tick equals to 10 milliseconds.
     */


    public final void setDelayTime(int value) {
        // Only the low 16 bits are compared because only two bytes of the delay are written. A
        // value that differs only above bit 15 is ignored and the stored delay stays as it was.
        if ((this.delayTime & 0xffff) != (value & 0xffff)) {
            this.delayTime = value;
            markDirty(true);
        }
    }

    /**
     * Gets the packed fields byte of the control block, which contains a number of flags
     * for the control block fields.
     *
     * @return The packed fields.
     */


    public final byte getPackedFields() {
        return this.packedFields;
    }

    /**
     * Sets the packed fields byte of the control block, which contains a number of flags
     * for the control block fields.
     *
     * @param value The packed fields.
     */
    public final void setPackedFields(byte value) {
        if (this.packedFields != value) {
            this.packedFields = value;
            markDirty(true);
        }
    }

    /**
     * Gets the index of the color in the frame's palette to set transparent.
     *
     * @return The index of the color.
     */
    public final byte getTransparentIndex() {
        return this.transparentIndex;
    }

    /**
     * Sets the index of the color in the frame's palette to set transparent.
     *
     * @param value The index of the color.
     */
    public final void setTransparentIndex(byte value) {
        if (value != this.transparentIndex) {
            this.transparentIndex = value;
            markDirty(true);
        }
    }

    /**
     * Gets a value indicating the disposal method to define how the frame in its current position
     * should be removed before rendering the next frame.
     *
     * @return The disposal method.
     */


    public final int getDisposalMethod() {
        // The disposal method occupies bits 2 to 4. For example, packed 0x09 gives (0x09 & 0x1c)
        // >> 2 = 2. The mask keeps the result in 0..7 even when the byte is negative.
        return (this.packedFields & 0x1c) >> 2;
    }

    /**
     * Sets a value indicating the disposal method to define how the frame in its current position
     * should be removed before rendering the next frame.
     *
     * @param value The disposal method.
     */
    public final void setDisposalMethod(int value) {
        // The value is truncated to a byte before the check, so only its low 8 bits must be in
        // 0..7. For example, -1 becomes 255 and throws.
        byte b = (byte) value;
        if (((int) b & 255) > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }

        // 227 is 0xE3 and clears bits 2 to 4 before the new method is shifted in. Packed 0x01 with
        // method 2 gives 0x01 | 0x08 = 0x09.
        byte v = (byte) ((int) this.packedFields & 227 | ((int) b & (int) 255) << 2 & 255);

        if (this.packedFields != v) {
            this.packedFields = v;
            markDirty(true);
        }
    }

    /**
     * Gets a value indicating whether this frame should be affected by user's input (like mouse movement).
     *
     * @return <c>true</c> if this frame should be affected by user's input; otherwise, <c>false</c>.
     */


    public final boolean isUserInput() {
        // The user input flag is bit 1.
        return (this.packedFields & 2) > 0;
    }

    /**
     * Sets a value indicating whether this frame should be affected by user's input (like mouse movement).
     *
     * @param value <c>true</c> if this frame should be affected by user's input; otherwise, <c>false</c >.
     */
    public final void setUserInput(boolean value) {
        // 253 is 0xFD, which clears only bit 1. The other flags and the disposal method are kept.
        byte v = value ? (byte) ((int) this.packedFields & 255 | 2) : (byte) ((int) this.packedFields & 253);
        if (this.packedFields != v) {
            this.packedFields = v;
            markDirty(true);
        }
    }

    /**
     * Gets a value indicating whether this frame contains a transparent color in its palette.
     *
     * @return <c>true</c> if a transparent color is present in the frame's palette; otherwise, <c>false</c>.
     */
    public final boolean hasTransparency() {
        // The transparency flag is bit 0.
        return (this.packedFields & 1) > 0;
    }

    /**
     * Sets a value indicating whether this frame contains a transparent color in its palette.
     *
     * @param value <c>true</c> if a transparent color is present in the frame's palette; otherwise, <c>false</c >.
     */
    public final void setTransparency(boolean value) {
        // 254 is 0xFE, which clears only bit 0.
        byte v = value ? (byte) ((int) this.packedFields & 255 | 1) : (byte) ((int) this.packedFields & 254);
        if (this.packedFields != v) {
            this.packedFields = v;
            markDirty(true);
        }
    }

    /**
     * Bit 0 holds transparency, bit 1 user input and bits 2 to 4 the disposal method; the top
     * three bits are always zero. For example, (true, false, 2) gives 0x01 | 0x08 = 0x09.
     */
    public static byte packFields(boolean transparency, boolean userInput, int disposalMethod) {
        byte packedFields = 0;
        packedFields |= transparency ? (byte) 1 : (byte) 0;
        packedFields = userInput ? (byte) ((int) packedFields & 255 | 2) : packedFields;
        byte b = (byte) disposalMethod;


        // As in setDisposalMethod, only the low byte of disposalMethod is range-checked.
        if (((int) b & 255) > 7)
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");

        packedFields = (byte) ((int) packedFields & 255 | ((int) b & (int) 255) << 2 & 255);

        return packedFields;
    }

    /**
     * Writes the block data to a stream.
     *
     * @param stream The stream to write the data to.
     * @throws ArgumentNullException The {@code stream} argument is {@code null}.
     */
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 33 is the extension introducer 0x21.
        stream.writeByte((byte) 33);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(BLOCK_SIZE);

        stream.writeByte(this.packedFields);

        {
            // The delay takes exactly two bytes, so only values up to 65535 ticks can be
            // represented.
            byte[] data = ByteConverter2.getBytesUInt16(this.delayTime);
            stream.write(data, 0, data.length);
        }
        stream.writeByte(this.transparentIndex);
        // Zero-length block terminator. GraphicControlReader rejects the block unless this byte is
        // zero.
        stream.writeByte((byte) 0);
    }
}
