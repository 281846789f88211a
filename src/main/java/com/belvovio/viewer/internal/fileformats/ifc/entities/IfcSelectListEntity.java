package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcSelect;

/**
 * Represents an ifc select list.
 *
 */
public interface IfcSelectListEntity extends IIfcEntity {
    /**
     * Gets the collection of the selects.
     *
     * @return A collection of the selects
     */
    IfcCollection<IfcSelect> getSelects();
}
