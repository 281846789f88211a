/*
 * Holds a bounding rectangle and a list of polygons, each an array of points. The rectangle stays
 * one final instance that setBounds fills through CloneTo. The outer and inner arrays are stored
 * by reference, and the inner arrays may differ in length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class BoundsPolygonsRecord extends PdfAnnotationBase {
    private final Rectangle2 bounds = new Rectangle2();
    private Point2[][] polygons;

    public BoundsPolygonsRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * Passes the fixed value 91 to the base constructor.
     */
    public BoundsPolygonsRecord() {
        super(91);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public Point2[][] getPolygons() {
        return polygons;
    }

    public void setPolygons(Point2[][] polygons) {
        this.polygons = polygons;
    }
}
