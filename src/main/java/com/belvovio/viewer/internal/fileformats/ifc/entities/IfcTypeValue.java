package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcType;

/**
 * Interface that wraps real value parameter in IFC declarations
 */
public interface IfcTypeValue extends IIfcType {

    /**
     * Gets the value
     *
     * @return The value
     */
    double getValue();
}
