/*
 * Declares the fill, stroke, weight, dash, join, cap, fill rule and rendering settings a shape
 * exposes, plus raw data bytes, a clip table and a transform. Only some have setters; stroke
 * color, miter limit and end cap are read-only.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

interface StrokeProperties {
    DrColor2 getFill();
    void setFill(DrColor2 value);

    DrColor2 getStroke();
    boolean isStrokeVisible();

    void setStrokeVisible(boolean value);

    double getMiterLimit();

    double getWeight();
    void setWeight(double value);

    int getDashStyle();
    void setDashStyle(int value);

    int getLineJoin();
    void setLineJoin(int value);

    int getEndCap();
    int getStartCap();
    void setStartCap(int value);

    int getFillRule();

    int getCompositeMode();

    int getRenderHint();

    int getQuality();
    int getFlatness();

    int getZIndex();

    byte[] getDataBytes() throws Exception;
    int getDashPhase();

    ResourceTable getClipPath();

    void setTransform(ShapeFill5 value);
}
