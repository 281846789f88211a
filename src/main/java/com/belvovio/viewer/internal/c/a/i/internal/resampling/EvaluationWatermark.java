/*
 * Decides, from a payload value read off the image, its analysis state and the default license
 * type, whether the image counts as evaluation-licensed. If it does, text is rendered into the
 * raster over the given bounds through a TextRenderer that is attached to the image for the call
 * and released afterwards. ImageSurface holds a copy of the bounds and presents it as a
 * zero-origin surface of the same size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.ConnectionFilter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.licensing.TextRenderer;

public final class EvaluationWatermark {

    private EvaluationWatermark() {
    }

    static int getCode() {
        return 529331332;
    }


    /**
     * Evaluates a value indicating whether the image is shown with temporary license
     */
    public static boolean isEvaluation(Image2 image) {
        int version = 0;
        int analysisState = 0;
        if (image != null) {
            version = PayloadReader.readValue(PayloadReader.getRootObject(image));
            analysisState = image.getAnalysisState();
        }

        // The result is true when the payload value is 1 or the analysis state is 2, or when both
        // are 0 and the default factory is LicenseType.Evaluation. A null image leaves both at 0,
        // so only the factory decides.
        return (version == 0 && analysisState == 0 && RuntimeProvider.getDefaultFactory() == LicenseType.Evaluation)
                || version == 1 || analysisState == 2;
    }

    public static void drawWatermark(RasterImage3 image, Argb32Raster buffer, Rectangle2 bounds) {
        if (isEvaluation(image)) {
            // The renderer must be attached before lookup can find it; release follows rendering.
            TextRenderer.attach(image, image);

            // draws the evaluation watermark over the given bounds
            ImageSurface surface = new ImageSurface(bounds);
            TextRenderer.lookup(image).renderText(new ImageSurface(bounds),  surface.getBounds(), buffer, image.getIndexedPalette(), null);

            TextRenderer.release(image);
        }
    }

    private static class ImageSurface implements ConnectionFilter {

        private final Rectangle2 buffer;

        public ImageSurface(Rectangle2 bounds) {
            this.buffer = new Rectangle2();

            // Holds its own copy of the bounds, so later changes to the caller's rectangle don't
            // move the surface.
            bounds.copyTo(buffer);
        }

        @Override
        public Rectangle2 getBounds() {
            // The origin is reset: a region at (10, 20) of size 30x40 yields bounds (0, 0, 30,
            // 40).
            return new Rectangle2(0, 0, buffer.getWidth(), buffer.getHeight());
        }

        @Override
        public int getHeight() {
            return buffer.getHeight();
        }

        public Size2 getSize() {
            return new Size2(buffer.getWidth(), buffer.getHeight());
        }

        @Override
        public int getWidth() {
            return buffer.getWidth();
        }
    }
}
