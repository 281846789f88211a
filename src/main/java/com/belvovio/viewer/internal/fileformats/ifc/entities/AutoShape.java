/*
 * Marker interface adding no members to the IIfcEntity contract it extends.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcEntity;

public interface AutoShape extends IIfcEntity {

}
