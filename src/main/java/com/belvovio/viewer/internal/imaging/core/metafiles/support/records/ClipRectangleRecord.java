/*
 * Reads a rectangle through the inherited RectRecord parsing, derives a copy with non-negative
 * width and height, and applies that copy as the clip when rendered; the parsed rect itself is
 * left as read.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.RectRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Rectangle;
import java.io.IOException;

public final class ClipRectangleRecord extends RectRecord {
    
    // variables
    Rectangle origRect = null;

    public ClipRectangleRecord() {
    }

    @Override
    public void readData(byte[] data, int start, int size) throws GraphicsException, IOException {
        super.readData(data, start, size);

        // A negative width means the rectangle extends left of x; e.g. x 10, width -4 becomes x 6,
        // width 4.
        if (rect.width < 0) {
            origRect = new Rectangle(rect);
            origRect.x += origRect.width;
            origRect.width = -origRect.width;
        }
        if (rect.height < 0) {
            if (origRect == null) {
                origRect = new Rectangle(rect);
            }
            origRect.y += origRect.height;
            origRect.height = -origRect.height;
        }

        if (origRect == null) {
            // With no negative extent the same object as rect is used, not a copy.
            origRect = rect;
        }
    }

    @Override
    public int getType() {
        return 0x1e;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        context.applyClip(origRect, 1);
    }
}
