/*
 * Renders pages straight to image files, one file per page, at the resolution and in the format
 * given by the rendering settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;

class PageImageExporter {

    static void exportPages(Page2[] pages, String filePath, String pageName, String extension,
                                   RenderingSettings options) {
        for (int i = 0; i < pages.length; i++) {
            String pagePath = null;

            // When getPixels() is non-empty, its i-th entry names each file, so it needs at least
            // one entry per page or the index throws. Otherwise a lone page gets no suffix and
            // several pages get numbers starting at 1.
            if (options.getPixels() != null && options.getPixels().length != 0) {
                pagePath = l10l.lI("{0}/{1}_{2}{3}", new Object[]{filePath, pageName,
                        options.getPixels()[i], extension});
            } else {
                if (pages.length == 1) {
                    pagePath = l10l.lI("{0}/{1}{2}", new Object[]{filePath, pageName,
                            extension});
                } else {
                    pagePath = l10l.lI("{0}/{1}_{2}{3}", new Object[]{filePath, pageName, Integer.toString(i + 1),
                            extension});
                }
            }

            exportPage(pages[i], pagePath, options);
        }
    }

    /**
     * Target size is the page's pixel size times resolution / 96, truncated to int; for example,
     * 816 pixels at 150 gives 1275. The surface is disposed before the image, and both are
     * released even when rendering or saving fails.
     */
    private static void exportPage(Page2 page, String filePath, RenderingSettings options) {
        RasterImage2 image = new RasterImage2((int) (page.getPixelWidth() * options.getResolution() / 96),
                (int) (page.getPixelHeight() * options.getResolution() / 96), options.getResolution(), options.getResolution());
        try {
            DrawingSurface d = new DrawingSurface(image);
            try {
                d.getNative().setRenderQuality(RenderingSettings.toNativeValue(options.getRenderQuality()));
                d.getNative().setTextRenderingMode(RenderingSettings.toNativeValue(options.getTextRenderingMode()));
                d.getNative().setInterpolationMode(RenderingSettings.toNativeValue(options.getInterpolationMode()));
                new PostScriptVisitor().render(page, d.getNative());
                image.save(filePath, options.getFormatType());
            } finally {
                if (d != null) {
                    d.dispose();
                }
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
}
