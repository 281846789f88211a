package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcSelect;

/**
 * Describes a named selection entry
 */
public interface NamedSelect extends IfcObjectEntity {

    /**
     * Gets the name.
     *
     * @return The name.
     */
    String getName();

    /**
     * Gets select entity.
     *
     * @return Select entity.
     */
    IfcSelect getSelect();
}
