/*
 * Effects groups shape-effect parts, namely circle, contrast, blur, comparison key, line style,
 * string table, a settable numeric-style editor and a writer, with an enabled flag, several update
 * calls and an EffectsCollection.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Effects {
    boolean isEnabled();

    CircleShape getCircle();

    IContrastOperation getContrast();

    Blur getBlur();

    ComparisonKey getComparisonKey();

    NumericStyleEditor getEditor();

    void setEditor(NumericStyleEditor value);

    LineStyle getLineStyle();

    NumericStyleWriter getWriter();

    StringTable getStringTable();

    void update(double value, boolean flag);

    void updateA();

    void updateB();

    void updateC();

    void updateD();

    void updateE();

    void updateF();

    void updateG();

    void updateH();

    EffectsCollection getCollection();
}
