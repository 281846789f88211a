package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Represents a top entity containing the names
 *
 */
public interface IfcTopEntity extends IfcNamedBaseEntity {
}
