package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an ifc link entity.
 *
 */
public interface IfcLinkEntity extends IfcObjectEntity {
    /**
     * Gets a collection of faces.
     *
     * @return a collection if faces
     */
    IfcCollection<ElementList> getFaces();
}
