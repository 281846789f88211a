package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Entity that is composed of list of faces
 */
public interface ListHolderEntity extends IfcSimpleEntity {

    /**
     * Gets the value list.
     *
     * @return The value list.
     */
    IfcCollection<ValueList> getFaces();
}
