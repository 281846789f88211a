/*
 * Renders a tree of render nodes into a fixed-document package by visiting it and forwarding each
 * callback to the document writer. Page start and end open and close a page. Canvas, glyph, path
 * and image callbacks go to that page's writer, so they must occur inside a page, or the page
 * writer is null. Bookmarks pass to the document writer, which writes each name once. Callers may
 * call write for several trees and must call finish once at the end, so that the cached parts
 * reach disk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.FillNodeCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;

public class XpsWriter extends RenderVisitor {
    private final FixedDocumentWriter documentWriter;
    /**
     * One cache instance is passed to every image preparation call for the lifetime of the writer.
     */
    private final FillNodeCache state = new FillNodeCache();
    private String currentUri;

    public XpsWriter(Stream outputStream, String partPrefix, String packagePath) {
        this.documentWriter = new FixedDocumentWriter(outputStream, partPrefix, packagePath);
    }

    public void write(ApsNode page) {
        page.accept(this);
    }

    public void finish() {
        this.documentWriter.finish();
    }

    @Override
    public void visitPageStart(Page2 node) {
        this.documentWriter.beginPage(node.getWidth(), node.getHeight());
    }

    @Override
    public void visitPageEnd(Page2 node) {
        this.documentWriter.endPage();
    }

    @Override
    public void visitCanvasStart(Canvas2 node) {
        this.documentWriter.getPageWriter().writeCanvas(node);
    }

    @Override
    public void visitCanvasEnd(Canvas2 node) {
        this.documentWriter.getPageWriter().endCanvas();
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        this.documentWriter.getPageWriter().writeGlyphs(node, false);
    }

    @Override
    public void visitPathStart(PathNode node) {
        // Opens brushes on the current page writer; visitPathEnd closes them, so the two callbacks
        // must pair up.
        this.documentWriter.getPageWriter().writeBrush(node);
    }

    @Override
    public void visitPathEnd(PathNode node) {
        this.documentWriter.getPageWriter().endBrushes();
    }

    @Override
    public void visitImage(Image2 node) {
        // Preparation may return null, in which case the image is skipped; otherwise the prepared
        // node is written as a path.
        node = node.prepareForRendering(this, this.state, false, false);
        if (node != null)
            this.documentWriter.getPageWriter().writePath(node);

    }

    @Override
    public void visitBookmark(Bookmark node) {
        this.documentWriter.writeResource(node);
    }

    public TextFormat getPackage() {
        return this.documentWriter.getPackage();
    }

    public String getCurrentUri() {
        return this.currentUri;
    }

    public void setCurrentUri(String value) {
        this.currentUri = value;
    }
}
