/*
 * Declares the settings of a gradient fill as getter and setter pairs: a color, smooth, scaled and
 * repeated flags, an opacity, an integer width and height, x and y scales, a name, and two arrays
 * of stops, one holding Bounds values and one holding OpacityPoint values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.layers.Bounds;

public interface GradientFill2 extends PairOperands {
    Color2 getColor();

    void setColor(Color2 value);

    boolean isSmooth();

    void setSmooth(boolean value);

    boolean isScaled();

    void setScaled(boolean value);

    boolean isRepeated();

    void setRepeated(boolean value);

    double getOpacity();

    void setOpacity(double value);

    int getWidth();

    void setWidth(int value);

    double getScaleX();

    void setScaleX(double value);

    double getScaleY();

    void setScaleY(double value);

    Bounds[] getStops();

    void setStops(Bounds[] value);

    OpacityPoint[] getStopFills();

    void setStopFills(OpacityPoint[] value);

    int getHeight();

    void setHeight(int value);

    String getName();

    void setName(String value);
}
