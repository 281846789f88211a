package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Matrix of eleven elements.
 */
public interface Matrix3x4 extends ScaledEntity {

    /**
     * Gets element 1
     *
     * @return Element 1
     */
    double getElement1();

    /**
     * Gets element 2
     *
     * @return Element 2
     */
    double getElement2();

    /**
     * Gets element 3
     *
     * @return Element 3
     */
    double getElement3();

    /**
     * Gets element 4
     *
     * @return Element 4
     */
    double getElement4();

    /**
     * Gets element 5
     *
     * @return Element 5
     */
    double getElement5();

    /**
     * Gets element 6
     *
     * @return Element 6
     */
    double getElement6();

    /**
     * Gets element 7
     *
     * @return Element 7
     */
    double getElement7();

    /**
     * Gets element 8
     *
     * @return Element 8
     */
    double getElement8();

    /**
     * Gets element 9
     *
     * @return Element 9
     */
    double getElement9();

    /**
     * Gets element 10
     *
     * @return Element 10
     */
    double getElement10();

    /**
     * Gets element 11
     *
     * @return Element 11
     */
    double getElement11();
}
