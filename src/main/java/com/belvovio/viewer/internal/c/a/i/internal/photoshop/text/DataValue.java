/*
 * Declares paired getters and setters for numeric, flag, text and Color2 properties, plus copyFrom
 * and isSameAs, which work on another DataValue.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.drawing3.Color2;

public interface DataValue {
    double getScale();

    void setScale(double value);

    /**
     * Kind and priority have getters only, so through this interface they can be read but not
     * changed.
     */
    int getKind();

    String getText();

    void setText(String value);

    boolean isHidden();

    void setHidden(boolean value);

    double getRatio();

    void setRatio(double value);

    int getSize();

    void setSize(int value);

    int getMinIndex();

    void setMinIndex(int value);

    int getMaxIndex();

    void setMaxIndex(int value);

    Color2 getColor();

    void setColor(Color2 value);

    Color2 getSecondaryColor();

    void setSecondaryColor(Color2 value);

    boolean isLocked();

    void setLocked(boolean value);

    boolean isReadOnly();

    void setReadOnly(boolean value);

    boolean isDirty();

    void setDirty(boolean value);

    boolean isOptional();

    void setOptional(boolean value);

    boolean isInternal();

    void setInternal(boolean value);

    int getDepth();

    void setDepth(int value);

    double getWeight();

    void setWeight(double value);

    int getIndex();

    void setIndex(int value);

    boolean isActive();

    void setActive(boolean value);

    boolean isVisible();

    void setVisible(boolean value);

    boolean isEditable();

    void setEditable(boolean value);

    int getPriority();

    double getOpacity();

    void setOpacity(double value);

    double getOffsetAmount();

    void setOffsetAmount(double value);

    boolean isSelected();

    void setSelected(boolean value);

    /**
     * copyFrom and isSameAs take the interface type, so values can be copied and compared without
     * knowing the other side's class.
     */
    void copyFrom(DataValue source);

    boolean isSameAs(DataValue target);
}
