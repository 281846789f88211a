package com.belvovio.viewer.internal.shapes3;

/**
 * Mutable effect settings. asReadOnly returns the ReadOnlyEffectFormat counterpart.
 */
public interface EffectFormat2 {
    /**
     * Gets blur radius.
     * Sets blur radius.
     */
    double getBlurRadius();

    void setBlurRadius(double value);
    /**
     * Gets distance of shadow from main shape.
     * Sets distance of shadow from main shape.
     */
    double getDistance();

    void setDistance(double value);
    /**
     * Gets Angle of the shadow in degree.
     * Sets Angle of the shadow in degree.
     */
    double getDirection();

    void setDirection(double value);
    /**
     * Gets the first color.
     */
    ResultCodes getStartColor();

    /**
     * Gets the second color.
     */
    ResultCodes getEndColor();

    Color4 getStartColorFormat();

    Color4 getEndColorFormat();

    MatrixNode getBlendMode();

    ColorFormatOwner getSizeUnit();

    /**
     * Transparency of the start and end colours, as an int.
     */
    int getAlpha();

    void setAlpha(int value);

    public ReadOnlyEffectFormat asReadOnly();
}
