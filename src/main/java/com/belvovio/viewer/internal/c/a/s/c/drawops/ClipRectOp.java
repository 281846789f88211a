/*
 * Record with type code 30 that parses its rectangle through RectangleRecord, then builds a
 * normalized copy with non-negative width and height. When processed, it passes that normalized
 * rectangle to the renderer's drawRect with second argument 1. Unlike DrawRectOp, it never hands
 * the raw bounds to the renderer when an extent is negative.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RectangleRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

import java.awt.Rectangle;
import java.io.IOException;

public final class ClipRectOp extends RectangleRecord
{
    /**
     * Either a flipped copy of bounds or, when neither extent is negative, the very same object as
     * bounds. In that case later changes to bounds show through here.
     */
    Rectangle normalizedRect;
    
    @Override
    public void parse(final byte[] buffer, final int startIndex, final int endIndex) throws ViewerException, IOException {
        super.parse(buffer, startIndex, endIndex);
        // Flip negative width or height so the rectangle has positive extents
        if (this.bounds.width < 0) {
            // Copy first so bounds itself stays unchanged; for example, x=10, width=-4 becomes
            // x=6, width=4, covering the same span.
            this.normalizedRect = new Rectangle(this.bounds);
            this.normalizedRect.x += this.normalizedRect.width;
            this.normalizedRect.width = -this.normalizedRect.width;
        }
        if (this.bounds.height < 0) {
            // Reuse the copy when the width was already flipped, so both corrections land on one
            // rectangle.
            if (this.normalizedRect == null) {
                this.normalizedRect = new Rectangle(this.bounds);
            }
            this.normalizedRect.y += this.normalizedRect.height;
            this.normalizedRect.height = -this.normalizedRect.height;
        }
        if (this.normalizedRect == null) {
            this.normalizedRect = this.bounds;
        }
    }
    
    @Override
    public int getType() {
        return 30;
    }
    
    @Override
    protected void processBlock(final MetafileGraphics renderer, final Metafile2 source, final int arg) throws ViewerException {
        renderer.drawRect(this.normalizedRect, 1);
    }
}
