/*
 * Ellipse record that fills the ellipse inscribed in its bounding rectangle and outlines it only
 * when the device has a stroke.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectRecord {

    public EllipseRecord(Rectangle rect) {
        super(rect);
    }

    public EllipseRecord() {
    }

    @Override
    public int getTypeId() {
        return 1048;
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(rect.x, rect.y, rect.width, rect.height);
        dev.fillShape(ellipse);
        if (dev.hasStroke())
            dev.strokeShape(ellipse);

        super.render(dev, bmp, index);
    }
}
