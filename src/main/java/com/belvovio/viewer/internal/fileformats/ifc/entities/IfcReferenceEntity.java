package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
* An ifc reference entity.
*/
public interface IfcReferenceEntity extends IfcTypeMarker {
    /**
     * Gets the base entity.
     *
     * @return the base entity
     */
    IfcTypeMarker getBase();

    /**
     * Gets the transform.
     *
     * @return the transform
     */
    CurveSegmentExtended getTransform();
}
