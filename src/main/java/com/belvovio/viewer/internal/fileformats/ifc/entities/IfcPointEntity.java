package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
* An ifc entity, describing point.
*/
public interface IfcPointEntity extends ScaledEntity {
    /**
     * The point is given by these two values, left and top.
     */
    double getLeft();
    double getTop();
}
