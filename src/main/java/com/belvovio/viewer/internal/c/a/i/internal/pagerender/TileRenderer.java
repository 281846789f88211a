/*
 * Turns a list of image frames into an image brush placed over a given rectangle. The constructor
 * copies the render settings into its own object. render merges the frames, encodes them as PNG
 * and builds a brush whose transform first scales, then applies the optional page matrix, then
 * translates to the rectangle's origin.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagerender;

import com.belvovio.viewer.internal.core.api.drawing.ArgbPacker;
import com.belvovio.viewer.internal.core.api.drawing.ByteTables;
import com.belvovio.viewer.internal.core.api.drawing.Matrix2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.core.api.drawing.internal.graphics.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.color2.ImageUtils;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.RenderSettings;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class TileRenderer implements PageRenderer {
    /**
     * The fields are copied one by one in the constructor, so later setter calls on the caller's
     * settings object do not change these values.
     */
    protected final RenderSettings settings = new RenderSettings();
    protected final ByteTables pageSize;
    protected final Matrix2 pageRect;

    public TileRenderer(RenderSettings renderSettings, Matrix2 pageRect, ByteTables pageSize) {
        settings.setFrames(renderSettings.getFrames());
        settings.setClipFrames(renderSettings.getClipFrames());

        settings.setOriginX(renderSettings.getOriginX());
        settings.setOriginY(renderSettings.getOriginY());
        settings.setRotation(renderSettings.getRotation());
        settings.setFlipped(renderSettings.getFlipped());
        settings.setWidth(renderSettings.getWidth());
        settings.setHeight(renderSettings.getHeight());
        settings.setFixedSize(renderSettings.isFixedSize());
        settings.setDepth(renderSettings.getDepth());

        this.pageRect = pageRect;
        this.pageSize = pageSize;

    }

    @Override
    public Brush2 render(ArgbPacker bounds) {
        ImageData[] frames = this.settings.getFrames();
        // Returns null when there are no frames. PageModel.setBackground turns a null result into
        // the default fill brush.
        if (frames == null || frames.length == 0) {
            return null;
        }
        ImageBase rawImage = ImageUtils.fromImages(frames);
        try {
            // The merged image is disposed in the finally block after renderRegion has encoded it,
            // whether or not encoding succeeds.
            return renderRegion(rawImage, bounds);
        } finally {
            if (rawImage != null) {
                rawImage.dispose();
            }
        }
    }

    protected final Brush2 renderRegion(ImageBase rawImage, ArgbPacker bounds) {
        SizeF2 size;
        // In fixed-size mode the width and height are used directly as scale factors. Otherwise
        // they are divided by the image's pixel size; for example, a width of 200 over a
        // 100-pixel-wide image gives a scale of 2.
        if (settings.isFixedSize()) {
            size = new SizeF2(settings.getWidth(), settings.getHeight());
        } else {
            size = new SizeF2(settings.getWidth() / rawImage.getWidth(),
                    settings.getHeight() / rawImage.getHeight());
        }
        MemoryStream2 stream = new MemoryStream2();
        try {
            rawImage.save(stream, ImageFormat2.getPng());
            ImageBrush brush = new ImageBrush(stream.toArray(), 0);
            Matrix matrix = new Matrix();
            brush.setTransform(matrix);
            // The steps are applied in this order: scale, then the page matrix if there is one,
            // then translation to the bounds origin.
            matrix.scaleAt(size.getWidth(), size.getHeight(), 1);
            if (pageRect != null)
                matrix.transformAt(DrawingConverter.toMatrixValue(pageRect), 1);
            matrix.translateAt(bounds.getX(), bounds.getY(), 1);

            return brush;
        } finally {
            // The stream is disposed whether or not building the brush succeeds. The brush gets
            // its image data from the byte array returned by toArray, not from the stream.
            stream.dispose();
        }
    }
}
