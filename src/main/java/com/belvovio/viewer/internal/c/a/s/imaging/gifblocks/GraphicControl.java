/*
 * Holds a GIF graphic control extension: a packed flags byte, a delay and a transparent colour
 * index, which accept writes as a fixed 4-byte body. packFlags builds the flags byte from the
 * transparency, user-input and disposal settings, and setTransparent later edits bit 0 of it.
 * LzwImageData finds the instance that sits just before its frame and toggles transparency through
 * it.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.AbstractGifBlock;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Graphic Control Extension
 */
public class GraphicControl extends AbstractGifBlock {
    private int delayTime;

    private byte packedFields;

    private byte transparentIndex;

    public GraphicControl() {
    }

    public GraphicControl(byte packedFields, int delayTime, byte transparentIndex) {
        super();
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Unlike the raw-byte constructor, this one checks the disposal method through packFlags and
     * can throw.
     */
    public GraphicControl(int delayTime, boolean transparent, byte transparentColorIndex, boolean userInput,
            int disposalMethod) {
        super();
        packedFields = packFlags(transparent, userInput, disposalMethod);
        this.delayTime = delayTime;
        transparentIndex = transparentColorIndex;
    }

    public byte getTransparentIndex() {
        return transparentIndex;
    }

    public boolean isTransparent() {
        return (TypeUtil.toInt(packedFields, 6) & 1) > 0;
    }

    /**
     * Sets or clears bit 0. It stores the byte and calls setLocalPaletteFlag(true) only when the
     * bit actually changes, so a repeated call with the same value does nothing.
     */
    public void setTransparent(boolean value) {
        byte newValue = value
                ? (byte) (TypeUtil.toInt(packedFields, 6) | 1)
                : (byte) (TypeUtil.toInt(packedFields, 6) & 0xfe);
        if (TypeUtil.toInt(packedFields, 6) != TypeUtil.toInt(newValue, 6)) {
            packedFields = newValue;
            setLocalPaletteFlag(true);
        }
    }

    /**
     * Bit 0 is transparency and bit 1 is user input. The disposal method is shifted left by 2 so
     * it sits above them; for example, disposal 2 shifts to 8.
     */
    public static byte packFlags(boolean transparent, boolean userInput, int disposalMethod) {
        byte packedFields = 0;
        if (transparent) {
            packedFields = 1;
        }
        if (userInput) {
            packedFields = (byte) (TypeUtil.toInt(packedFields, 6) | 2);
        }
        byte disposalMethodVal = (byte) disposalMethod;
        // An out-of-range disposal value throws before any bits are combined.
        if (TypeUtil.toInt(disposalMethodVal, 6) > 7) {
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");
        }

        return (byte) (TypeUtil.toInt(packedFields, 6)
                | (TypeUtil.toInt(TypeUtil.maskBits((TypeUtil.toInt(disposalMethodVal, 6)) << 2, 9),
                        6)));
    }

    @Override
    public void accept(AsyncStream stream) {
        if (stream == null)
            throw new ArgumentNullException3("stream");
        // In GIF, 33 introduces the extension, -7 is the 0xF9 graphic control label, and 4 is the
        // body size: one flags byte, two delay bytes and one index byte. The trailing 0 ends the
        // block.
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -7);
        stream.writeByte((byte) 4);
        stream.writeByte(packedFields);
        byte[] imgDelay = BinaryConverter.getBytesUInt16(delayTime);
        stream.write(imgDelay, 0, imgDelay.length);
        stream.writeByte(transparentIndex);
        stream.writeByte((byte) 0);
    }
}
