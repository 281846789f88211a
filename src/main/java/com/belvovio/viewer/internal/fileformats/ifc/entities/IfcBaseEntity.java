package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;

/**
* A base interface of ifc entities.
*/
public interface IfcBaseEntity extends IIfcEntity {
}
