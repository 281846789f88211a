package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an ifc entity with a name and items.
 *
 */
public interface IfcNamedEntity extends IIfcEntity {
    /**
     * Gets the name.
     *
     * @return A name
     */
    String getName();

    /**
     * Gets the items.
     *
     * @return A collection of the items
     */
    IfcCollection<IIfcSelect> getItems();
}
