/*
 * Object entity exposing its selections as a collection of IIfcSelect values, declaring no other
 * members beyond those of IfcObjectEntity.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

public interface SelectListEntity extends IfcObjectEntity {

    /**
     * Gets the selections.
     *
     * @return List of selections.
     */
    IfcCollection<IIfcSelect> getSelections();
}
