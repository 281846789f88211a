/*
 * Reads and writes an entity's style block as a short, a 32-bit color-and-flags int and a flag
 * byte, followed by up to two names whose presence the byte announces. readLineWeight decodes the
 * block into the inherited fields, writeDefaults writes the block from them, and writeLineWeight
 * writes an indexed color with no names. Names go through readName and writeName, which
 * StringTableEntity overrides to use a string table instead of inline text.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Класс для чтения из флагированной структуры(с использованием флагов)
 */
public class FlaggedStyledEntity extends StyledEntity {

    /**
     * Конструктор
     *
     * @param array Битовый массив для чтения
     * @param offset Позиция для чтения в битах
     * @param style Стиль текста
     */
    public FlaggedStyledEntity(BitArray2 array, long offset,  com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader style) {
        super(array, offset, style);
    }

    /**
     * Чтение ширины линии
     *
     * @return Ширина линии
     */
    @Override
    public short readLineWeight() {
        DefaultShortCodec reader = new DefaultShortCodec(bits, getPosition());
        short c = reader.readShortBit();
        position = reader.getPosition();

        BitIntCodec reader2 = new BitIntCodec(bits, getPosition());
        int flags = reader2.readInt();
        position = reader2.getPosition();

        ByteCodec reader3 = new ByteCodec(bits, getPosition());
        int addFlag = reader3.readByte() & 0xff;
        position = reader3.getPosition();

        short colorIndex = 0;
        // Names follow the flag byte in a fixed order, line type before plot style, the same order
        // writeDefaults uses; a clear bit leaves that field unchanged.
        if ((addFlag & 1) == 1) {
            setLineType(readName());
        }

        if ((addFlag & 2) == 2) {
            setPlotStyle(readName());
        }

        // Bit 24 of flags selects an indexed color held in the low byte. Otherwise bits 16 to 23
        // are blue, 8 to 15 green and 0 to 7 red; these are converted to a palette index through
        // CadColor, and the raw flags are kept in colorIndex. Example: flags 0x01000007 gives
        // index 7.
        if (((flags >> 24) & 1) == 1) {
            colorIndex = (short)(flags & 255);
        } else {
            int blue = (flags >> 16) & 255;
            int green = (flags >> 8) & 255;
            int red = flags & 255;

            colorIndex = new com.belvovio.viewer.internal.cad.dxf.defaults.CadColor((byte)blue, (byte)green, (byte)red, new com.belvovio.viewer.internal.cad.dxf.defaults.ColorPalette2(Color2.BLACK.toArgb())).getColorIndex();
            setColorIndex(flags);
        }

        // The resulting color index is stored as the line weight and returned.
        setLineWeight(colorIndex);
        return colorIndex;
    }

    @Override
    public void writeLineWeight(short value) {
        writeColorAndFlags(value);
    }

    @Override
    public void writeDefaults() {
        DefaultShortCodec writer = new DefaultShortCodec(getWriter());
        writer.writeShortBit((short)0);

        BitIntCodec writer2 = new BitIntCodec(getWriter());
        // A null color index is written as 0, which has bit 24 clear, so readLineWeight decodes it
        // as the RGB triple 0, 0, 0.
        writer2.writeInt(null == getColorIndex() ? 0 : getColorIndex());

        ByteCodec writer3 = new ByteCodec(getWriter());
        byte addFlag = 0;
        // The flag byte depends on both names and is written before them.
        if (!Strings.isNullOrEmpty(getLineType())) {
            addFlag |= 1;
        }

        if (!Strings.isNullOrEmpty(getPlotStyle())) {
            addFlag |= 2;
        }

        writer3.writeByte(addFlag);

        if ((addFlag & 1) == 1) {
            writeName(getLineType());
        }

        if ((addFlag & 2) == 2) {
            writeName(getPlotStyle());
        }

    }

    /**
     * Writes an indexed color: bit 24 is set and only the low byte of value is kept, so 300
     * becomes index 44. The flag byte is 0, so no names follow.
     */
    final void writeColorAndFlags(int value) {
        DefaultShortCodec writer = new DefaultShortCodec(getWriter());
        writer.writeShortBit((short)0);

        BitIntCodec writer2 = new BitIntCodec(getWriter());
        writer2.writeInt(16777216 | (value & 255));

        ByteCodec writer3 = new ByteCodec(getWriter());
        int addFlag = 0;
        writer3.writeByte((byte) addFlag);

        if ((addFlag & 255 & 1) == 1) {
            writeName("TV");
        }

        if ((addFlag & 255 & 2) == 2) {
            writeName("TV");
        }
    }

    /**
     * Чтение строки
     *
     * @return Строка
     */
    protected String readName() {
        // The text is read with the text style given to the constructor, and the position moves
        // past it.
        TextField reader = new TextField(bits, getPosition(), getTextStyle());
        String result = reader.readText();
        position = reader.getPosition();
        return result;
    }

    /**
     * Запись строки
     *
     * @param s Строка
     */
    protected void writeName(String s) {
        TextField writer = new TextField(getWriter(), getTextStyle());
        writer.writeWideText(s);
    }
}
