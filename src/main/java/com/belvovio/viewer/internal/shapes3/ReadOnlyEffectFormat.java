package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a read-only effect format.
 */
public interface ReadOnlyEffectFormat {
    /**
     * Gets blur radius.
     */
    double getBlurRadius();

    /**
     * Gets distance of shadow from main shape.
     */
    double getDistance();

    /**
     * Gets Angle of the shadow in degree.
     */
    double getDirection();

    /**
     * Gets the first color.
     */
    ReadOnlyResultCodes getStartColor();

    /**
     * Gets the second color.
     */
    ReadOnlyResultCodes getEndColor();

    /**
     * Blend mode, typed as MatrixInfo here instead of the mutable side's MatrixNode.
     */
    MatrixInfo getBlendMode();

    /**
     * Gets size unit of distance and blur radius.
     */
    SizeUnitKind getSizeUnit();

    /**
     * Gets transparency value of start and end color.
     */
    int getAlpha();
}
