package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;

/**
 * Represents an ifc marker.
 *
 */
public interface IfcMarkerEntity extends IIfcEntity {
}
