package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;

/**
 * Represents a type marker.
 *
 */
public interface IfcTypeMarker extends IIfcEntity {
}
