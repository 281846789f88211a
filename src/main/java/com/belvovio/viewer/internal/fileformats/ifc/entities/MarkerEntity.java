/*
 * Empty subtype of IfcObjectEntity that ReferenceEntity and ScaledReference extend.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface MarkerEntity extends IfcObjectEntity {

}
