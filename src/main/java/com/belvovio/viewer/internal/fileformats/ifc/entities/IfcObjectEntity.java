package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The ifc object entity.
 *
 */
public interface IfcObjectEntity extends IfcItemEntity {
}
