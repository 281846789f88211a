package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Reference to an object.
 */
public interface ReferenceEntity extends MarkerEntity {

    /**
     * Gets the target the object reference is pointed to.
     *
     * @return The target the object reference is pointed to.
     */
    IfcTypeMarker getShape();

    /**
     * Gets the bounds of the referenced object.
     *
     * @return The bounds of the referenced object.
     */
    LineSegment getBounds();
}
