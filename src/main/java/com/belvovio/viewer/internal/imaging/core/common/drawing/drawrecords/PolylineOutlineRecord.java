/*
 * Reads a frame size, a resource index and a shape index, then draws the outline of that shape.
 * The shape from getFontResource is stretched so the frame becomes square. It is stroked with a
 * butt-capped, mitered BasicStroke as wide as the frame's longer side, then shrunk back by the
 * inverse scale. The result is filled with the selected resource between saveState and
 * restoreState, so the selection does not outlast the record.
 */
package com.belvovio.viewer.internal.imaging.core.common.drawing.drawrecords;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.common.drawing.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PolylineOutlineRecord extends MetafileRecord {
    short shapeIndex;
    short resourceIndex;

    Dimension size;

    @Override
    public void read(byte[] recordData, int parameterIndex, int size) throws StreamException, IOException {
        // The parameters are four shorts read in this order: height, width, resource index, shape
        // index, which is 8 bytes in all.
        int offset = parameterIndex;
        short height = ByteReader.readShort(recordData, offset);
        offset += 2;
        short width = ByteReader.readShort(recordData, offset);
        offset += 2;
        // Dimension takes the width first, so the two values are passed in the reverse of their
        // read order.
        this.size = new Dimension(width, height);
        resourceIndex = ByteReader.readShort(recordData, offset);
        offset += 2;
        shapeIndex = ByteReader.readShort(recordData, offset);
        offset += 2;
    }

    @Override
    public int getType() {
        return 1065;
    }

    @Override
    public void playRecord(VectorGraphicsPainter painter, Metafile2 metafile, int index) throws StreamException {
        ShapeRegions regions = painter.getFontResource(shapeIndex);
        double scaleX, scaleY;
        float strokeWidth;
        // The longer side sets both the stroke width and the scale factor. Example: width 30 and
        // height 10 give scaleX 1, scaleY 3 and a stroke width of 30.
        if (size.width > size.height) {
            scaleX = 1;
            scaleY = (float) size.width / size.height;
            strokeWidth = size.width;
        } else {
            scaleX = (float) size.height / size.width;
            scaleY = 1;
            strokeWidth = size.height;
        }
        // Stroke in a space where the frame size is square, then scale the outline back.
        PathIterator pi = new Area(regions).getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
        Stroke stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath shape = new GeneralPath(pi.getWindingRule());
        shape.append(pi, false);
        // Shrinking back by the inverse scale leaves each edge as thick as the frame side across
        // it. In the example above, scaleY 3 turns the 30-unit stroke on horizontal edges into 10,
        // the height, while vertical edges keep 30, the width.
        pi = stroke.createStrokedShape(shape).getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
        shape = new GeneralPath(pi.getWindingRule());
        shape.append(pi, false);
        // The saveState before selectResource and the restoreState(-1) after fillShape make the
        // resource selection apply only to this fill.
        painter.saveState();
        painter.selectResource(resourceIndex);
        painter.fillShape(shape);
        painter.restoreState(-1);
        super.playRecord(painter, metafile, index);
    }
}
