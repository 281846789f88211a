/*
 * Collects drawing calls for a PDF and writes them out as one document. Almost every state,
 * transform and drawing method forwards to the ApsDevice held in content, which gathers pages as
 * lists of Page objects. endDocument flattens those lists into one array and hands it to a
 * PdfDocument and PdfWriter that write to the ContentStream. The page field inherited from
 * TextCanvas must hold a PdfSaveOptions by the time endDocument runs, because its values become
 * the document's save options. Copies made by createCopy share the output stream but get their own
 * ApsDevice built from this one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ExtendedRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.Matrix;
import com.belvovio.viewer.internal.foundation.rendering.Page;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.util.List;

public final class PdfGraphics extends TextCanvas implements RenderContext, ExtendedRenderContext {

    /**
     * Receives every forwarded call; its page lists are the only source of what endDocument
     * writes.
     */
    private ApsDevice content;
    /**
     * Shared with copies made through the protected constructor, so all of them write to one
     * output.
     */
    private ContentStream stream;

    /**
     * Initializes a new instance of the {@link PdfGraphics} class.
     *
     * @param output Output stream.
     * @param size   Size.
     */
    public PdfGraphics(OutputStream output, Dimension size) {
        super(size);
        // An output that is already a ContentStream is used as is rather than wrapped a second
        // time.
        if (output instanceof ContentStream) {
            this.stream = ((ContentStream) output);
        } else {
            this.stream = new ContentStream(output);
        }
        // Uses this.size, which the TextCanvas constructor has set from the size argument by this
        // point.
        content = new ApsDevice(this.size);
    }

    /**
     * Calls the no-argument TextCanvas constructor, so the device is created without a size.
     */
    public PdfGraphics(OutputStream output) {
        if (output instanceof ContentStream) {
            this.stream = ((ContentStream) output);
        } else {
            this.stream = new ContentStream(output);
        }
        content = new ApsDevice();
    }

    /**
     * Reinitializes this graphics instance.
     */
    @Override
    public void reinitialize() {
        content.reinitialize();
    }

    /**
     * Initializes a new instance of the {@link PdfGraphics} class with the
     * specified parameters.
     *
     * @param prototype Prototype graphics.
     */
    protected PdfGraphics(PdfGraphics prototype) {
        super(prototype);
        // The copy gets its own ApsDevice built from the prototype's device, while the stream
        // reference is shared.
        content = new ApsDevice(prototype.content);
        this.stream = prototype.stream;
    }

    @Override
    public void setPage(RenderOptions value) {
        // Both the canvas and the device need the options, and endDocument later casts the
        // inherited value to PdfSaveOptions.
        super.setPage(value);
        content.setPage(value);
    }

    @Override
    public Dimension getSize() {
        return content.getSize();
    }

    @Override
    public void setSize(Dimension value) {
        content.setSize(value);
    }

    @Override
    public Color getBackgroundColor() {
        return content.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        content.setBackgroundColor(value);
    }

    @Override
    public float getLineWidth() {
        return content.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        content.setLineWidth(value);
    }

    @Override
    public Stroke getStroke() {
        return content.getStroke();
    }

    @Override
    public void setStroke(Stroke value) {
        content.setStroke(value);
    }

    @Override
    public Paint getPaint() {
        return content.getPaint();
    }

    @Override
    public void setPaint(Paint value) {
        content.setPaint(value);
    }

    @Override
    public Paint getFillPaint() {
        return content.getFillPaint();
    }

    @Override
    public void setFillPaint(Paint value) {
        content.setFillPaint(value);
    }

    @Override
    public TextFont getTextFont() {
        return content.getTextFont();
    }

    @Override
    public void setTextFont(TextFont value) {
        content.setTextFont(value);
    }

    @Override
    public void startDocument() {
        content.startDocument();
    }

    @Override
    public void endDocument() {
        content.endDocument();
        // With no page lists there is nothing to write, so no document is produced.
        if (content.getPages() == null) {
            return;
        }
        // The cast throws ClassCastException unless setPage was given a PdfSaveOptions. The
        // writer's writeContent calls writePages with the Stream it is handed.
        StreamUtils.flush(new PageContentsWriter(content.getPages(), this.stream, (PdfSaveOptions) page));
        // After writing, each inner list and then the outer list returned by getPages are emptied,
        // so a later endDocument on the same device finds none of these pages.
        for (List<Page> page : content.getPages()) {
            page.clear();
        }

        content.getPages().clear();
    }

    @Override
    public void reset() {
        content.reset();
    }

    @Override
    public void loadPageFilter() {
        content.loadPageFilter();
    }

    @Override
    public boolean getBoolean(String value) {
        return content.getBoolean(value);
    }

    @Override
    public boolean isVisible(float x, float y) {
        return content.isVisible(x, y);
    }

    @Override
    public void endPage() {
        content.endPage();
    }

    @Override
    public void setRestriction(DrawingContext value) {
        // The argument must be a PdfGraphics, because its device is read directly; any other
        // DrawingContext throws ClassCastException.
        content.setRestriction(((PdfGraphics) value).content);
    }

    @Override
    public int getPageNumber() {
        return content.getPageNumber();
    }

    @Override
    public int getPageElementCount() {
        return content.getPageElementCount();
    }

    @Override
    public void newPage() {
        content.newPage();
    }

    @Override
    public void flush() {
        content.flush();
    }

    @Override
    public void addTag(String tag) {
        content.addTag(tag);
    }

    @Override
    public void addMarker(int markerId) {
        content.addMarker(markerId);
    }

    @Override
    public void addOutline(int level, String name) {
        content.addOutline(level, name);
    }

    @Override
    public void addOutlineAt(Point2D location, int level, String name) {
        content.addOutlineAt(location, level, name);
    }

    @Override
    public GraphicsContext createCopy() {
        // The copy is built from this device before saveState is called. saveState then runs on
        // this device, not on the copy's.
        PdfGraphics pdfGraphics = new PdfGraphics(PdfGraphics.this);
        content.saveState();
        return pdfGraphics;
    }

    @Override
    public void dispose() {
        content.dispose();
    }

    @Override
    void drawMarker(Matrix transform, GraphicsPath path) {
        content.drawMarker(transform, path);
    }

    @Override
    public AffineTransform queryTransform() {
        return content.queryTransform();
    }

    @Override
    public void applyTransform(AffineTransform value) {
        content.applyTransform(value);

    }

    @Override
    public void concatTransform(AffineTransform value) {
        content.concatTransform(value);
    }

    @Override
    public void translate(double offsetX, double offsetY) {
        content.translate(offsetX, offsetY);
    }

    @Override
    public void rotate(double theta) {
        content.rotate(theta);
    }

    @Override
    public void scale(double scaleX, double scaleY) {
        content.scale(scaleX, scaleY);
    }

    @Override
    public void shear(double shearX, double shearY) {
        content.shear(shearX, shearY);
    }

    @Override
    public void setClip(Shape clip) {
        content.setClip(clip);
    }

    @Override
    public void draw(Shape shape) {
        content.draw(shape);
    }

    @Override
    public void fill(Shape shape) {
        content.fill(shape);
    }

    @Override
    public void drawString(String s, float x, float y) {
        // Measures the text with the current font file so that the width passed on matches that
        // font; no TextFormat is given.
        float width = getTextFont().getFontFile().measure(s);
        drawStringWithWidth(s, x, y, width, null);
    }

    @Override
    void drawStringWithWidth(String text, float x, float y, float width, TextFormat cfg) {
        content.drawStringWithWidth(text, x, y, width, cfg);
    }

    @Override
    void drawStringWithFlag(String text, float x, float y, float width, TextFormat cfg, boolean needFlip) {
        content.drawStringWithFlag(text, x, y, width, cfg, needFlip);
    }

    @Override
    long getNativeHandle() {
        // Returns 0 when no stream is set.
        return this.stream != null ? this.stream.getHandle() : 0L;
    }

    /**
     * Lets StreamUtils.flush drive the writing: it keeps the page lists and options until
     * writeContent receives the target Stream.
     */
    private static class PageContentsWriter extends TempFileWriter {

        private List<List<Page>> pages;
        private PdfSaveOptions options;

        PageContentsWriter(List<List<Page>> pages, OutputStream outputStream, PdfSaveOptions options) {
            super(outputStream);
            this.pages = pages;
            this.options = options;
        }

        @Override
        public void writeContent(Stream output) {
            PdfGraphics.writePages(this.pages, output, this.options);
        }
    }

    /**
     * Counts pages across all lists first, so one array of exact size can be filled in order. For
     * lists [[a, b], [c]] the count is 3 and the array is [a, b, c]. The same count is passed to
     * PdfDocument.
     */
    private static void writePages(List<List<Page>> pages, Stream stream, PdfSaveOptions options) {
        int pageCount = 0;
        for (List<Page> pagePages : pages) {
            pageCount += pagePages.size();
        }
        Page[] iterable = new Page[pageCount];
        int i = 0;
        for (List<Page> pagePages : pages) {
            for (Page pagePage : pagePages) {
                iterable[i++] = pagePage;
            }
        }

        PdfDocument document = new PdfDocument(stream, options.toOptions(), pageCount);
        // The producer is set to the licensed product name and the creation date to the current
        // time.
        document.getDocumentInfo().setProducer(LicenseAccessor.getProductName());
        document.getDocumentInfo().setCreationDate(DateTime.getNow());
        PdfWriter writer = new PdfWriter(document);
        // The writer is disposed even when adding a page or writing throws.
        try {

            for (Page page : iterable) {
                writer.addPage(page);
            }
            writer.write();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
        document = null;
    }

    /**
     * Passes the given string to the device's saveImages.
     */
    void writeRaw(String html) {
        content.saveImages(html);
    }

}
