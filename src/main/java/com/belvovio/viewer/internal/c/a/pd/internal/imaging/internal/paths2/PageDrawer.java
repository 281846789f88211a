package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;

/**
 * Page drawer class which implements drawing functionality
 */
public final class PageDrawer {
    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private PageDrawer() {
    }

    /**
     * draw a page onto the defined image
     *
     * @param page          source page
     * @param image         destination drawing object
     * @param rasterOptions rasterization options
     */
    public static void renderPage(Page2 page, FloatValue image, SizeOptions rasterOptions) {
        // set white color as a default background
        Color2 backgroundColor = Color2.getWhite();

        // set scale coefficients
        float w = 1F, h = 1f;

        // These defaults apply only when rasterOptions is null; otherwise both are replaced by the
        // values from the options.
        int textRenderingHint = 4;
        int smoothingMode = 0;
        // if rasterization options are defined
        if (rasterOptions != null) {
            // An explicit width wins over a page width and is used directly as a scale factor, not
            // a pixel count: width 2 on a 100-pixel image gives 200 pixels.
            if (rasterOptions.getWidth() > 0) {
                w = rasterOptions.getWidth();
            } else if (rasterOptions.getPageWidth() > 0) {
                // Here w is the ratio of the requested page width to the current image width.
                w = rasterOptions.getPageWidth() / image.getWidth();
            }

            // Height is scaled independently of width, so the aspect ratio can change.
            if (rasterOptions.getHeight() > 0) {
                h = rasterOptions.getHeight();
            } else if (rasterOptions.getPageHeight() > 0) {
                h = rasterOptions.getPageHeight() / image.getHeight();
            }

            // set a background color if defined
            rasterOptions.getBackgroundColor().CloneTo(backgroundColor);
            textRenderingHint = rasterOptions.getTextRenderingHint();
            smoothingMode = rasterOptions.getSmoothingMode();
        }
        // create new renderer to render the SVG document into
        GraphicsRenderer renderer = new GraphicsRenderer();
        // set the image scale (if required)
        if (w != 1 || h != 1) {
            // Resizing happens only when a factor differs from 1, and each side is rounded to a
            // whole pixel: 100 × 1.5 gives 150.
            image.resize(TypeHelper.toInt(MathUtils.roundFloat(image.getWidth() * w)),
                    TypeHelper.toInt(MathUtils.roundFloat(image.getHeight() * h)));
        }

        // The graphics object is created after the resize so it draws onto the final size.
        RecordingGraphics graphics = new RecordingGraphics(image);
        graphics.setTextRenderingHint(textRenderingHint);
        graphics.setSmoothingMode(smoothingMode);
        // high quality bicubic interpolation
        graphics.setInterpolationMode(7);
        // high quality compositing
        graphics.setCompositingQuality(4);
        // begin drawing
        graphics.beginUpdate();
        // endUpdate runs in finally, so beginUpdate stays balanced even if clearing or rendering
        // throws.
        try {
            // clear the background color
            graphics.clear(backgroundColor);
            // render the SVG document
            renderer.computeFitScale(page, new SizeF2(page.getLocation().getX(), page.getLocation().getY()),
                    graphics, 0f, 0f, page.getRoundedX() * w, page.getRoundedY() * h);
        } finally {
            // end drawing
            graphics.endUpdate();
        }
    }

    /**
     * get page drawing size
     *
     * @param page source page
     * @return SVG page drawing size
     */
    public static Size2 getPageSize(Page2 page) {
        // Unlike renderPage, this method rejects a null page up front.
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        return new Size2(page.getRoundedX(), page.getRoundedY());
    }
}
