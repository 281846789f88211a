/*
 * Draws an image through the canvas, using a brush and a set of points taken from an image record.
 * The record's primary flag decides whether the brush is a solid colour or an object from the
 * recorder's table. The record's locked flag and scale are passed along to drawImage.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.geometry.PointArrays;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ImageRecord;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Draws the image using the arguments specified in the image record structure.
 */
public class ShowTextArrayOperation implements Handler {

    /**
     * The format must be an ImageRecord, or the cast throws ClassCastException; the metafile
     * argument is not used.
     */
    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final ImageRecord imageRec = (ImageRecord) format;

        PaintBase brush;
        // A primary record stores a packed ARGB colour in getRows(); otherwise getRows() is an
        // object-table index whose entry must be a ClipRecord, or the cast throws.
        if (imageRec.isPrimary()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(imageRec.getRows()));
        } else {
            brush = EmfPlusBrushes.convertBrush((ClipRecord) canvas.getBrush(imageRec.getRows()));
        }

        // The record's isHidden flag is passed to the point conversion as its first option, and
        // the second option is fixed to true.
        PointF2[] parallelogram = PointArrays.convertPoints(imageRec.getImage(), imageRec.isHidden(), true);
        // drawImage receives 1 for a locked record and 0 otherwise, and the scale goes through as
        // read.
        boolean flip = imageRec.isLocked();
        canvas.getCanvas().drawImage(brush, parallelogram, flip ? 1 : 0, imageRec.getScale());
    }

}
