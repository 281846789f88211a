package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * 3x3 Matrix.
 */
public interface Matrix3x3 extends ScaledEntity {

    /**
     * Gets Value in position (1,1)
     *
     * @return Value in position (1,1)
     */
    double getM11();

    /**
     * Gets Value in position (1,2)
     *
     * @return Value in position (1,2)
     */
    double getM12();

    /**
     * Gets Value in position (1,3)
     *
     * @return Value in position (1,3)
     */
    double getM13();

    /**
     * Gets Value in position (2,1)
     *
     * @return Value in position (2,1)
     */
    double getM21();

    /**
     * Gets Value in position (2,2)
     *
     * @return Value in position (2,2)
     */
    double getM22();

    /**
     * Gets Value in position (2,3)
     *
     * @return Value in position (2,3)
     */
    double getM23();

    /**
     * Gets Value in position (3,1)
     *
     * @return Value in position (3,1)
     */
    double getM31();

    /**
     * Gets Value in position (3,2)
     *
     * @return Value in position (3,2)
     */
    double getM32();

    /**
     * Gets Value in position (3,3)
     *
     * @return Value in position (3,3)
     */
    double getM33();
}
