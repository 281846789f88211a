/*
 * Handles bit-block-transfer records whose source and destination extents may point in opposite
 * directions. drawClip sets a flip mode on the source bitmap from the per-axis sign mismatch. It
 * then normalizes both rectangles with normalizeRect and hands them to the inherited blitRaster,
 * together with a freshly constructed transform and an empty background colour.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.c.a.s.c.render2.TextNodeHandler;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord;

public class FlippedRectHandler extends TextNodeHandler {
    public FlippedRectHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawClip(BitBltRecord rect, GraphicsState state) {

        // A record without a source bitmap yields null here, which skips the flip logic and is
        // passed to blitRaster as null.
        RasterBitmap sourceImage = rect.getSourceBitmap() != null ? rect.getSourceBitmap().toBitmap(state.getPalette()) : null;
        TransformMatrix transform = new TransformMatrix();
        int spreadX = rect.getCxSrc();
        int spreadY = rect.getCySrc();
        int targetX = rect.getCxDest();
        int targetY = rect.getCyDest();
        boolean invertX = false;
        boolean invertY = false;

        if (sourceImage != null) {
            // An axis counts as inverted when signInt gives different results for its source and
            // destination extents.
            invertX = MathUtils.signInt(spreadX) != MathUtils.signInt(targetX);
            invertY = MathUtils.signInt(spreadY) != MathUtils.signInt(targetY);
            // Flip the source when source and destination extents have opposite signs
            if (invertX) {
                // Both axes inverted selects mode 2, only X selects 4 and only Y selects 6. With
                // neither axis inverted, the bitmap's flip mode is left as it is.
                if (invertY)
                    sourceImage.setFlipMode(2);
                else
                    sourceImage.setFlipMode(4);
            } else {
                if (invertY)
                    sourceImage.setFlipMode(6);
            }
        }

        // The signed extents go into normalizeRect unchanged, so the flip decided above is the
        // only place the signs are used directly.
        IntRect rectSrc = normalizeRect(rect.getXSrc(), rect.getYSrc(), spreadX, spreadY).copy();
        IntRect rectDest = normalizeRect(rect.getXDest(), rect.getYDest(), targetX, targetY).copy();

        blitRaster(rect.getRasterOperation(), sourceImage, rectSrc.copy(), rectDest.copy(), ArgbColor.empty.duplicate(), transform,
                state);
    }
}
