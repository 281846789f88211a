/*
 * Read-write style contract. Stroke, axis, effects and color for the main line, plus outline
 * stroke and axis, can only be read; ten byte flags, line width, four fonts, two scales, two texts
 * and line spacing each have a getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeStyle
{
    /**
     * The six accessors down to getOutlineAxis have no setters.
     */
    ILineFormat getStroke();

    ChartAxis getAxis();

    Effects getEffects();

    Color4 getStyleColor();

    ILineFormat getOutlineStroke();

    ChartAxis getOutlineAxis();

    byte getFlag1();

    void setFlag1(byte arg0);

    byte getFlag2();

    void setFlag2(byte arg0);

    byte getFlag3();

    void setFlag3(byte arg0);

    byte getFlag4();

    void setFlag4(byte arg0);

    byte getFlag5();

    void setFlag5(byte arg0);

    byte getFlag6();

    void setFlag6(byte arg0);

    byte getFlag7();

    void setFlag7(byte arg0);

    byte getFlag8();

    void setFlag8(byte arg0);

    byte getFlag9();

    void setFlag9(byte arg0);

    byte getFlag10();

    void setFlag10(byte arg0);

    float getLineWidth();

    void setLineWidth(float arg0);

    FontDescriptor getFont1();

    void setFont1(FontDescriptor arg0);

    FontDescriptor getFont2();

    void setFont2(FontDescriptor arg0);

    FontDescriptor getFont3();

    void setFont3(FontDescriptor arg0);

    FontDescriptor getFont4();

    void setFont4(FontDescriptor arg0);

    float getScale1();

    void setScale1(float arg0);

    float getScale2();

    void setScale2(float arg0);

    String getText1();

    void setText1(String arg0);

    String getText2();

    void setText2(String arg0);

    float getLineSpacing();

    void setLineSpacing(float arg0);
}
