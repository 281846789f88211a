package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcSelect;

/**
 * Pair of select entries.
 */
public interface SelectPair extends IfcObjectEntity {

    /**
     * Gets the first select entry.
     *
     * @return The first select entry.
     */
    IIfcSelect getFirst();

    /**
     * Gets the second select entry.
     *
     * @return The second select entry.
     */
    IIfcSelect getSecond();
}
