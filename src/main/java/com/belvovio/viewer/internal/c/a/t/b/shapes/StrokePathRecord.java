/*
 * Reads a rectangle, an object index, a width and height pair, and region data. Rendering turns
 * the region's outline into a filled shape in four steps: it stretches the outline so that the
 * pair becomes square, strokes it with a butt-capped, mitred pen as wide as the larger dimension,
 * shrinks it back, and fills the result. The fill uses the object at the index, selected inside a
 * saved renderer state.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class StrokePathRecord extends Record {

    Rectangle bounds;
    Dimension size;
    RegionShape path;
    int penIndex;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        this.bounds = BinaryUtils.readRect(data, pos);
        pos += 4 * 4; // sizeof(RectL)
        pos += 4; // skip unused field
        this.penIndex = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.size = BinaryUtils.readDimension(data, pos);
        pos += 2 * 4; // sizeof(SizeL)
        this.path = new RegionShape();
        pos += this.path.readHeaderRegions(data, pos);
    }

    @Override
    public int getRecordCount() {
        return 72;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        // Only the axis with the smaller dimension is scaled; e.g. size 6 by 2 gives scaleFactorY
        // 3.0 and thickness 6, so after shrinking back the stroke is 6 wide along x and 2 along y.
        // Equal sides take the else branch with both scales at 1.
        double scaleFactorX = 1.0f;
        double scaleFactorY = 1.0f;
        float thickness;

        if (this.size.width > this.size.height) {
            scaleFactorY = (float) this.size.width / this.size.height;
            thickness = this.size.width;
        } else {
            scaleFactorX = (float) this.size.height / this.size.width;
            thickness = this.size.height;
        }

        // The region is wrapped in an Area and iterated through the stretch transform, and the new
        // GeneralPath copies that iterator's winding rule.
        Area pathArea = new Area(this.path);
        PathIterator pathIterator = pathArea
                .getPathIterator(AffineTransform.getScaleInstance(scaleFactorX, scaleFactorY));

        Stroke stroke = new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath path = new GeneralPath(pathIterator.getWindingRule());
        path.append(pathIterator, false);

        // Iterating the stroked outline through the inverse scale undoes the stretch, so the pen
        // ends up as wide as each dimension along its own axis.
        pathIterator = stroke.createStrokedShape(path).getPathIterator(
                AffineTransform.getScaleInstance(1 / scaleFactorX, 1 / scaleFactorY));
        path = new GeneralPath(pathIterator.getWindingRule());
        path.append(pathIterator, false);

        renderer.saveState();
        renderer.selectObject(this.penIndex);
        renderer.fillShape(path);
        renderer.restoreState(-1);
    }
}
