package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Shape marker.
 */
public interface ShapedEntity extends IfcTypeMarker {

    /**
     * Gets a reference to shapes.
     *
     * @return Reference to shapes.
     */
    IfcRootEntity getShape();
}
