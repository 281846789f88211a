package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an ifc entity describing property and its collection.
 *
 */
public interface IfcPropertyListEntity extends IIfcEntity {
    /**
     * Gets the property collection.
     *
     * @return A property collection
     */
    IfcCollection<IfcNamedListEntity> getProperties();
}
