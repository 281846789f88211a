package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Marker for geometry entities.
 */
public interface GeometryMarker extends IfcBaseEntity {

}
