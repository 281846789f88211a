/*
 * Walks a tree of page elements as a visitor and turns each visit into calls on a
 * FixedDocumentWriter. Page start and end open and close pages, shape start and end set and reset
 * the current layer, and path start and end bracket path output. Text blocks and drawings are
 * added to the content writer as they are visited. Callers pass each root element to accept and
 * call endStream once, after the last element, to close the writer.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.AlphaSpec;
import com.belvovio.viewer.internal.visio.StreamProviderOptions;

public class ContentStreamWriter extends ElementVisitor {

    /**
     * All page, layer, path, text and drawing output goes through this writer; either constructor
     * creates it and only endStream closes it.
     */
    private final FixedDocumentWriter contentStream;

    /**
     * The same cache instance is passed to every drawing dispatch, so whatever it holds carries
     * over between drawings for the life of this writer.
     */
    private final GlyphCache graphicsState = new GlyphCache();

    public ContentStreamWriter(ByteSource stream, String imageDir, String imageExtension) throws Exception {
        contentStream = new FixedDocumentWriter(stream, imageDir, imageExtension);
    }

    public ContentStreamWriter(ByteSource stream, StreamProviderOptions options, AlphaSpec alphaSpec, String imageExtension) throws Exception {
        contentStream = new FixedDocumentWriter(stream, options, alphaSpec, imageExtension);
    }

    /**
     * The element calls back into the visit methods below in whatever order it walks its children.
     */
    public void accept(PageElement pageElement) throws Exception {
        pageElement.accept(this);
    }

    public void endStream() throws Exception {
        contentStream.close();
    }

    @Override
    public void visitPageStart(Transform2 transformed) throws Exception {
        contentStream.beginPage(transformed.getX(), transformed.getY());
    }

    @Override
    public void visitPageEnd(Transform2 transform) throws Exception {
        contentStream.endPage();
    }

    @Override
    public void visitShapeStart(PaintedShape maskedArea) throws Exception {
        // The layer stays set until visitShapeEnd resets it, so text, paths and drawings visited
        // in between are written while it is current.
        contentStream.getContentWriter().setCurrentLayer(maskedArea);
    }

    @Override
    public void visitShapeEnd(PaintedShape maskedArea) throws Exception {
        contentStream.getContentWriter().resetCurrentLayer();
    }

    @Override
    public void visitText(TextElement2 paintedText) throws Exception {
        contentStream.getContentWriter().addTextBlock(paintedText, true);
    }

    @Override
    public void visitPathStart(PathShape e) throws Exception {
        contentStream.getContentWriter().beginPath(e);
    }

    @Override
    public void visitPathEnd(PathShape e) throws Exception {
        contentStream.getContentWriter().endPath();
    }

    @Override
    public void visitDrawing(DrawingObject drawingObject) throws Exception {
        // dispatch may return null, and then nothing is added for this drawing.
        DrawingObject image = drawingObject.dispatch(this, graphicsState, false, false, false);
        if (image != null) {
            contentStream.getContentWriter().addDrawing(image);
        }
    }
}
