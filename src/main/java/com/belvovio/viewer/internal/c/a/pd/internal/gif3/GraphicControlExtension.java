package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * This class represents the Graphic Control Extension block in GIF file.
 */
public class GraphicControlExtension extends com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifBlock {
    /**
     * Number of bits in a field.
     */
    public static final int BITS_PER_FIELD = 8;

    /**
     * The byte indicate that the block contains a GIF Extension.
     */
    public static final byte EXTENSION_LABEL = (byte) 0xf9;
    /**
     * Number of bytes of fixed sized data in this extension, always 4 bytes.
     */
    public static final byte BLOCK_SIZE = (byte) 4;
    private byte packedFields;
    private int delayTime;
    private byte transparentColorIndex;

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     */
    public GraphicControlExtension() {
    }

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     *
     * @param packedFields          Packed fields byte.
     * @param delayTime             The number of hundredths of a second to wait before continuing with the image in this block.
     * @param transparentColorIndex Index of the transparent color.
     */
    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     *
     * @param delayTime              The number of hundredths of a second to wait before continuing with the image in this block.
     * @param transparentColor       Specifies whether transparency index is given in the Transparency Index field.
     * @param transparentColorIndex  The index in the color table that represents the color that is transparent for the
     *                               purpose of display.
     * @param userInputExpected      If this flag is set, it indicates that processing will continue when user input is entered. If not set, it indicates that processing will continue when delay has passed.
     * @param graphicControlDecoding A disposal method indicating the way in which the graphic is to be treated after being displayed.
     */
    public GraphicControlExtension(int delayTime, boolean transparentColor, byte transparentColorIndex, boolean userInputExpected, int graphicControlDecoding) {
        this.packedFields = packFlags(transparentColor, userInputExpected, graphicControlDecoding);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * Gets delay time. The number of hundredths of a second to wait before continuing with the image.
     *
     * @return Delay time
     */
    public int getDelayTime() {
        return this.delayTime;
    }

    /**
     * Sets delay time. The number of hundredths of a second to wait before continuing with the image.
     *
     * @param value Delay time
     */
    public void setDelayTime(int value) {
        if (TypeHelper.castToUInt16(Integer.valueOf(this.delayTime), 8) != TypeHelper.castToUInt16(Integer.valueOf(value), 8)) {
            this.delayTime = value;
            setModified(true);
        }
    }

    /**
     * Gets packed fields byte.
     *
     * @return Packed fields byte.
     */
    public byte getPackedFields() {
        return this.packedFields;
    }

    /**
     * Sets packed fields byte.
     *
     * @param value Packed fields byte.
     */
    public void setPackedFields(byte value) {
        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(value), 6)) {
            this.packedFields = value;
            setModified(true);
        }
    }

    /**
     * Gets index of the transparent color.
     *
     * @return Index of the transparent color.
     */
    public byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    /**
     * Sets index of the transparent color.
     *
     * @param value Index of the transparent color.
     */
    public void setTransparentColorIndex(byte value) {
        if (TypeHelper.castToInt32(Byte.valueOf(value), 6) != TypeHelper.castToInt32(Byte.valueOf(this.transparentColorIndex), 6)) {
            this.transparentColorIndex = value;
            setModified(true);
        }
    }

    /**
     * Disposal method indicating the way in which the graphic is to be treated after being displayed.
     *
     * @return A disposal method indicating the way in which the graphic is to be treated after being displayed.
     */
    public int getDisposalMethod() {
        return (TypeHelper.castToInt32(this.packedFields, 6) & 0x1c) >> 2;
    }

    /**
     * Sets disposal method indicating the way in which the graphic is to be treated after being displayed.
     *
     * @param value A disposal method indicating the way in which the graphic is to be treated after being displayed.
     */
    public void setDisposalMethod(int value) {
        byte disposalMethod = (byte) value;
        if (TypeHelper.castToInt32(disposalMethod, 6) > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }

        // The disposal bits are cleared in the new value only, so the comparison below sees the
        // old ones.
        byte newPackedFields =
                (byte) ((TypeHelper.castToInt32(this.packedFields, 6) & 0xE3) | TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(disposalMethod), 6) << 2), 9), 6));

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(newPackedFields), 6)) {
            this.packedFields = newPackedFields;
            setModified(true);
        }
    }

    /**
     * Gets a value indicating whether processing will continue when user input is entered.
     *
     * @return If this flag is set, it indicates that processing will continue when user input is entered.
     * If not set, it indicates that processing will continue when delay has passed.
     */
    public boolean isUserInputExpected() {
        return (TypeHelper.castToInt32(this.packedFields, 6) & 0x02) > 0;
    }

    /**
     * Sets a value indicating whether processing will continue when user input is entered.
     *
     * @param value If this flag is set, it indicates that processing will continue when user input is entered.
     *              If not set, it indicates that processing will continue when delay has passed.
     */
    public void setUserInputExpected(boolean value) {
        byte packedFields = this.packedFields;
        byte modVal = 0;
        if (value) {
            modVal = (byte) (TypeHelper.castToInt32(packedFields, 6) | 0x02);
        } else {
            modVal = (byte) (TypeHelper.castToInt32(packedFields, 6) & 0xFD);
        }

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(modVal), 6)) {
            this.packedFields = modVal;
            setModified(true);
        }
    }

    /**
     * Gets a value indicating whether transparency index is given in the Transparency Index field.
     *
     * @return Whether transparency index is given in the Transparency Index field.
     */
    public boolean hasTransparentColor() {
        return (TypeHelper.castToInt32(this.packedFields, 6) & 0x01) > 0;
    }

    /**
     * Sets a value indicating whether transparency index is given in the Transparency Index field.
     *
     * @param value Whether transparency index is given in the Transparency Index field.
     */
    public void setTransparentColor(boolean value) {
        byte packedFields = this.packedFields;
        byte modVal = 0;
        if (value) {
            modVal = (byte) (TypeHelper.castToInt32(packedFields, 6) | 0x01);
        } else {
            modVal = (byte) (TypeHelper.castToInt32(packedFields, 6) & 0xFE);
        }

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(modVal), 6)) {
            this.packedFields = modVal;
            setModified(true);
        }
    }

    /**
     * Packs the given flags to the single byte.
     *
     * @param transparentColor Whether transparency index is given in the Transparency Index field.
     * @param userInputExpected If this flag is set, it indicates that processing will continue when user input is entered. If not set, it indicates that processing will continue when delay has passed.
     * @param disposalMethod A disposal method indicating the way in which the graphic is to be treated after being displayed.
     *
     * @return The byte with packed flags
     */
    public static byte packFlags(boolean transparentColor, boolean userInputExpected, int disposalMethod) {
        byte res = 0;
        byte modVal = 0;
        if (transparentColor) {
            modVal = 1;
        }

        res = modVal;

        if (userInputExpected) {
            res = (byte) (TypeHelper.castToInt32(res, 6) | 0x02);
        }

        byte disposalMeth = (byte) disposalMethod;
        if (TypeHelper.castToInt32(disposalMeth, 6) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }

        res = (byte) (TypeHelper.castToInt32(res, 6) | TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(disposalMeth), 6) << 2), 9), 6));
        return res;
    }

    /**
     * Writes this block to the given stream.
     *
     * @param stream A {@link Stream} to write this block to.
     */
    @Override
    public void writeTo(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) -7);
        stream.writeByte((byte) 4);

        stream.writeByte(this.packedFields);
        byte[] bytes = BitConverter.getBytes(this.delayTime);
        stream.write(bytes, 0, bytes.length);

        stream.writeByte(this.transparentColorIndex);
        stream.writeByte((byte) 0);
    }
}
