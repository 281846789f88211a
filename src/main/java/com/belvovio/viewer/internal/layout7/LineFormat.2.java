/*
 * Contract for reading line formatting such as weight, fill, dash, join, caps, arrowheads and
 * opacity. Only some attributes have setters, the pattern is write-only, and getImageBytes is the
 * one member that may throw a checked exception.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

interface LineFormat {
    boolean isVisible();

    void setVisible(boolean value);

    double getWeight();

    void setWeight(double value);

    DrColor2 getFill();

    void setFill(DrColor2 value);

    DrColor2 getStrokeFill();

    int getDashStyle();

    void setDashStyle(int value);

    int getJoinStyle();

    void setJoinStyle(int value);

    int getEndCap();

    int getBeginCap();

    void setEndCap(int value);

    int getCompoundType();

    int getAlignment();

    int getPenAlignment();

    int getHeadType();

    int getHeadWidth();

    int getHeadLength();

    double getOpacity();

    byte[] getImageBytes() throws Exception;

    int getTailType();

    void setPattern(ShapeFill5 value);
}
