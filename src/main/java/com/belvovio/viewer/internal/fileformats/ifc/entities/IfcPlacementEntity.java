package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;

/**
 * a placement entity.
 *
 */
public interface IfcPlacementEntity extends IfcTopEntity {
    /**
     * Gets the transform.
     *
     * @return the transform.
     */
    LengthUnit getTransform();
}
