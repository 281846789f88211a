/*
 * Empty subtype of IIfcEntity that adds no members of its own.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcEntity;

public interface TypedEntity extends IIfcEntity {

}
