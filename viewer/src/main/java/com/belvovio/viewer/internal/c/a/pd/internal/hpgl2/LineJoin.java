package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

/**
 * Defines the appearance of a joined polyline.
 */
public enum LineJoin {

    /**
     * Connected line segments joined at a mitered triangular corner.
     */
    MITERED(01, 0, 0, 0),

    /**
     * Connected line segments joined at a mitered trapezoidal corner.
     */
    MITERED_BEVELED(02, 0, -1, 3),

    /**
     * Connected line segments joined at a triangular corner.
     */
    TRIANGULAR(03, 1, -1, -1),

    /**
     * Connected line segments joined at a rounded corner.
     */
    ROUND(04, 1, 1, 2),

    /**
     * Connected line segments joined at a trapezoidal corner.
     */
    BEVELED(05, 2, 2, 1),

    /**
     * No line joins generated.
     */
    NO_JOIN(06, 0, 3, -1);

    /**
     * Value of enum.
     */
    int code;

    int sideA;

    int sideB;

    int sideC;

    LineJoin(int code, int sideA, int sideB, int sideC) {
        this.code = code;
        this.sideA = sideA;
        this.sideB = sideB;
        this.sideC = sideC;
    }

    /**
     * This returns the code given in the constant's declaration, from 1 for MITERED to 6 for
     * NO_JOIN.
     */
    public int getCode() {
        return code;
    }

    public int getSideA() {
        return sideA;
    }

    public int getSideB() {
        return sideB;
    }

    public int getSideC() {
        return sideC;
    }
}
