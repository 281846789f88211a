package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
* Represents an ifc entity containing values.
*/
public interface IfcObjectListEntity extends IfcObjectEntity {
    /**
     * Gets a collection of the values.
     *
     * @return a collection of the values
     */
    IfcCollection<IIfcSelect> getMembers();
}
