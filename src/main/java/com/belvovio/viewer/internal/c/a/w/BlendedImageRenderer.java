/*
 * Replaces the first block of a drawing with one raster picture and keeps any remainder as drawing
 * content. transform splits the model and renders the first block twice: once through renderScaled
 * at 200, and once through renderPageBytes, which picks a composed or tiled rendering from the
 * options. blendImages then merges the two rasters pixel by pixel. The result is a new
 * DrawingShape holding a PathSegment3 sized to the measured first block, followed by the second
 * block when there is one. The gapSize value drives every step, and an invalid value leaves the
 * model untouched.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ImageEncoder;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.PixelPlane;
import com.belvovio.viewer.internal.crypto.internal.RasterImage;
import com.belvovio.viewer.internal.crypto.internal.SolidPaint;

/// <summary>
/// A renderer that replaces the leading block of a model with a single blended image.
/// </summary>
final class BlendedImageRenderer extends BaseRenderer {
    /**
     * Read on every call; it sets the tile spacing in renderTiled and the composition spacing in
     * renderPageBytes.
     */
    private NumericValue2 gapSize;

    public BlendedImageRenderer(NumericValue2 gapSize, RenderContext5 context) {
        super(context);
        this.gapSize = gapSize;
    }

    /// <summary>
    /// Transforms the model.
    /// </summary>
    @Override
    public final DrawingShape transform(DrawingShape model)
            throws Exception {
        if (DoubleComparer.isInvalid(this.gapSize.getValue()))
            return model;

        // Only documents[0] is rasterised; documents[1] may be null, and then nothing follows the
        // picture.
        DrawingShape[] documents = BlockSplitter.split(model, 32768);

        byte[] backgroundImageBytes;
        byte[] placeholderImageBytes;

        // A null rendering aborts the whole transform and returns the original model rather than a
        // partial one.
        if ((backgroundImageBytes = renderScaled(documents[0], 200f, DrColor2.EMPTY)) == null)
            return model;

        placeholderImageBytes = renderPageBytes(documents[0]);
        // Non-inverted blend: each background pixel keeps the lower of its own value and the page
        // rendering's value.
        placeholderImageBytes = blendImages(backgroundImageBytes, placeholderImageBytes, false);

        // The picture takes the measured width and height of the first block, not the raster's
        // pixel size.
        BoundsRect rec = getMeasurer().measure(documents[0]);
        PathSegment3 image = new PathSegment3(rec.getWidth(), rec.getHeight(), placeholderImageBytes);

        DrawingShape doc = new DrawingShape();
        doc.add(image);

        if (documents[1] != null) {
            doc.add(documents[1]);
        }

        return doc;
    }

    /**
     * Chooses the rendering by option state: isDone composes with black, page number zero tiles at
     * 48, and any other page number tiles at 96.
     */
    private byte[] renderPageBytes(DrawingShape document)
            throws Exception {
        byte[] imageBytes;
        if (getOptions().isDone())
        {
            imageBytes = NodeHelper.composeImage(
                    renderDefault(document),
                    toPixels(this.gapSize.getValue()),
                    DrColor2.BLACK,
                    hasNoPages());
        } else if (getOptions().getPageNumber() == 0)
        {
            imageBytes = renderTiled(document, 48f);
        } else {
            imageBytes = renderTiled(document, 96f);
        }
        return imageBytes;
    }

    private byte[] renderTiled(DrawingShape document, float dpi)

            throws Exception {
        document = StyleStackVisitor.applyTo(document, (float) this.gapSize.getValue(), false);
        // The gap is scaled by dpi over 96, so at 48 the gap value is halved before conversion to
        // pixels, and at 96 it is used as is.
        int gap = toPixels(this.gapSize.getValue() * (dpi / 96f));

        // When the scaled gap is 2 pixels or fewer, the render falls back to 96 with the unscaled
        // gap; at 96 the check is skipped, so the fallback happens at most once.
        if (gap <= 2 && !DoubleComparer.isEqual(dpi, 96f)) {
            dpi = 96f;
            gap = toPixels(this.gapSize.getValue());
        }
        byte[] compostion = renderScaled(document, dpi, DrColor2.RED);

        RasterImage image = new RasterImage(compostion);
        try {
            image.fill(new SolidPaint(DrColor2.RED, 0));

            ImageEncoder tiler = new ImageEncoder(image);

            tiler.encode(gap, false, true);
            // The bytes are read before the finally block disposes the image, and disposal also
            // runs when encoding throws.
            return tiler.getImageBytes();
        } finally {
            image.dispose();
        }
    }

    /**
     * Draws the foreground stretched into a blank raster of the background's size, so both pixel
     * planes share dimensions and index i names the same pixel in each; the darker value wins.
     * Example: background 200 and foreground 120 give 120; with invert the foreground counts as
     * 255 - 120 = 135, giving 135. Each raster is disposed in its own finally block.
     */
    static byte[] blendImages(byte[] backgroundImageBytes, byte[] foregroundImageBytes, boolean invert) throws Exception {
        RasterImage backgroundImage = new RasterImage(backgroundImageBytes);
        try {
            RasterImage tempImage = new RasterImage(backgroundImage.getWidth(), backgroundImage.getHeight());
            try {
                RasterImage foregroundImage = new RasterImage(foregroundImageBytes);
                try {
                    foregroundImage.draw(
                            new ClipBox(0, 0, foregroundImage.getWidth(), foregroundImage.getHeight()),
                            tempImage,
                            new ClipBox(0, 0, tempImage.getWidth(), tempImage.getHeight()));
                } finally {
                    foregroundImage.dispose();
                }

                PixelPlane tpixels = tempImage.getPixels();
                PixelPlane bpixels = backgroundImage.getPixels();
                int length = tpixels.getLength();
                // Keep the darker value of each pixel pair.
                for (int i = 0; i < length; i++) {
                    // The & 0xFF masks compare bytes as 0 to 255 rather than as signed Java bytes,
                    // so 200 is not read as -56.
                    byte value = invert ? (byte) (255 - (tpixels.get(i) & 0xFF)) : tpixels.get(i);
                    if ((bpixels.get(i) & 0xFF) > (value & 0xFF))
                        bpixels.set(i, value);
                }
            } finally {
                tempImage.dispose();
            }

            ByteBuffer2 soap = new ByteBuffer2();
            try {
                // The merged background is saved with argument 6 into a buffer that is closed
                // after its bytes are copied out.
                backgroundImage.save(soap, 6);
                return ArchiveUtil.toByteArray(soap);
            } finally {
                soap.close();
            }
        } finally {
            backgroundImage.dispose();
        }
    }

}
