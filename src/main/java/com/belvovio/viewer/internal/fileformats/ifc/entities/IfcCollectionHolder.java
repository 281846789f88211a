package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
* Represents an ifc collection holder entity.
*/
public interface IfcCollectionHolder extends StyleMarker {
    /**
     * Gets the collection of the entries.
     *
     * @return a collection
     */
    IfcCollection<IfcUnitEntity> getEntries();
}
