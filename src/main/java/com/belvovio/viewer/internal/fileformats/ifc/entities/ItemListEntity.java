package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Marker that holds a list of items.
 */
public interface ItemListEntity extends IfcTypeMarker {

    /**
     * Gets items.
     *
     * @return Sequence of items.
     */
    IfcCollection<IfcTypeMarker> getItems();
}
