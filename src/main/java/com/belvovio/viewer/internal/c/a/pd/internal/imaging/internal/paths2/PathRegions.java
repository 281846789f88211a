package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Provides methods for creating and rendering path regions.
 */
public final class PathRegions {
    /**
     * Creates a size from the dimensions of a page.
     * 
     * @param page
     * @return The rounded dimensions of <code>page</code>.
     */
    public static Size2 createRegion(Page2 page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        return new Size2(page.getRoundedX(), page.getRoundedY());
    }

    /**
     * Renders a page.
     * 
     * @param page
     *            The page to render.
     * @param output
     *            The stream to which the resulting image will be written.
     */
    public static void renderPage(Page2 page, Stream2 output) {
        NodeRenderer renderer = new NodeRenderer();
        // The bitmap uses the rounded page size, the same size createRegion returns.
        Bitmap2 bitmap = new Bitmap2(page.getRoundedX(), page.getRoundedY(), 2498570);
        // The nested try blocks dispose the graphics before the bitmap, even when rendering or
        // saving throws. The bitmap is still disposed if wrap fails.
        try {
            Renderer graphics = Renderer.wrap(bitmap);

            try {
                renderer.render(page, graphics);
                // The image is saved while the graphics are still open, inside the inner try.
                bitmap.save(output, ImageFormat2.getTiff());
            } finally {
                graphics.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    private PathRegions() {
    }
}
