/*
 * Arc record whose render builds a chord from the shared arc geometry, closing the arc with a
 * straight line between its ends. It fills the chord and outlines it only when a pen is active.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

final class ArcRecord extends AbstractArcRecord {

    protected ArcRecord(Rectangle rect, Point startPoint, Point endPoint) {
        super(rect, startPoint, endPoint);
    }

    public ArcRecord() {
    }


    @Override
    public int getTypeId() {
        return 2096;
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        // The device's current arc direction sets the sign of the sweep in createArc.
        Arc2D.Float arc = createArc(dev.state.arcDirection, Arc2D.CHORD);
        dev.fillShape(arc);
        if (dev.hasStroke())
            dev.strokeShape(arc);

        super.render(dev, bmp, index);
    }
}
