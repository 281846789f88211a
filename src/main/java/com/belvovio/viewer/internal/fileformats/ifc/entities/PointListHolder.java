package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Entity that is composed of points
 */
public interface PointListHolder extends IfcObjectEntity {

    /**
     * Gets the value list.
     *
     * @return The value list.
     */
    ValueList getPoints();
}
