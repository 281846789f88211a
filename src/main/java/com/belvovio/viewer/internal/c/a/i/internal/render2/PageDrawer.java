/*
 * Renders a parsed page into an image. It first derives horizontal and vertical scale factors from
 * the optional settings and resizes the image when either factor is not 1. It then opens a
 * Graphics2 over the image with the chosen text and smoothing modes, clears it to the background
 * colour, and hands the page to PageRenderer.fitScale inside a single beginUpdate/endUpdate batch.
 * getPageSize reports the page's rounded dimensions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.core.imaging.drawing.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.imaging.drawing.Color2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.core.imaging.drawing.settings.PageSettings;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class PageDrawer {
    private PageDrawer() {
    }

    public static void drawPage(PageNode page, OneArgOperation image, PageSettings settings) {
        // Defaults used when settings is null: unit scale on both axes, this known background
        // colour, and fixed smoothing and text-hint values.
        Color2 backgroundColor = Color2.getKnownColorId164();
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        int smoothingMode = 0;
        int textRenderingHint = 4;

        if (settings != null) {
            // An explicit positive scale wins. Otherwise a positive target page width is divided
            // by the current image width; for example, 1200 over a 600-pixel-wide image gives 2.
            if (settings.getScaleX() > 0.0F) {
                scaleX = settings.getScaleX();
            } else if (settings.getPageWidth() > 0.0F) {
                scaleX = settings.getPageWidth() / (float) image.getWidth();
            }

            if (settings.getScaleY() > 0.0F) {
                scaleY = settings.getScaleY();
            } else if (settings.getPageHeight() > 0.0F) {
                scaleY = settings.getPageHeight() / (float) image.getHeight();
            }

            // The background colour from settings is written into the default colour object, so
            // that object is what clear receives.
            settings.getBackgroundColor().copyTo(backgroundColor);
            textRenderingHint = settings.getTextRenderingHint();
            smoothingMode = settings.getSmoothingMode();
        }

        PageRenderer renderer = new PageRenderer();

        // The resize happens before the Graphics2 is built over the image. At scale 2, a 600x400
        // image is resized to the rounded products 1200x800.
        if (scaleX != 1.0F || scaleY != 1.0F) {
            image.resize(TypeHelper.toInt32(MathHelper.round((float) image.getWidth() * scaleX)),
                TypeHelper.toInt32(MathHelper.round((float) image.getHeight() * scaleY)));
        }

        Graphics2 graphics = new Graphics2(image);

        graphics.setTextRenderingHint(textRenderingHint);
        graphics.setSmoothingMode(smoothingMode);
        graphics.setInterpolationMode(7);
        graphics.setCompositingQuality(4);
        // endUpdate sits in the finally block, so the batch is closed even when clearing or
        // rendering throws.
        graphics.beginUpdate();

        try {
            graphics.clear(backgroundColor);

            RenderState containerSize = page.getSize();

            // The page's own size is the source size, and its width and height multiplied by the
            // scales form the target area at the origin. fitScale scales the content by the ratio
            // on each axis.
            renderer.fitScale(page, new SizeF2(containerSize.getWidth(), containerSize.getHeight()), graphics, 0.0F, 0.0F,
                page.getWidth() * scaleX, page.getHeight() * scaleY);
        } finally {
            graphics.endUpdate();
        }
    }

    public static Size2 getPageSize(PageNode page) {
        // A null page is rejected before any size is read.
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        return new Size2(page.getRoundedWidth(), page.getRoundedHeight());
    }
}
