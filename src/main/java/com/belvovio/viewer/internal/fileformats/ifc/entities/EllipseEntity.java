package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcSelect;

/**
 * Geometry of an elliptic object
 */
public interface EllipseEntity extends IfcRootEntity {

    /**
     * Gets the major radius
     *
     * @return The major radius
     */
    double getMajorRadius();

    /**
     * Gets the minor radius
     *
     * @return The minor radius
     */
    double getMinorRadius();

    /**
     * Gets item reference
     *
     * @return Item reference
     */
    IIfcSelect getPosition();
}
