package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * An ifc flag entity.
 *
 */
public interface IfcFlagEntity extends IfcObjectEntity {
}
