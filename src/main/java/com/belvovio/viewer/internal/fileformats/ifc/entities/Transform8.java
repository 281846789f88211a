package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Transformation of eight elements.
 */
public interface Transform8 extends ScaledEntity {

    /**
     * Gets element [0,0]
     *
     * @return Element [0,0]
     */
    double getElement1();

    /**
     * Gets element [0,1]
     *
     * @return Element [0,1]
     */
    double getElement2();

    /**
     * Gets element [0,2]
     *
     * @return Element [0,2]
     */
    double getElement3();

    /**
     * Gets element [0,3]
     *
     * @return Element [0,3]
     */
    double getElement4();

    /**
     * Gets element [1,0]
     *
     * @return Element [1,0]
     *
     */
    double getElement5();

    /**
     * Gets element [1,1]
     *
     * @return Element [1,1]
     */
    double getElement6();

    /**
     * Gets element [1,2]
     *
     * @return Element [1,2]
     */
    double getElement7();

    /**
     * Gets element [1,3]
     *
     * @return Element [1,3]
     */
    double getElement8();
}
