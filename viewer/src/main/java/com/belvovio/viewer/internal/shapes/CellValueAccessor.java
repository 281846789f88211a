/*
 * Declares accessors for a cell's numeric and integer value, length and offset, plus setters for
 * row, column and style, format, font, fill and border indexes.
 */
package com.belvovio.viewer.internal.shapes;

interface CellValueAccessor
{
    double getDoubleValue();

    void setDoubleValue(double aValue);

    void setIntValue(int index);

    int getIntValue();

    void setLength(int value);

    int getOffset();

    void setOffset(int value);

    void setRow(int value);

    void setColumn(int value);

    void setStyleIndex(int value);

    void setFormatIndex(int value);

    void setFontIndex(int value);

    void setFillIndex(int value);

    void setBorderIndex(int value);
}
