package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.TextRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * Text render operation implementation.
 */
public abstract class RenderStateOperation extends TextRenderer {
    /**
     * Saved state matrix.
     */
    private TransformMatrix savedState;

    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.RenderStateOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    protected RenderStateOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * "On prepare" event.
     *
     * @param item The item.
     * @param state The graphics state.
     */
    @Override
    protected void onPrepare(DocumentObject item, GraphicsState state) {
        // Save the surface matrix before the item is drawn; onFinish puts this exact matrix back,
        // so it relies on onPrepare having run for the same item first.
        this.savedState = ((Graphics2) state.getSurface()).getMatrix();
    }

    /**
     * "On finish" event.
     *
     * @param item The item.
     * @param state The graphics state.
     */
    @Override
    protected void onFinish(DocumentObject item, GraphicsState state) {
        ((Graphics2) state.getSurface()).setMatrix(this.savedState);
    }

    /**
     * Sets the clip region
     *
     * @param region The region
     * @param mode The mode.
     * @param state The state.
     */
    @Override
    protected void setClipRegion(IntRect region, int mode, GraphicsState state) {
        ((Graphics2) state.getSurface()).setClipRegion(region.copy(), mode);
    }

    /**
     * Lay out text
     *
     * @param anchor The anchor.
     * @param text The text.
     * @param font The font.
     * @param alignment The alignment.
     * @param extraSpacing The extra spacing.
     * @param state The state.
     * @return Layout result.
     */
    @Override
    protected FloatPoint layoutText(FloatPoint anchor, String text, FontValue font, int alignment, float extraSpacing, GraphicsState state) {
        // The flatness is cut to its low 16 bits before use, e.g. 0x12345 becomes 0x2345. The
        // anchor is passed as a copy, so the caller's point is not moved.
        return GeometryHelper.computeTextPosition(anchor.copy(), text, font, (Graphics2) state.getSurface(), (int) (state.getFlatness() & 65535), 1f);
    }

    /**
     * Sets the text transform.
     *
     * @param brush The brush.
     * @param region The region.
     * @param state The state.
     */
    @Override
    protected void setTextTransform(SolidBrush2 brush, RectangleF2 region, GraphicsState state) {
        ((Graphics2) state.getSurface()).fillRectangle(brush, region.copy());
    }

    /**
     * Applies the shadow.
     *
     * @param matrix The matrix.
     * @param state The state.
     */
    @Override
    protected void applyShadow(TransformMatrix matrix, GraphicsState state) {
        ((Graphics2) state.getSurface()).setBaseTransform(matrix);
    }

    /**
     * Saves the graphics state.
     *
     * @param state The graphics state.
     * @return The graphics state snapshot.
     */
    @Override
    protected GraphicsStateSnapshot saveGraphicsState(GraphicsState state) {
        // The snapshot returned here is the one restoreGraphicsState hands back to the surface.
        return ((Graphics2) state.getSurface()).saveState();
    }

    /**
     * Restores the graphics state.
     *
     * @param snapshot The saved graphics state snapshot.
     * @param state The graphics state.
     */
    @Override
    protected void restoreGraphicsState(GraphicsStateSnapshot snapshot, GraphicsState state) {
        ((Graphics2) state.getSurface()).restoreState(snapshot);
    }

    /**
     * Applies the rendering mode.
     *
     * @param textRenderMode Text rendering mode.
     * @param state The state.
     */
    @Override
    protected void applyRenderMode(int textRenderMode, GraphicsState state) {
        ((Graphics2) state.getSurface()).setRenderMode(textRenderMode);
    }

    /**
     * Applies the fill mode.
     *
     * @param textShadowMode Text fill mode.
     * @param state The state.
     */
    @Override
    protected void applyFillMode(int textShadowMode, GraphicsState state) {
        ((Graphics2) state.getSurface()).setFillMode(textShadowMode);
    }

    /**
     * Measures the text.
     *
     * @param str The string.
     * @param font The font.
     * @param point The point.
     * @param stringFormat The string format.
     * @param state The state.
     * @return The size.
     */
    @Override
    protected SizeF2 measureText(String str, FontValue font, FloatPoint point, StringFormat2 stringFormat, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // The point is passed as a copy, so measuring cannot shift the caller's point.
        return surface.measureString(str, font, point.copy(), stringFormat);
    }

