/*
 * Builds an image brush from the fill's first image, recoloured with a two-colour palette and
 * resized either by the fill's scale factors or by those factors times the page resolution. The
 * resized bitmap is encoded as PNG in memory, and the brush is made from those bytes. Its matrix
 * then scales, optionally rotates by the page rectangle, and moves to the bounds origin. Both
 * intermediate bitmaps are disposed before returning.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.ByteTables;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.color2.ImageUtils;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.FillRecord;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class TwoColorPaint extends TileRenderer {
    private final Color2 startColor;
    private final Color2 endColor;

    public TwoColorPaint(FillRecord fill, com.belvovio.viewer.internal.drawing3.Matrix2 transform, Color2 startColor, Color2 endColor, ByteTables resourceProvider) {
        super(fill, transform, resourceProvider);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public Brush2 render(ArgbPacker bounds) {
        ImageData[] imageData = settings.getImageData();
        // With no image there is nothing to paint, and the caller gets null rather than a brush.
        if (imageData == null || imageData.length == 0) return null;

        ImageBase bitmap = null, scaledBitmap = null;
        Brush2 bitmapBrush;
        try {
            bitmap = ImageUtils.toBitmapWithPalette(imageData[0], startColor.toNative(), endColor.toNative());
            DrawContext size;
            // Absolute size multiplies the bitmap's own pixels, e.g. width 8 with scale 2 gives
            // 16; otherwise the scale is multiplied by the page resolution, e.g. 0.5 at 96 gives
            // 48 pixels.
            if (settings.isAbsoluteSize()) {
                size = new DrawContext(TypeHelper.toInt(bitmap.getWidth22() * settings.getScaleX()), TypeHelper.toInt(bitmap.getHeight20() * settings.getScaleY()));
            } else {
                size = new DrawContext(TypeHelper.toInt(settings.getScaleX() * pageSize.getHorizontalResolution()), TypeHelper.toInt(settings.getScaleY() * pageSize.getVerticalResolution()));
            }
            scaledBitmap = ImageUtils.rasterize(bitmap, size);
            SizeF2 scale;
            if (settings.isAbsoluteSize())
                scale = new SizeF2(settings.getScaleX(), settings.getScaleY());
            else
                scale = new SizeF2(settings.getScaleX() / scaledBitmap.getWidth22(), settings.getScaleY() / scaledBitmap.getHeight20());

            MemoryStream2 stream = new MemoryStream2();
            try {
                scaledBitmap.save(stream, ImageFormat2.getPng());
                ImageBrush brush = new ImageBrush(stream.toArray(), 0);
                Matrix2 transform = new Matrix2();
                brush.setTransform(transform);
                // Scale, optional rotation and translation are applied in this order to the matrix
                // already set on the brush.
                transform.scale(scale.getWidth(), scale.getHeight(), 1);
                if (pageRect != null) {
                    transform.rotate(DrawingConverter.toMatrixValue(pageRect), 1);
                }
                transform.translate(bounds.getX(), bounds.getY(), 1);

                bitmapBrush = brush;
            } finally { stream.dispose(); }
        } finally {
            // Null checks cover a failure before either bitmap exists; the scaled copy is released
            // first.
            if (scaledBitmap != null) {
                scaledBitmap.dispose();
            }

            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return bitmapBrush;
    }
}
