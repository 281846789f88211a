package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Rectangle;

/**
 * The META_RECTANGLE record draws a rectangle.
 * The rectangle is outlined by using the current pen and filled by using the current brush.
 */
public final class RectangleRecord extends com.belvovio.viewer.internal.imaging.formats.metafile.wmf.records.RectangleBoundsRecord {

    /**
     * Initializes a new empty instance of RectangleRecord
     */
    public RectangleRecord() {
    }

    /**
     * Initializes a new instance of RectangleRecord
     */
    public RectangleRecord(Rectangle rec) {
        super(rec);
    }

    @Override
    public int getRecordType() {
        // Record function value identifying META_RECTANGLE.
        return 1051;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The fill is painted first so that the outline, drawn afterwards, lies on top of the
        // interior.
        context.fillShape(this.bounds);
        // With no current pen only the fill is painted.
        if (context.hasPen())
            context.drawShape(this.bounds);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
