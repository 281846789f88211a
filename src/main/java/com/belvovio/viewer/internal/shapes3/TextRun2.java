/*
 * A text run with an int type, an int value type, a float value, an ElementStyle2, and separate
 * enabled and visible flags; all of these except the style can be set.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TextRun2 extends ResourceStrategy {
    int getType();

    void setType(int value);

    int getValueType();

    void setValueType(int value);

    boolean isEnabled();

    void setEnabled(boolean value);

    float getValue();

    void setValue(float value);

    ElementStyle2 getStyle();

    boolean isVisible();

    void setVisible(boolean value);
}
