package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class EmfStrokedPathRecord extends Record {
    Rectangle bounds;
    int value;
    Dimension size;
    RegionShape area;

    @Override
    public void read(byte[] buffer, int offset, int recordSize) throws EmfException, IOException {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;
        offset += 4;
        this.value = DataReader.readInt(buffer, offset);
        offset += 4;
        this.size = DataReader.readSize(buffer, offset);
        offset += 8;
        this.area = new RegionShape();
        int mSize = this.area.readRectsEmf(buffer, offset);
        offset += mSize;
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 72;
    }

    /**
     * Renders the content of the record.
     *
     * @param renderContext The context
     */
    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emfFile, int recordNumber) throws EmfException {
        // If width exceeds height, the region is stretched on y by width/height; otherwise it is
        // stretched on x by height/width. It is then stroked with a pen as wide as the larger
        // dimension, and the outline is scaled back by the inverse factors. A size of 10 by 5
        // gives scaleX 1, scaleY 2 and a pen width of 10.
        double scaleX, scaleY;
        float width;
        if (this.size.width > this.size.height) {
            scaleX = 1;
            scaleY = (float) this.size.width / this.size.height;
            width = this.size.width;
        } else {
            scaleX = (float) this.size.height / this.size.width;
            scaleY = 1;
            width = this.size.height;
        }
        Area area = new Area(this.area);
        PathIterator geomPathIter = area.getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
        // Uses butt caps and miter joins, so the stroke ends flush and corners stay sharp.
        Stroke str = new BasicStroke(width, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER);
        GeneralPath sPath = new GeneralPath(geomPathIter.getWindingRule());
        sPath.append(geomPathIter, false);
        PathIterator geomPathIter2 = str.createStrokedShape(sPath).getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
        GeneralPath rPath = new GeneralPath(geomPathIter2.getWindingRule());
        rPath.append(geomPathIter2, false);
        // saveState and restoreState bracket the selection, so the selected object applies only to
        // this fill.
        renderContext.saveState();
        renderContext.selectObject(this.value);
        renderContext.fillShape(rPath);
        renderContext.restoreState(-1);
    }
}
