/*
 * Reads a rectangle through RectRecord, makes a copy with non-negative width and height, and fills
 * that copy with mode 1 when played back as record type 30.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.RectRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleRecord extends RectRecord
{
    Rectangle normalized;

    @Override
	public void read(final byte[] data, final int startOffset, final int recordType) throws EmfException, IOException {
        // The parent reads bounds first, and normalizing depends on it.
        super.read(data, startOffset, recordType);
        // flip negative width/height so the rectangle has positive extents
        if(this.bounds.width < 0) {
            // A copy is made so bounds keeps its raw values. For example, x 10 with width -4
            // becomes x 6 with width 4.
            this.normalized = new Rectangle(this.bounds);
            this.normalized.x += this.normalized.width;
            this.normalized.width = -this.normalized.width;
        }
        if(this.bounds.height < 0) {
            // Reuses the copy already made for a negative width, so a rectangle that is negative
            // in both directions is flipped on both axes.
            if (this.normalized == null) {
                this.normalized = new Rectangle(this.bounds);
            }
            this.normalized.y += this.normalized.height;
            this.normalized.height = -this.normalized.height;
        }
        if (this.normalized == null) {
            // When neither extent is negative, normalized refers to the same Rectangle object as
            // bounds.
            this.normalized = this.bounds;
        }
    }
    
    @Override
    public int getRecordType()
    {
        return 30;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        context.fillRectangle(normalized, 1);
    }
}
