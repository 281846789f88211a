/*
 * Mutable paragraph-style record. Alignment and tab index are ints, indents and spacing values are
 * floats, and bullet kind, numbering, level code and text alignment are bytes, each with a getter
 * and setter. Tab stops are read-only.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TextStyle4 {
    int getAlignment();

    void setAlignment(int alignment);

    float getLeftIndent();

    void setLeftIndent(float value);

    float getRightIndent();

    void setRightIndent(float value);

    float getFirstLineIndent();

    void setFirstLineIndent(float value);

    byte getBulletKind();

    void setBulletKind(byte value);

    byte getNumbering();

    void setNumbering(byte value);

    byte getLevelCode();

    void setLevelCode(byte value);

    /**
     * A byte text alignment declared separately from the int alignment above.
     */
    byte getTextAlign();

    void setTextAlign(byte value);

    float getSpacingBefore();

    void setSpacingBefore(float value);

    float getSpacingAfter();

    void setSpacingAfter(float value);

    float getLineSpacingValue();

    void setLineSpacingValue(float value);

    float getDefaultSpacing();

    void setDefaultSpacing(float value);

    TabStopCollection getTabStops();

    int getTabIndex();

    void setTabIndex(int value);
}
