package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;

/**
* An ifc entity containing values.
*/
public interface IfcMeasureListEntity extends IfcObjectEntity {
    /**
     * Gets a collection of the values.
     *
     * @return a collection of the values
     */
    IfcCollection<Double> getValues();
}
