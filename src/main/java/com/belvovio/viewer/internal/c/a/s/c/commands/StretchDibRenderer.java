/*
 * Draws a stretched DIB record through applyEffect. When the version-mismatch flag is set, the
 * source is the record's image converted with the context palette. Otherwise the source is either
 * left null or copied out of the clip-start bitmap, depending on the operation code read from the
 * timestamp. The destination and source rectangles share the same width and height fields of the
 * record.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordG;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class StretchDibRenderer extends AbstractRasterFilter {

    @Override
    public void draw(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordG r = (RecordG) data;
        IntRect rDest = new IntRect(r.getCount(), r.getLength(), r.getOffset5(), r.getLength13());
        IntRect rSrc = new IntRect(r.getFlags(), r.getOffset(), r.getOffset5(), r.getLength13());
        long operation = r.getTimestamp();
        RasterBitmap source = null;
        if (r.isVersionMismatch()) {
            source = r.getRenderer().toBitmap(context.getPalette());
        } else {
            // The long operation code is cast to int for the switch. For the four listed codes no
            // source bitmap is built, and applyEffect receives null.
            switch ((int) operation) {
            case 0x000000:
            case 0x0000AA:
            case 0x0000F0:
            case 0x0000FF:
                // No source needed
                break;
            default:
                // The temporary bitmap has the record's width and height. The destination region
                // of the clip-start bitmap is drawn into it at the origin, and rDest is then
                // handed to copyTo of the local rectangle before rendering. The graphics is
                // disposed in finally even if the draw throws.
                source = new RasterBitmap(r.getOffset5(), r.getLength13());
                Graphics2 gs = Graphics2.create(source);
                try {
                    IntRect h3 = new IntRect(0, 0, r.getOffset5(), r.getLength13());
                    // 2 = pixel units
                    gs.drawBitmap(context.getClipStart(), h3.copy(), rDest.copy(), 2);
                    h3.copyTo(rDest);
                } finally {
                    gs.dispose();
                }
                break;
            }
        }
        applyEffect(operation, source, rDest.copy(), rSrc.copy(), r.isVersionMismatch(), g, context);
    }
}
