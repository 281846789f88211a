/*
 * Draws a bitmap group command in one of two ways, chosen by the source bitmap's pixel format. For
 * format 2498570 it locks the state's text-state surface and the source bitmap and copies both
 * into int arrays. It then maps pixel positions between the destination bounds and the source with
 * a scale-and-offset matrix, and changes only the target's top byte inside the clip. For any other
 * format it makes the command's key colour transparent and draws the bitmap through Graphics2
 * under the state's transform and clip.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.metafile.records8.GroupCommand;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.RasterOps;
import com.belvovio.viewer.internal.c.a.s.c.render2.GroupNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.shaded.toolkit.engine.rendering.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BitmapEffectRenderer extends GroupNodeHandler {
    public BitmapEffectRenderer(RenderContext2 context) {
        super(context);
    }

    @Override
    protected void drawGroup(GroupCommand command, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        command.getBounds().getRectangle().copy();
        IntRect sourceRect = new IntRect(command.getSourceX(), command.getSourceY(), command.getSourceWidth(), command.getSourceHeight());
        IntRect destRect = new IntRect(command.getDestX(), command.getDestY(), command.getDestWidth(), command.getDestHeight());
        ArgbColor transparentColor = command.getColorKey().toColor().duplicate();
        TransformMatrix sourceTransform = command.getSourceTransform().toMatrix();
        // The source rectangle is carried through the command's source transform, and its rounded
        // bounds replace sourceRect for the drawing branch.
        ColorMatrix2 sourceRegion = new ColorMatrix2(sourceRect.copy());
        sourceRegion.transform(sourceTransform);
        IntRect.roundOf(sourceRegion.getBounds(graphics).copy()).copyTo(sourceRect);
        command.getBackgroundColor().toColor().duplicate();
        RasterBitmap bitmap = command.getSourceBitmap().toBitmap(state.getPalette());
        int pixelFormat = bitmap.getPixelFormat();
        if (pixelFormat == 2498570) {
            // Copy the alpha channel of the source bitmap onto the target pixels inside the clip
            ColorMatrix2 clip = state.getDeviceMatrix().copy();
            clip.transform(state.getCombinedMatrix());
            RectangleF2 bounds = DeviceBounds.fromRectangle(destRect.copy(), state).copy();
            BitmapData2 targetData = state.getTextState().lockPixels(new IntRect(0, 0, state.getTextState().getWidth(), state.getTextState().getHeight()), 3, 2498570);
            BitmapData2 sourceData = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, 2498570);
            LongId targetPointer = targetData.getPointer();
            LongId sourcePointer = sourceData.getPointer();
            int[] targetPixels = new int[targetData.getWidth() * targetData.getHeight()];
            int[] sourcePixels = new int[sourceData.getWidth() * sourceData.getHeight()];
            MemoryCopier.readInts(targetPointer, targetPixels, 0, targetPixels.length);
            MemoryCopier.readInts(sourcePointer, sourcePixels, 0, sourcePixels.length);
            // This maps source pixels into the destination bounds: a 100x50 source with 200x100
            // bounds at (10,20) gives scale 2 and offset (10,20). toSource is its inverse.
            TransformMatrix toTarget = new TransformMatrix(bounds.getWidth() / sourceData.getWidth(), 0.0F, 0.0F, bounds.getHeight() / sourceData.getHeight(), bounds.getLocation().getX(), bounds.getLocation().getY());
            TransformMatrix toSource = toTarget.copy();
            toSource.invert();

            // Each axis walks the larger of its two sizes so that no pixel on the larger side is
            // missed. A larger destination is walked and mapped back through toSource; otherwise
            // the source is walked and mapped forward. With the bounds above, row 5 gives targetY
            // 25 and sourceY round(2.5) = 2 under half-even rounding.
            for (int row = 0; row < MathUtils.maxFloat(bounds.getHeight(), sourceData.getHeight()); ++row) {
                int targetY;
                int sourceY;
                if (bounds.getHeight() > sourceData.getHeight()) {
                    // Rows beyond the target surface's height are skipped.
                    if (row >= state.getTextState().getHeight()) {
                        continue;
                    }

                    targetY = TypeUtil.toInt(MathUtils.roundHalfEven(row + bounds.getY()), 14);
                    sourceY = TypeUtil.toInt(MathUtils.roundHalfEven(transformPoint(IntPoint.toFloatPoint(new IntPoint(0, targetY)).copy(), toSource).getY()), 14);
                } else {
                    // Rows beyond the bitmap's height are skipped.
                    if (row >= bitmap.getHeight()) {
                        continue;
                    }

                    sourceY = row;
                    targetY = TypeUtil.toInt(MathUtils.roundHalfEven(transformPoint(IntPoint.toFloatPoint(new IntPoint(0, sourceY)).copy(), toTarget).getY()), 14);
                }

                for (int column = 0; column < MathUtils.maxFloat(bounds.getWidth(), sourceData.getWidth()); ++column) {
                    int targetX;
                    int sourceX;
                    if (bounds.getWidth() > sourceData.getWidth()) {
                        if (column >= state.getTextState().getWidth()) {
                            continue;
                        }

                        targetX = TypeUtil.toInt(MathUtils.roundHalfEven(column + bounds.getX()), 14);
                        sourceX = TypeUtil.toInt(MathUtils.roundHalfEven(transformPoint(IntPoint.toFloatPoint(new IntPoint(targetX, 0)).copy(), toSource).getX()), 14);
                    } else {
                        if (column >= bitmap.getWidth()) {
                            continue;
                        }

                        sourceX = column;
                        targetX = TypeUtil.toInt(MathUtils.roundHalfEven(transformPoint(IntPoint.toFloatPoint(new IntPoint(sourceX, 0)).copy(), toTarget).getX()), 14);
                    }

                    // Inside the clip, the source coordinates are clamped to the last source pixel
                    // and the target coordinates to the bounds' right and bottom edge minus one.
                    // They are then turned into row-major indices.
                    if (clip.contains(targetX, targetY)) {
                        int clampedSourceX = MathUtils.minInt(sourceX, sourceData.getWidth() - 1);
                        sourceY = MathUtils.minInt(sourceY, sourceData.getHeight() - 1);
                        int clampedTargetX = TypeUtil.toInt(MathUtils.minFloat(targetX, bounds.getRight() - 1.0F), 13);
                        targetY = TypeUtil.toInt(MathUtils.minFloat(targetY, bounds.getBottom() - 1.0F), 13);
                        int sourceIndex = sourceY * sourceData.getWidth() + clampedSourceX;
                        int targetIndex = targetY * targetData.getWidth() + clampedTargetX;
                        // This check keeps writes inside the target array when the bounds reach
                        // past the surface.
                        if (targetIndex < targetPixels.length && targetIndex >= 0) {
                            // Keeps the target's low 24 bits and takes the top 8 bits from the
                            // source: a target of 0x00112233 and a source of 0x80FFFFFF give
                            // 0x80112233.
                            targetPixels[targetIndex] = (int) (targetPixels[targetIndex] & 16777215L | sourcePixels[sourceIndex] & 4278190080L);
                            MemoryCopier.writeInts(targetPixels, 0, targetPointer, targetPixels.length);
                            state.getTextState().unlockRegion(targetData);
                            bitmap.unlockRegion(sourceData);
                        }
                    }
                }
            }
        } else {
            // Draw the bitmap with the key color made transparent
            bitmap.makeColorTransparent(transparentColor.duplicate());
            // Saving first lets the restore at the end undo the transform and clip applied below.
            GraphicsStateSnapshot savedState = graphics.save();
            graphics.applyTransform(state.getCombinedMatrix(), 0);
            graphics.applyClip(state.getDeviceMatrix(), 0);
            // RasterOps combines the transformed source rectangle with the bitmap's full
            // rectangle, and the result replaces sourceRect before drawing.
            RasterOps.combineRectangles(sourceRect.copy(), new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight())).copyTo(sourceRect);
            ImageSettings imageSettings = new ImageSettings();

            // The finally block disposes the settings even if drawImage throws.
            try {
                imageSettings.init(3);
                graphics.setPixelOffsetMode(2);
                graphics.setInterpolationMode(7);
                // Draws the sourceRect part of the bitmap into destRect.
                graphics.drawImage(bitmap, destRect.copy(), sourceRect.getX(), sourceRect.getY(), sourceRect.getWidth(), sourceRect.getHeight(), 2, imageSettings);
            } finally {
                if (imageSettings != null) {
                    imageSettings.dispose();
                }

            }

            graphics.restore(savedState);
        }

    }

}
