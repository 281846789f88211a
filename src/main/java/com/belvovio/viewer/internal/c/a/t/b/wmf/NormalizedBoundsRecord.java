/*
 * Reads a rectangle through RectRecord and keeps a copy in which a negative width or height is
 * made positive and the origin is moved to the opposite edge. Rendering passes that rectangle to
 * setBounds with the argument 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.wmf;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class NormalizedBoundsRecord extends RectRecord {

    java.awt.Rectangle normalizedBounds;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        super.readBody(data, pos, endPos);
        // e.g. x 10 with width -4 becomes x 6 with width 4, which covers the same span.
        if (this.bounds.width < 0) {
            this.normalizedBounds = new java.awt.Rectangle(this.bounds);
            this.normalizedBounds.x += this.normalizedBounds.width;
            this.normalizedBounds.width = -this.normalizedBounds.width;
        }
        if (this.bounds.height < 0) {
            // Only one copy is made, so a rectangle that is negative on both axes is flipped on
            // both in the same object.
            if (this.normalizedBounds == null) {
                this.normalizedBounds = new java.awt.Rectangle(this.bounds);
            }
            this.normalizedBounds.y += this.normalizedBounds.height;
            this.normalizedBounds.height = -this.normalizedBounds.height;
        }
        // If neither side is negative, the field points to the bounds object itself rather than to
        // a copy.
        if (this.normalizedBounds == null) {
            this.normalizedBounds = this.bounds;
        }
    }

    @Override
    public int getRecordCount() {
        return 30;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        renderer.setBounds(this.normalizedBounds, 1);
    }
}
