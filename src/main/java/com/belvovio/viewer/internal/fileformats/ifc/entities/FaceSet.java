package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Shape that contains a set of faces.
 */
public interface FaceSet extends OwnedMarker {

    /**
     * Gets face items.
     *
     * @return Items of the face.
     */
    IfcCollection<ValueList> getItems();

    /**
     * Boxed Boolean, so callers must allow for null as well as true and false.
     */
    Boolean getFlag();
}
