/*
 * A mutable color that can be given as an RGB color, a preset, a scheme or a theme color alongside
 * an int color type. It also carries three brightness values, read-only hue, saturation and
 * luminance, and color stops, and it can copy itself from another Color4.
 */
package com.belvovio.viewer.internal.shapes3;

import java.awt.Color;

public interface Color4 extends TextFormat {
    int getColorType();

    void setColorType(int value);

    Color getColor();

    void setColor(Color value);

    int getPresetColor();

    void setPresetColor(int value);

    int getSchemeColor();

    void setSchemeColor(int value);

    int getThemeColor();

    void setThemeColor(int value);

    /**
     * Java bytes are signed, so mask a channel with 0xFF to read it as 0–255.
     */
    byte getR();

    void setRed(byte value);

    byte getG();

    void setGreen(byte value);

    byte getB();

    void setBlue(byte value);

    float getBrightnessA();

    void setBrightnessA(float value);

    float getBrightnessB();

    void setBrightnessB(float value);

    float getBrightnessC();

    void setBrightnessC(float value);

    float getHue();

    float getSaturation();

    float getLuminance();

    ColorStopCollection getFillFormat();

    String toString(int flags);

    void copyFrom(Color4 color);
}
