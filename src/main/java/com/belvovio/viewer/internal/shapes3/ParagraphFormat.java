/*
 * Paragraph formatting built on FieldBase: an ElementStyle2, a settable label, a settable
 * separator string, a settable integer position, and a run of numbered boolean options. Each
 * option is read with its isOption method and written with the matching setOption method.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ParagraphFormat extends FieldBase {
    boolean isOption1();

    void setOption1(boolean value);

    String getLabel();

    void setLabel(String value);

    ElementStyle2 getStyle();

    int getPosition();

    void setPosition(int value);

    boolean isOption4();

    void setOption4(boolean value);

    boolean isOption5();

    void setOption5(boolean value);

    boolean isOption6();

    void setOption6(boolean value);

    boolean isOption7();

    void setOption7(boolean value);

    boolean isOption8();

    void setOption8(boolean value);

    boolean isOption9();

    void setOption9(boolean value);

    boolean isOption10();

    void setOption10(boolean value);

    boolean isOption11();

    void setOption11(boolean value);

    boolean isOption12();

    void setOption12(boolean value);

    String getSeparator();

    void setSeparator(String value);
}
