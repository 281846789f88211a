package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Marker for styled items.
 */
public interface StyledItemEntity extends IfcItemEntity {

    /**
     * Gets the list of style assignments for item.
     *
     * @return The list of style assignments.
     */
    IfcCollection<IfcSelectListEntity> getStyleAssignments();
}
