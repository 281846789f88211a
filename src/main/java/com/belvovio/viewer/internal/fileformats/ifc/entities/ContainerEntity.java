package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Entity that contains items and child segments.
 */
public interface ContainerEntity extends IfcObjectEntity {

    /**
     * Gets the items.
     *
     * @return List of items.
     */
    IfcCollection<IfcTypeMarker> getItems();

    /**
     * Gets the child segments.
     *
     * @return List of segments.
     */
    IfcCollection<LineSegment> getChildren();
}
