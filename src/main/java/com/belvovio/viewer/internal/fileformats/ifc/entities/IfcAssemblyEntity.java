package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an ifc assembly.
 *
 */
public interface IfcAssemblyEntity extends IfcHolderEntity {
    /**
     * Gets a collection of the children.
     *
     * @return a collection of the children
     */
    IfcCollection<StyleSelect> getChildren();
}
