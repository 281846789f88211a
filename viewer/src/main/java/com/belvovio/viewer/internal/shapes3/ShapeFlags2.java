/*
 * Bundles style bytes and ints, a flag byte and a boolean, and count and offset integers, each
 * with a getter and a setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeFlags2
{
    byte getStyleByte();
    void setStyleByte(byte value);
    int getStyleInt();
    void setStyleInt(int value);
    byte getFlagByte();
    void setFlagByte(byte value);
    boolean isFlagSet();
    void setFlagSet(boolean value);
    int getCountInt();
    void setCountInt(int value);
    int getOffsetInt();
    void setOffsetInt(int value);
}
