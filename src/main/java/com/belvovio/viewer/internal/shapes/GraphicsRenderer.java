/*
 * Wraps a path visitor chosen by save format, an SVG painter for format 68 and a canvas painter
 * otherwise, and routes each page draw either to it or to a wrapper around the same visitor. Pages
 * whose render index is below the threshold go to the wrapper. The threshold starts at 0, so only
 * a negative render index reaches the wrapper until setThreshold raises it. drawText casts the
 * visitor to SvgPainter and drawImage and drawGraphics cast it to CanvasPainter, so each throws
 * ClassCastException unless the format matches.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.io.OutputStream2;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;
import com.belvovio.viewer.internal.pdf.content.WrapperNode;
import com.belvovio.viewer.internal.pdf.content.SvgPainter;
import java.awt.Graphics2D;

class GraphicsRenderer {
    private PathVisitor renderer;
    private WrapperNode fallback;
    private int threshold;

    GraphicsRenderer(PathVisitor renderer) {
        this.renderer = renderer;
        // The wrapper is built around the same visitor instance, so both paths draw through one
        // painter.
        this.fallback = new WrapperNode(renderer);
        this.threshold = 0;
    }

    PathVisitor getRenderer() {
        return this.renderer;
    }

    void finish() {
        renderer.finish();
    }

    void start() throws Exception {
        renderer.start();
    }

    void drawText(SheetPageRenderer page, OutputStream2 stream2, String text) throws Exception {
        if (page.getRenderIndex() < this.threshold)
            this.fallback.draw(page);
        else
            ((SvgPainter) this.renderer).drawText(page, stream2, text);
    }

    void drawImage(SheetPageRenderer page, com.belvovio.viewer.internal.color.GraphicsRenderer graphics) throws Exception {
        if (page.getRenderIndex() < this.threshold)
            this.fallback.draw(page);
        else
            ((CanvasPainter) this.renderer).drawImage(page, graphics);
    }

    void drawGraphics(SheetPageRenderer page, Graphics2D graphics) throws Exception {
        if (page.getRenderIndex() < this.threshold)
            this.fallback.draw(page);
        else
            ((CanvasPainter) this.renderer).drawGraphics(page, graphics);
    }

    void draw(SheetPageRenderer page) throws Exception {
        if (page.getRenderIndex() < this.threshold)
            this.fallback.draw(page);
        else
            this.renderer.draw(page);
    }

    int getThreshold() {
        return threshold;
    }

    void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    static GraphicsRenderer create(StreamWriter2 streamWriter2, IndexTitleElement indexTitleElement) {

        // The resolver gets the document font's name only when the writer asks for it, otherwise
        // null, together with the writer's default font.
        FontNameResolver fontMapper = new FontNameResolver(streamWriter2.useDocumentFont() ? indexTitleElement.getFont().getName() : null, streamWriter2.getDefaultFont());
        PathVisitor renderer;
        if (streamWriter2.getSaveFormat() == 68)
            renderer = new SvgPainter(fontMapper, streamWriter2.getSVGFitToViewPort(), streamWriter2.getSvgOptions());
        else
            renderer = new CanvasPainter(fontMapper);

        return new GraphicsRenderer(renderer);
    }
}
