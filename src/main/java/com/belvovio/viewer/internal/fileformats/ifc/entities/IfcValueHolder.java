package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcSelect;

/**
 * A holder of an ifc value.
 *
 */
public interface IfcValueHolder extends MarkerEntity {
    /**
     * Gets the value.
     *
     * @return the value
     */
    IIfcSelect getValue();
}
