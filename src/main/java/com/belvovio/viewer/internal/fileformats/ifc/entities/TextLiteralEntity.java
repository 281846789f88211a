package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Text entity with string keys, its text, and a point containment test.
 */
public interface TextLiteralEntity extends IfcEntityLevel2 {

    IfcCollection<String> getKeys();

    /**
     * Gets text contents.
     *
     * @return Text contents.
     */
    String getText();

    /**
     * Figures out whether point is enclosed by an area.
     *
     * @param point Point to test.
     * @return Whether area is containing the point.
     */
    boolean containsPoint(double[] point);
}
