package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an ifc item.
 *
 */
public interface IfcItemEntity extends IIfcEntity {
    /**
     * Gets the parts.
     *
     * @return A parts
     */
    IfcCollection<StyledItemEntity> getParts();
}
