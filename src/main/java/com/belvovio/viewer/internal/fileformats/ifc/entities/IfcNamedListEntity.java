package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents a named list of the ifc entities.
 *
 */
public interface IfcNamedListEntity extends IIfcEntity {
    /**
     * Gets the label of the list.
     *
     * @return A string label
     */
    String getLabel();

    /**
     * Gets a collection of the items in the list.
     *
     * @return A collection of the items
     */
    IfcCollection<IfcItemEntity> getItems();
}
