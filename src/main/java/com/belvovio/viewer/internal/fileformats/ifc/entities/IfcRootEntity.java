package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The ifc root entity.
 *
 */
public interface IfcRootEntity extends IfcObjectEntity {
}
