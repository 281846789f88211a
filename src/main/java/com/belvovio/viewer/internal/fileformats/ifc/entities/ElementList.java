package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Collection of elements.
 */
public interface ElementList extends StyleMarker {

    /**
     * Gets the elements in the collection.
     *
     * @return List of elements.
     */
    IfcCollection<IfcCollectionHolder> getElements();
}
