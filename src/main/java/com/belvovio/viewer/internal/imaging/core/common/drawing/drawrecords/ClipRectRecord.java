/*
 * Replays a rectangle record of type 2071. The shape that RectRecord builds from the painter's
 * current position, with 0 as its second argument, is passed to setPageSize, and only after that
 * does the base playback run.
 */
package com.belvovio.viewer.internal.imaging.core.common.drawing.drawrecords;

import java.awt.Point;
import java.awt.Rectangle;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ClipRectRecord extends RectRecord {
    public ClipRectRecord(Rectangle bounds, Point point, Point point1) {
        super(bounds, point, point1);
    }

    public ClipRectRecord() {
        super();
    }

    @Override
    public int getType() {
        return 2071;
    }

    @Override
    public void playRecord(VectorGraphicsPainter painter, Metafile2 metafile, int index) throws StreamException {
        painter.setPageSize(createShape(painter.getState().getPosition(), 0));
        super.playRecord(painter, metafile, index);
    }
}
