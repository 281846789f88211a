/*
 * Color entry with a settable byte alpha, integer index and modifier, plus a read-only value list.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorNode {
    byte getAlpha();

    void setAlpha(byte alpha);

    int getIndex();

    void setIndex(int index);

    ValueList getValues();

    ColorModifier getModifier();

    void setModifier(ColorModifier modifier);
}
