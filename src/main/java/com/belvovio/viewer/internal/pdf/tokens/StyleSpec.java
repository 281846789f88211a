/*
 * Describes an item's layout and text styling through paired getters and setters for position,
 * size, colours, font flags, rotation, scale, alignment, wrapping, spacing and margin. It also
 * offers copyFrom and matches, which each take another StyleSpec as a whole.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.codepages.Color2;

public interface StyleSpec {
    double getLeft();

    void setLeft(double prop);

    /**
     * Width can only be read through this interface.
     */
    int getWidth();

    String getLabel();

    void setLabel(String prop);

    boolean isActive();

    void setActive(boolean prop);

    double getTop();

    void setTop(double prop);

    int getHeight();

    void setHeight(int prop);

    int getStride();

    void setStride(int prop);

    int getGap();

    void setGap(int prop);

    /**
     * Colours use the same Color2 type that ObjectParser.toColor produces.
     */
    Color2 getForeColor();

    void setForeColor(Color2 prop);

    Color2 getBackColor();

    void setBackColor(Color2 prop);

    boolean isBold();

    void setBold(boolean prop);

    boolean isItalic();

    void setItalic(boolean prop);

    boolean isUnderline();

    void setUnderline(boolean prop);

    boolean isStrikeThrough();

    void setStrikeThrough(boolean prop);

    boolean isVisible();

    void setVisible(boolean prop);

    int getRotation();

    void setRotation(int prop);

    double getScale();

    void setScale(double prop);

    int getAlignment();

    void setAlignment(int prop);

    boolean isWrapped();

    void setWrapped(boolean prop);

    boolean isFilled();

    void setFilled(boolean prop);

    boolean isClipped();

    void setClipped(boolean prop);

    /**
     * Line count can likewise only be read here.
     */
    int getLineCount();

    double getSpacing();

    void setSpacing(double prop);

    double getMargin();

    void setMargin(double prop);

    boolean isLocked();

    void setLocked(boolean prop);

    void copyFrom(StyleSpec prop);

    boolean matches(StyleSpec prop);
}
