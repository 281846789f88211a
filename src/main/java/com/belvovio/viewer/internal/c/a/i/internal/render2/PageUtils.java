/*
 * Static helpers that report a page's rounded size and render a page onto a new bitmap of that
 * size, then save the bitmap to a stream as TIFF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.bundled.graphics.imaging.AttributeNode;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class PageUtils {
    public static AttributeNode getPageSize(PageNode page) {
        if (page == null)
            throw new ArgumentNullException("page");
        // Uses the page's rounded dimensions, the same ones renderPage uses for its bitmap.
        return new AttributeNode(page.getRoundedWidth(), page.getRoundedHeight());
    }

    /**
     * Disposes the canvas before the bitmap and releases both even if rendering or saving throws;
     * renderNode also disposes the page, so that page cannot be rendered again.
     */
    public static void renderPage(PageNode page, Stream2 stream) {
        GraphicsRenderer renderer = new GraphicsRenderer();
        Bitmap2 bitmap = new Bitmap2(page.getRoundedWidth(), page.getRoundedHeight(), 2498570);
        try {
            Canvas2 canvas = Canvas2.wrapGraphics(bitmap);
            try {
                renderer.renderNode(page, canvas);
                bitmap.save(stream, ImageFormat2.getTiff());
            } finally {
                canvas.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    private PageUtils() {
    }
}
