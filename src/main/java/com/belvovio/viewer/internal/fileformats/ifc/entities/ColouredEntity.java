package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Entity that has a colour.
 */
public interface ColouredEntity extends PointListHolder {

    /**
     * Gets colours.
     *
     * @return Colour.
     */
    IfcMeasureListEntity getColour();
}
