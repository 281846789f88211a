/*
 * Holds an entity's style fields (text style, color index, line weight, line type and plot style)
 * and provides the plain encoding, where the line weight is a single short and nothing else is
 * read or written. Subclasses override the read and write methods with richer layouts that fill
 * the same fields.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;

/**
 * Класс для примитивов с наличием стиля.
 * Поля класса представляют данные для рандомного доступа
 */
public class StyledEntity extends BitCodec {

    /**
     * Стиль текста
     */
    private com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader textStyle;

    protected final com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader getTextStyle() {
        return textStyle;
    }

    protected final void setTextStyle(com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader value) {
        textStyle = value;
    }

    /**
     * Цвет
     */
    private Integer colorIndex = null;

    /**
     * Returns null until a value is set; FlaggedStyledEntity sets it only for RGB colors and
     * writes null as 0.
     */
    public final Integer getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(Integer value) {
        colorIndex = value;
    }

    /**
     * Ширина линии
     */
    private short lineWeight;

    public final short getLineWeight() {
        return lineWeight;
    }

    final void setLineWeight(short value) {
        lineWeight = value;
    }

    /**
     * Тип линии
     */
    private String lineType;

    final String getLineType() {
        return lineType;
    }

    public final void setLineType(String value) {
        lineType = value;
    }

    /**
     * Стиль
     */
    private String plotStyle;

    final String getPlotStyle() {
        return plotStyle;
    }

    public final void setPlotStyle(String value) {
        plotStyle = value;
    }

    /**
     * Конструктор
     *
     * @param array Битовый массив для чтения
     * @param offset Позиция для чтения в битах
     * @param style Стиль текста
     */
    public StyledEntity(BitArray2 array, long offset, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader style) {
        super(array, offset);
        setTextStyle(style);
    }

    /**
     * Returns 0 in this layout, because it stores no count.
     */
    public int readCount() {
        return 0;
    }

    public short readLineWeight() {
        // The codec starts at the current bit position, and its end position is copied back so
        // that the next read continues after this value.
        DefaultShortCodec reader = new DefaultShortCodec(bits, getPosition());
        short result = reader.readShortBit();
        position = reader.getPosition();
        setLineWeight(result);
        return result;
    }

    public void writeLineWeight(short value) {
        DefaultShortCodec writer = new DefaultShortCodec(getWriter());
        writer.writeShortBit(value);
    }

    /**
     * Writes nothing, so defaults take no space in this layout.
     */
    public void writeDefaults() {
    }
}
