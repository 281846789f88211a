package com.belvovio.viewer.internal.lib.graphics.imaging.internal.clipping;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.RectRecord;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Redefines the current clipping region as the intersection of the current clipping region and the specified rectangle.
 */
public final class EmfIntersectClipRectRecord extends RectRecord {
    // Calculated fields
    Rectangle saver; // Preprocessed rectangle

    /**
     * Reads record data from the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data belongs
     * @param count Count, specifies the span where the data belongs
     **/
    @Override
    public void read(byte[] buffer, int offset, int count) throws FormatException2, IOException {
        super.read(buffer, offset, count); // rectangle is read

        if (this.bounds.width < 0) {
            this.saver = new Rectangle(this.bounds);
            this.saver.x += this.saver.width;
            this.saver.width = -this.saver.width;
        }
        if (this.bounds.height < 0) {
            if (this.saver == null) this.saver = new Rectangle(this.bounds);
            this.saver.y += this.saver.height;
            this.saver.height = -this.saver.height;
        }
        if (this.saver == null) this.saver = this.bounds;
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 30
     **/
    @Override
    public int getType() {
        return 0x1E;
    }


    /**
     * Processes the record.
     *
     * @param renderer The graphic device interface.
     * @apiNote Function invoked to perform action encapsulated in the record.
     */
    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int index)
            throws FormatException2 {
        renderer.intersectClipRect(this.saver, 1);
    }
}
