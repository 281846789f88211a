/*
 * Blends an alpha-blend record's source pixels into the pixel buffer of state.getTextState() in
 * software. drawText computes the destination rectangle on the surface and clips it to the
 * buffer's size, then locks the buffer and copies it into an int array. It walks rows and columns,
 * mapping between source and buffer coordinates with a scale-and-offset matrix and its inverse.
 * Each covered pixel goes through blendArgb with the record's BlendFunction and is written back
 * into the array, which is copied to the locked memory before unlockRegion.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.BlendNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;
import com.belvovio.viewer.internal.metafile.records8.BlendFunction;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.units.Countable;

public class PixelMaskHandler extends BlendNodeHandler {
    public PixelMaskHandler(RenderContext2 handler) {
        super(handler);
    }

    @Override
    protected void drawText(AlphaBlendRecord group, GraphicsState state) {

        Graphics2 surface = (Graphics2) state.getSurface();
        IntRect groupBounds = group.getBounds().toIntRect().copy();

        IntRect srcRect = new IntRect(group.getXSrc(), group.getYSrc(), group.getCxSrc(), group.getCySrc());
        IntRect dstRect = new IntRect(group.getXDest(), group.getYDest(), group.getCxDest(), group.getCyDest());
        BlendFunction blendFunction = group.getBlendFunction();
        TransformMatrix transform = group.getXformSrc().toTransformMatrix();

        ColorMatrix2 bBox = new ColorMatrix2(srcRect.copy());
        bBox.loadMatrix(transform);
        // srcRect is overwritten with the rounded bounds of itself under the record's source
        // transform. Its width and height later set the scale factors of matWorld.
        IntRect.roundOf(bBox.transformBounds(surface).copy()).copyTo(srcRect);

        group.getBkColorSrc().toArgbColor().duplicate();
        int[] pixels = group.getSourceBitmap().toIntArray(state.getPalette());

        ColorMatrix2 colorMatrix = surface.getColorMatrix();
        colorMatrix.loadMatrix(surface.getMatrix());
        TransformMatrix matrix = Countable.applyTo(colorMatrix, surface);
        colorMatrix.loadMatrix(matrix);
        // rectDest is the destination rectangle in surface coordinates, as computed by the
        // handler's createSurface.
        RectangleF2 rectDest = this.handler.createSurface(dstRect.copy(), state).copy();
        //Canvas area
        RectangleF2 clip = RectangleF2.intersect(rectDest.copy(), new RectangleF2(0, 0, state.getTextState().getWidth(), state.getTextState().getHeight())).copy();

        // Allocate resources
        BitmapData2 bmd = state.getTextState().lockPixels(new IntRect(0, 0, state.getTextState().getWidth(), state.getTextState().getHeight()), 3, 2498570);
        // The locked buffer is read into a local array so the loop can index it directly.
        // writeInts after the loop copies it back before unlockRegion is called.
        LongId pixelsPtr = bmd.getPixels();
        int[] bitmapIntArray = new int[bmd.getWidth() * bmd.getHeight()];
        MemoryCopier.readInts(pixelsPtr, bitmapIntArray, 0, bitmapIntArray.length);

        // Move image to the selected area

        TransformMatrix matWorld = new TransformMatrix(rectDest.getWidth() / srcRect.getWidth(), 0, 0, rectDest.getHeight() / srcRect.getHeight(), rectDest.getLocation().getX(), rectDest.getLocation().getY());
        // matWorld scales by destination size over source size and offsets by the destination
        // origin. For example, a 50-wide source drawn 100 wide at x 10 maps source x 5 to 2 times
        // 5 plus 10, which is 20. matTemp is its inverse.
        TransformMatrix matTemp = matWorld.copy();
        matTemp.invert();

        // Despite their names, widthRatioScale holds matWorld, which maps source to canvas, and
        // heightRatioScale holds its inverse.
        float[] widthRatioScale = matWorld.toFloatArray();
        float[] heightRatioScale = matTemp.toFloatArray();

        ColorMatrix2 matBBox = new ColorMatrix2(clip.copy());
        matBBox.loadMatrix(matTemp);
        // rectClip is the clipped destination area mapped back into source coordinates through the
        // inverse matrix.
        RectangleF2 rectClip = matBBox.transformBounds(surface).copy();

        float top = clip.getY();
        float left = clip.getX();

        float realHeight = rectClip.getHeight();
        float realWidth = rectClip.getWidth();
        float boundsTop = rectClip.getTop();
        float boundsBottom = rectClip.getBottom();
        float boundsLeft = rectClip.getLeft();
        float boundsRight = rectClip.getRight();
        float virtualHeight = clip.getHeight();
        float virtualWidth = clip.getWidth();
        float clipRight = clip.getRight();
        float clipBottom = clip.getBottom();

        final int canvasHeight = state.getTextState().getHeight();
        final int canvasWidth = state.getTextState().getWidth();
        int sourceWidth = group.getSourceBitmap().getWidth();

        int i, j, sourceRow, sourceCol, targetRow, targetCol, sourceX, canvasX;
        long pixelColor, gColor, newImageColor = 0;
        float[] rect;

        // The larger space drives the loop so no output row is skipped. If the clipped canvas area
        // is taller than its source-space image, canvas rows are stepped from the clip top and
        // mapped back through the inverse. Otherwise source rows are stepped from rectClip's top
        // and mapped forward. For example, 50 source rows shown over 100 canvas rows iterate 100
        // times. From here on, sourceRow and sourceCol index the canvas buffer, and targetRow and
        // targetCol index the record's pixels.
        for (i = 0; i < MathUtils.maxFloat(virtualHeight, realHeight); ++i) {
            if (virtualHeight > realHeight) {
                // Canvas rows at or beyond the buffer height have no pixel to write, so they are
                // skipped.
                if (i >= canvasHeight) {
                    continue;
                }
                sourceRow = TypeUtil.toInt(MathUtils.roundHalfEven(i + top), 14);
                rect = transformPoint(0, sourceRow, heightRatioScale);
                targetRow = TypeUtil.toInt(MathUtils.roundHalfEven(rect[1]), 14);
            } else {
                if (i >= realHeight) {
                    continue;
                }
                targetRow = i + TypeUtil.toInt(MathUtils.roundHalfEven(boundsTop), 14);
                rect = transformPoint(0, targetRow, widthRatioScale);
                sourceRow = TypeUtil.toInt(MathUtils.roundHalfEven(rect[1]), 14);
            }

            // Columns follow the same scheme as rows, starting from the clip's left edge or from
            // rectClip's left edge.
            for (j = 0; j < MathUtils.maxFloat(virtualWidth, realWidth); ++j) {
                if (virtualWidth > realWidth) {
                    if (j >= canvasWidth) {
                        continue;
                    }
                    sourceCol = TypeUtil.toInt(MathUtils.roundHalfEven(j + left), 14);
                    rect = transformPoint(sourceCol, 0, heightRatioScale);
                    targetCol = TypeUtil.toInt(MathUtils.roundHalfEven(rect[0]), 14);
                } else {
                    if (j >= realWidth) {
                        continue;
                    }
                    targetCol = j + TypeUtil.toInt(MathUtils.roundHalfEven(boundsLeft), 14);
                    rect = transformPoint(targetCol, 0, widthRatioScale);
                    sourceCol = TypeUtil.toInt(MathUtils.roundHalfEven(rect[0]), 14);
                }

                // Only points that the surface's colour matrix reports as contained are blended.
                // The canvas coordinates are scaled by the first and fourth entries of the surface
                // transform before the test.
                if (colorMatrix.containsPoint((sourceCol) * matrix.toFloatArray()[0], (sourceRow) * matrix.toFloatArray()[3])) {
                    // Each coordinate is capped at one less than the right or bottom edge of its
                    // area, so rounding cannot step past that edge. sourceX is the column in the
                    // record's pixels and canvasX the column in the buffer.
                    sourceX = TypeUtil.toInt(MathUtils.minFloat(targetCol, boundsRight - 1), 13);
                    targetRow = TypeUtil.toInt(MathUtils.minFloat(targetRow, boundsBottom - 1), 13);

                    canvasX = TypeUtil.toInt(MathUtils.minFloat(sourceCol, clipRight - 1), 13);
                    sourceRow = TypeUtil.toInt(MathUtils.minFloat(sourceRow, clipBottom - 1), 13);

                    int dstXYIndex = targetRow * sourceWidth + sourceX;
                    int srcXYIndex = sourceRow * canvasWidth + canvasX;
                    // Any index still outside its array, including negatives produced by rounding,
                    // skips the pixel.
                    if (sourceX < 0 || sourceX >= sourceWidth || dstXYIndex < 0 || dstXYIndex >= pixels.length
                            || srcXYIndex < 0 || srcXYIndex >= bitmapIntArray.length) {
                        continue;
                    }

                    // Colours are widened to long and masked to 32 bits so the ARGB value is
                    // treated as unsigned. The record's pixel is blendArgb's first argument and
                    // the current buffer pixel its second.
                    pixelColor = ((long) pixels[dstXYIndex] & 0xffffffffL);
                    gColor = ((long) bitmapIntArray[srcXYIndex] & 0xffffffffL) & 0xffffffffL;
                    newImageColor = ((long) gColor & 0xffffffffL) & 0xffffffffL;

                    // The canvas index is range checked again before the write.
                    if (srcXYIndex < bitmapIntArray.length && srcXYIndex >= 0) {
                        // The blended value is narrowed back to int, keeping its low 32 bits as
                        // the ARGB pixel.
                        bitmapIntArray[srcXYIndex] = (int) blendArgb(pixelColor, newImageColor, blendFunction, true);
                    }
                }
            }
        }

        // Copy array back to bitmap
        MemoryCopier.writeInts(bitmapIntArray, 0, pixelsPtr, bitmapIntArray.length);
        // Releases the lock only after writeInts has copied the blended array back into the locked
        // memory.
        state.getTextState().unlockRegion(bmd);
    }
}
