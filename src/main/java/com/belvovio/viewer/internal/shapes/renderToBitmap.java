/*
 * Renders one sheet page into a new bitmap sized from the page's size in inches and the DPI in the
 * settings. The bitmap's pixel width and height are reported through size, and the drawing surface
 * and bitmap are released once drawing finishes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.platform.runtime.drawing.DrawingSurface;
import com.belvovio.viewer.internal.shapes.platform.runtime.io.OutputStream2;

class renderToBitmap {
    static void render(SheetPageRenderer page, OutputStream2 output, GraphicsRenderer renderer, RenderSettings3 settings, int[] size) throws Exception {
        // Each side is rounded up and padded by one pixel; for example, 8.5 inches at 96 DPI gives
        // ceil(816) + 1 = 817.
        Bitmap2 bitmap = ImageMetricsReader.createBitmap((int)Math.ceil(page.pageWidthInches * settings.getDpiX()) + 1, (int)Math.ceil(page.pageHeightInches * settings.getDpiY()) + 1, settings.getPixelFormat());
        size[0] = bitmap.getSize().getWidth();
        size[1] = bitmap.getSize().getHeight();
        DrawingSurface surface = DrawingSurface.fromImage(bitmap);
        surface.setQualityMode(2);
        // The surface is cleared to the default color before the renderer draws.
        surface.clear(ArgbColor.getDefaultColor());
        renderer.draw(page, surface);
        // The page's region is set from regionBlock after draw and before finish.
        page.state.region = page.regionBlock;
        renderer.finish();
        // Disposal happens only when draw and finish return normally; an exception skips it.
        surface.dispose();
        bitmap.dispose();
        Object unusedValue = null;
    }
}
