/*
 * Read-only style view holding effective values: line data and fill source for main line and
 * outline, an effects collection, seven boolean options, three byte flags, line width and spacing,
 * four fonts, two scales and two texts.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeStyleReader
{
    EffectiveLineData getLineData();

    ColorScheme2 getFillSource();

    EffectsCollection getEffectsCollection();

    EffectiveLineData getOutlineLineData();

    ColorScheme2 getOutlineFillSource();

    boolean isStyleOption1();

    boolean isStyleOption2();

    boolean isStyleOption3();

    boolean isStyleOption4();

    boolean isStyleOption5();

    byte getFlag6();

    byte getFlag7();

    byte getFlag8();

    boolean isStyleOption6();

    boolean isStyleOption7();

    float getLineWidth();

    FontDescriptor getFont1();

    FontDescriptor getFont2();

    FontDescriptor getFont3();

    FontDescriptor getFont4();

    float getScale1();

    float getScale2();

    String getText1();

    String getText2();

    float getLineSpacing();
}
