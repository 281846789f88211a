/*
 * Paints a frame around a stored region. parse reads the frame size, an object to select and the
 * region's index. play strokes the region outline with a pen sized by the frame, in a space scaled
 * so one square pen gives the requested width and height. It then fills the stroke outline with
 * the selected object, restoring the previous state afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class FrameRegionRecord extends BaseRecord {
    short objectIndex;
    short mode;
    Dimension size;

    public FrameRegionRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int size) throws EmfException, IOException {
        // Height is stored before width, then the object to select, then the region index.
        short h = DataReader.readShort(data, offset);
        offset += 2;
        short w = DataReader.readShort(data, offset);
        offset += 2;
        this.size = new Dimension(w, h);
        this.mode = DataReader.readShort(data, offset);
        offset += 2;
        this.objectIndex = DataReader.readShort(data, offset);
        offset += 2;
    }

    @Override
    public int getRecordType() {
        return 1065;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int handler) throws EmfException {
        // Unlike the fill records, the region looked up here is used without a null check.
        RegionShape shape = context.getRegion(this.objectIndex);
        double sx;
        double sy;
        float lineWidth;
        // The larger dimension sets the pen width and the scale on the other axis. Width 4 and
        // height 2 give sx 1, sy 2 and a pen width of 4.
        if (this.size.width > this.size.height) {
            sx = 1.0;
            sy = (double) ((float) this.size.width / (float) this.size.height);
            lineWidth = (float) this.size.width;
        } else {
            sx = (double) ((float) this.size.height / (float) this.size.width);
            sy = 1.0;
            lineWidth = (float) this.size.height;
        }

        // Stroke the region outline in a space scaled so the frame's width and height become one square pen
        PathIterator it = (new Area(shape)).getPathIterator(AffineTransform.getScaleInstance(sx, sy));
        // Cap 0 and join 0 are BasicStroke.CAP_BUTT and JOIN_MITER. The stroke straddles the
        // outline, so half of the frame lies inside the region and half outside.
        Stroke stroke = new BasicStroke(lineWidth, 0, 0);
        GeneralPath pathStroke = new GeneralPath(it.getWindingRule());
        pathStroke.append(it, false);
        Shape strokedShape = stroke.createStrokedShape(pathStroke);
        // Scaling back by 1/sx and 1/sy turns the uniform thickness into the frame's own sizes.
        // With width 4 and height 2, the pen of 4 stays 4 across and becomes 2 down.
        it = strokedShape.getPathIterator(AffineTransform.getScaleInstance(1.0 / sx, 1.0 / sy));
        GeneralPath path = new GeneralPath(it.getWindingRule());
        path.append(it, false);
        // The mode value is selected as an object only for this fill. restoreState(-1) brings back
        // the previous selection before base playback.
        context.saveState();
        context.selectObject(this.mode);
        context.fillShape(path);
        context.restoreState(-1);
        super.play(context, metafile, handler);
    }
}
