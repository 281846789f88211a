package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcSelect;

/**
 * The ifc owner entity.
 *
 */
public interface IfcOwnerEntity extends AutoShape {
    /**
     * Gets the parent.
     *
     * @return a parent
     */
    AutoShape getParent();

    /**
     * Gets a tag.
     *
     * @return a tag
     */
    IIfcSelect getTag();
}