    /**
     * Draws the text run.
     *
     * @param str The string.
     * @param font The font.
     * @param brush The brush.
     * @param region The region.
     * @param mode The mode.
     * @param length The length.
     * @param color The color.
     * @param state The state.
     * @param invert A value indicating whether invert.
     */
    @Override
    protected void drawTextRun(String str, FontValue font, TransformablePaint brush, RectangleF2 region, StringFormat2 mode, byte length, long color, GraphicsState state, boolean invert) {
        Graphics2 surface = (Graphics2) state.getSurface();
        int textMode = surface.getTextMode();
        // Captured before the optional flip below, so the last line can undo both the flip and any
        // change made while drawing.
        TransformMatrix oldMatrix = surface.getMatrix();

        if (invert) {
            // Inverted runs are drawn with the y axis mirrored, e.g. a point at (5, 10) lands at
            // (5, -10) in the scaled space.
            TransformMatrix matrix = surface.getMatrix();
            matrix.scale(1f, -1f);
            surface.setMatrix(matrix);
        }

        if (textMode == 5) {
            // Text mode 5 takes the pixel save-and-compare path below. The text is measured at the
            // region's location to get the box whose pixels are saved.
            SizeF2 sz = surface.measureString(str, font, region.getLocation().copy(), mode).duplicate();
            int[] dstData;
            RectangleF2 bounds = new RectangleF2(region.getLocation().copy(), sz.duplicate());

            // The colour matrix and transform are changed only to find the on-surface bounds of
            // the text box; both are put back at lines 222-223.
            ColorMatrix2 cm = surface.getColorMatrix();
            TransformMatrix oldTransform = surface.getMatrix();
            surface.resetMatrix();
            surface.setMatrix(new TransformMatrix());

            TransformMatrix inverted = oldTransform.copy();
            inverted.invert();

            ColorMatrix2 transformCm = new ColorMatrix2();
            transformCm.multiplyBy(inverted);
            transformCm.setRectangle(bounds.copy());
            transformCm.multiplyBy(oldTransform);

            RectangleF2 textBounds = transformCm.boundsIn(surface).copy();
            surface.setMatrix(oldTransform);
            surface.setColorMatrix(cm);

            // Pad the area by one pixel before and two past the measured box. For example, a
            // converted x of 10 and width of 20 gives x 9 and width 23.
            int x = TypeUtil.toInt(textBounds.getX(), 13) - 1;
            int y = TypeUtil.toInt(textBounds.getY(), 13) - 1;
            int width = TypeUtil.toInt(textBounds.getWidth(), 13) + 3;
            int height = TypeUtil.toInt(textBounds.getHeight(), 13) + 3;
            // Masked to its low 32 bits as a non-negative long, so a value with the top bit set
            // stays positive.
            long bkgColor = state.getOpacity().getValue() & 4294967295L;
            RasterBitmap bitmap = state.getTextState();

            // Clamp the area to the bitmap. Moving x or y up to 0 does not widen the area. With a
            // bitmap width of 100, x 90 and width 23 become width 10.
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x + width > bitmap.getWidth()) {
                width = bitmap.getWidth() - x;
            }
            if (y + height > bitmap.getHeight()) {
                height = bitmap.getHeight() - y;
            }

            // Nothing of the text box lies inside the bitmap. This return skips the final
            // drawString, so the matrix is put back here.
            if (width <= 0 || height <= 0) {
                surface.setMatrix(oldMatrix);
                return;
            }

            BitmapData2 data = bitmap.lockPixels(new IntRect(x, y, width, height), 1, 2498570);
            int stride = data.getStride();
            dstData = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // Four bytes per pixel, with rows stride bytes apart. Column 2 of row 1 with a
                    // stride of 400 is at byte 408. dstData is packed with no row padding.
                    int position = col * 4 + row * stride;
                    dstData[col + row * width] = MemoryCopier.readInt(data.getPixels(), position);
                }
            }

            // Unlocked before the text is drawn. The second lock reads the bitmap after drawing,
            // so it can be compared with dstData.
            bitmap.unlockRegion(data);

            // An empty region means only a point was given (drawTextRunAt builds one), so the
            // string is drawn at the location instead of inside the rectangle.
            if (region.isEmpty()) {
                surface.drawString(str, font, brush, region.getLocation().copy(), mode);
            } else {
                surface.drawString(str, font, brush, region.copy(), mode);
            }

            // Put back the pixels changed by the drawn text, blending translucent ones with bkgColor.
            data = bitmap.lockPixels(new IntRect(x, y, width, height), 3, 2498570);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // Reuses the stride from the first lock. Both locks cover the same rectangle
                    // with the same format argument.
                    int position = col * 4 + row * stride;
                    int currentValue = MemoryCopier.readInt(data.getPixels(), position);
                    // Pixels that the text left unchanged are not written.
                    if (dstData[col + row * width] != currentValue) {
                        // The arithmetic shift copies the sign bit, so the mask is needed to get
                        // an alpha of 0..255.
                        int alpha = ((dstData[col + row * width] >> 24) & 255);
                        if ((alpha & 255) < 255) {
                            long bkgPart = (long) alpha;
                            long srcgPart = dstData[col + row * width] & 0xFFFFFFFFL;
                            // As a Java byte, alphas above 127 become negative, e.g. 200 is passed
                            // as -56.
                            long resPart = GeometryHelper.blendColor(srcgPart, bkgColor, (byte) bkgPart);
                            dstData[col + row * width] = (int) resPart;
                        }
                        MemoryCopier.writeIntAt(data.getPixels(), position, dstData[col + row * width]);
                    }
                }
            }

            bitmap.unlockRegion(data);
        }

        // This draw runs for every text mode, including mode 5 after its pixels were rewritten.
        if (region.isEmpty()) {
            surface.drawString(str, font, brush, region.getLocation().copy(), mode);
        } else {
            surface.drawString(str, font, brush, region.copy(), mode);
        }

        // Undoes the y flip and any matrix change made during drawing.
        surface.setMatrix(oldMatrix);
    }

    /**
     * Draws the text run.
     *
     * @param str The string.
     * @param font The font.
     * @param brush The brush.
     * @param point The point.
     * @param mode The mode.
     * @param length The length.
     * @param color The color.
     * @param state The state.
     * @param invert A value indicating whether invert.
     */
    @Override
    protected void drawTextRunAt(String str, FontValue font, TransformablePaint brush, FloatPoint point, StringFormat2 mode, byte length, long color, GraphicsState state, boolean invert) {
        // A rectangle at the point with a default SizeF2, so drawTextRun takes its point branch.
        this.drawTextRun(str, font, brush, new RectangleF2(point.copy(), new SizeF2()), mode, length, color, state, invert);
    }
}
