package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlockBase;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.common.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Representation of GIF graphic control extension block.
 */
public class GraphicControlExtension extends GifBlockBase {
    private byte packedFields;
    private int delayTime;
    /**
     * Palette index treated as transparent, meaningful only while bit 0 of the packed fields is
     * set.
     */
    private byte transparentIndex;


    /**
     * Creates empty graphic control extension block.
     */
    public GraphicControlExtension() {
    }

    /**
     * Creates graphic control extension block with specified parameters.
     */
    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Creates graphic control extension block with specified parameters.
     */
    public GraphicControlExtension(int delayTime, boolean isTransparent, byte transparentIndex, boolean userInput, int disposalMethod) {
        this.packedFields = packFlags(isTransparent, userInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Gets index of the color in the palette that should be treated as transparent color.
     */
    public byte getTransparentIndex() {
        return transparentIndex;
    }

    /**
     * Gets transparent flag. Transparency is allowed when packed field contains Transparent Color Flag.
     */
    public boolean isTransparent() {
        // Bit 0 of the packed fields is the transparent color flag.
        return (CharFactory.truncate(packedFields, 6) & 1) > 0;
    }

    /**
     * Sets transparent flag. Transparency is allowed when packed field contains Transparent Color Flag.
     */
    public void setTransparent(boolean value) {
        byte newPackedFields = value ?
                (byte) (CharFactory.truncate(packedFields, 6) | 1) :
                (byte) (CharFactory.truncate(packedFields, 6) & 0xfe);
        // The dirty flag changes only when the packed byte actually changes.
        if (CharFactory.truncate(Byte.valueOf(packedFields), 6) != CharFactory.truncate(Byte.valueOf(newPackedFields), 6)) {
            packedFields = newPackedFields;
            setDirty(true);
        }
    }

    /**
     * Bit 0 is transparency, bit 1 is user input, and bits 2..4 hold the disposal method.
     * Transparent with disposal 2 gives 1 | (2 << 2) = 0x09.
     */
    public static byte packFlags(boolean isTransparent, boolean userInput, int disposalMethod) {
        byte packedFields = 0;
        if (isTransparent) {
            packedFields = 1;
        }
        if (userInput) {
            packedFields = (byte) (CharFactory.truncate(packedFields, 6) | 2);
        }

        byte disposal = (byte) disposalMethod;
        // The disposal field is 3 bits wide, so only values 0..7 fit.
        if (CharFactory.truncate(disposal, 6) > 7) {
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");
        }
        packedFields = (byte) (CharFactory.truncate(packedFields, 6) | CharFactory.truncate(CharFactory.wrap(Integer.valueOf(CharFactory.truncate(Byte.valueOf(disposal), 6) << 2), 9), 6));
        return packedFields;
    }


    /**
     * Save graphic control extension block data to stream.
     */
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21); //Extension Introducer
        stream.writeByte((byte) 0xF9); //Extension Label
        // A block size of 4 covers the packed byte, the 2-byte delay and the transparent index.
        stream.writeByte((byte) 4); //Block Size
        stream.writeByte(packedFields);
        byte[] bytesDelayTime = ByteArrayConverter.getBytes(delayTime);
        stream.write(bytesDelayTime, 0, bytesDelayTime.length);
        stream.writeByte(transparentIndex);
        // A zero-length sub-block terminates the extension.
        stream.writeByte((byte) 0);
    }
}
