package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Marker for styles
 */
public interface StyleMarker extends IfcItemEntity {

}
