package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * An ifc entity derived from the root entity.
 *
 */
public interface IfcSubObjectEntity extends IfcRootEntity {
}
