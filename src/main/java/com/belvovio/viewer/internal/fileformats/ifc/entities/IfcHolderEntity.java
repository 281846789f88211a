package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The holder of the ifc style.
 */
public interface IfcHolderEntity extends MarkerEntity {
    /**
     * Gets the style.
     *
     * @return the style
     */
    StyleSelect getStyle();
}
