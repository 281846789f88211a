/*
 * Declares paired getters and setters for numeric, flag and double-array properties, plus copyFrom
 * and isSameAs working on another ColorComponents.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

public interface ColorComponents {
    int getBitDepth();

    void setBitDepth(int value);

    double getCyan();

    void setCyan(double value);

    double getMagenta();

    void setMagenta(double value);

    double getYellow();

    void setYellow(double value);

    double getBlack();

    void setBlack(double value);

    double getAlpha();

    void setAlpha(double value);

    boolean isLinear();

    void setLinear(boolean value);

    int getWidth();

    void setWidth(int value);

    int getHeight();

    void setHeight(int value);

    int getStride();

    void setStride(int value);

    int getOffsetValue();

    void setOffsetValue(int value);

    double getGamma();

    void setGamma(double value);

    /**
     * The array properties pass double[] references, and this contract does not say whether an
     * implementation copies them, so a caller changing a returned array cannot rely on either
     * behavior.
     */
    double[] getLowValues();

    void setLowValues(double[] value);

    double[] getHighValues();

    void setHighValues(double[] value);

    double[] getWeights();

    void setWeights(double[] value);

    double getThreshold();

    void setThreshold(double value);

    int getCount();

    void setCount(int value);

    boolean isSigned();

    void setSigned(boolean value);

    boolean isCompressed();

    void setCompressed(boolean value);

    int getLevel();

    void setLevel(int value);

    boolean isReversed();

    void setReversed(boolean value);

    /**
     * copyFrom and isSameAs take the interface type, so values are copied and compared without
     * knowing the other side's class.
     */
    void copyFrom(ColorComponents source);

    boolean isSameAs(ColorComponents target);
}
