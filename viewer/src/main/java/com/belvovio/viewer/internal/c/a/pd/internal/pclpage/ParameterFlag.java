/*
 * Flags with distinct power-of-two values that can be combined in one integer mask; 8 is not used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

public enum ParameterFlag {
    BitmapFont(1),
    Pen(2),
    CharAngle(4),
    CharShearX(16),
    CharShearY(32),
    CharScaleX(64),
    CharScaleY(128),
    CharBold(256),
    ClippingPath(512),
    ClippingText(1024);

    int value;

    public static ParameterFlag[] allFlags() {
        return (ParameterFlag[])values().clone();
    }

    public static ParameterFlag fromName(String s) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return Enum.valueOf(ParameterFlag.class, s);
    }

    ParameterFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
