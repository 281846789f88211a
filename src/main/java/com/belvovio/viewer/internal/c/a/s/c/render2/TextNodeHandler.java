/*
 * Casts each rendered record to BitBltRecord and hands it to the subclass's drawClip. It also
 * gives subclasses normalizeRect for rectangles whose extents may be negative.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class TextNodeHandler extends ImageRenderer {
    protected TextNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawClip((BitBltRecord) record, state);
    }

    protected abstract void drawClip(BitBltRecord event, GraphicsState state);

    // Turns a rectangle with negative extents into one with positive width and height.
    protected final IntRect normalizeRect(int x, int y, int width, int height) {
        // A negative extent moves the origin back by that amount, so x 10 with width -4 becomes x
        // 6 with width 4. Zero and positive extents pass through unchanged.
        if (width < 0) {
            x += width;
            width = MathUtils.absInt(width);
        }
        if (height < 0) {
            y += height;
            height = MathUtils.absInt(height);
        }
        return new IntRect(x, y, width, height);
    }
}
