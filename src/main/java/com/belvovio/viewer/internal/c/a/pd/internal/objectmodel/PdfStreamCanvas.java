/*
 * Records drawing calls into an ObjectModelGraphics engine and, when finish() runs, writes the
 * collected pages as one PDF, either to a stream given at construction or to a file from the
 * output factory. Almost every drawing and state method forwards straight to the engine; the
 * canvas adds the text-state link, a fill preparation step and the final write. Calls are expected
 * in the order begin(), drawing, then finish(). begin() hands the canvas's graphics state to the
 * engine, and the write casts that state to PdfSaveOptions, so any other state type fails with
 * ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFile;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.TexFacade;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

public class PdfStreamCanvas extends GraphicsBase implements Drawable, Disposable {
    /**
     * The engine owns every recorded element, and writePdf reads its element list as the pages to
     * save.
     */
    private ObjectModelGraphics graphics;
    /**
     * Stream owned by the caller; null selects the output-factory path when writing.
     */
    private OutputStream output;
    private String streamName = "PDF stream";

    public PdfStreamCanvas() {
        this.graphics = new ObjectModelGraphics();
        // Hands the engine's text state to the base class, so the base starts from the engine's
        // text state.
        setTextState(this.graphics.getTextState());
    }

    public PdfStreamCanvas(OutputStream output) {
        this();
        this.output = output;
    }

    @Override
    public void clear() {
        this.graphics.clear();
    }

    /**
     * Copies the engine and reuses the source's output stream, so both canvases write to the same
     * destination. streamName is not copied and returns to its default.
     */
    protected PdfStreamCanvas(PdfStreamCanvas source) {
        super(source);
        this.graphics = new ObjectModelGraphics(source.graphics);
        this.output = source.output;
    }

    @Override
    public int getElementCount() {
        return this.graphics.getElementCount();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getName() {
        return this.streamName;
    }

    @Override
    public GraphicsBase copy() {
        // The copy is constructed before pushState runs, and pushState acts only on this canvas's
        // engine, the same engine that restore() later calls into.
        PdfStreamCanvas copy = new PdfStreamCanvas(this);
        this.graphics.pushState();
        return copy;
    }

    @Override
    public void restore() {
        this.graphics.restore();
    }

    @Override
    public void begin() {
        // The state must be set before engine.begin() so that the engine starts with this canvas's
        // settings.
        this.graphics.setGraphicsState(getGraphicsState());
        this.graphics.begin();
    }

    @Override
    public void finish() {
        // The engine finishes first so that its element list is complete before writing.
        this.graphics.finish();
        writePdf();
    }

    @Override
    public void addPoint(float x, float y) {
        this.graphics.addPoint(x, y);
    }

    @Override
    public void clearStacks() {
        this.graphics.clearStacks();
    }

    @Override
    void addText(String text) {
        this.graphics.addText(text);
    }

    @Override
    public void addTextBox(Rectangle2D bounds, StrokeStyle strokeStyle, String content) {
        this.graphics.addTextBox(bounds, strokeStyle, content);
    }

    @Override
    public void addTextAt(String content, Point2D position) {
        this.graphics.addTextAt(content, position);
    }

    @Override
    public void transform(AffineTransform transform) {
        this.graphics.transform(transform);
    }

    @Override
    public void clip(Shape clipPath) {
        this.graphics.clip(clipPath);
    }

    @Override
    public StrokeStyle getStrokeStyle() {
        return this.graphics.getStrokeStyle();
    }

    @Override
    public void setStrokeStyle(StrokeStyle value) {
        this.graphics.setStrokeStyle(value);
    }

    @Override
    public Color getDrawColor() {
        return this.graphics.getDrawColor();
    }

    @Override
    public void setDrawColor(Color value) {
        this.graphics.setDrawColor(value);
    }

    @Override
    public float getLineWidth() {
        return this.graphics.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        this.graphics.setLineWidth(value);
    }

    @Override
    public float getMiterLimit() {
        return this.graphics.getMiterLimit();
    }

    @Override
    public void setMiterLimit(float value) {
        this.graphics.setMiterLimit(value);
    }

    @Override
    public void drawTextRun(String text, float x, float y, List<Matrix2> matrixes) {
        // Pushes the base text state into the engine before each run, so text-state changes made
        // on the canvas reach the drawn text.
        this.graphics.setTextState(getTextState());
        this.graphics.drawTextRun(text, x, y, matrixes);
    }

    @Override
    public void fill(Shape path) {
        // Base-class preparation runs before each fill; stroke skips it.
        prepareFill();
        this.graphics.fill(path);
    }

    @Override
    public void stroke(Shape path) {
        this.graphics.stroke(path);
    }

    @Override
    public void drawImage(Point2D point, Dimension2D size, byte[] imageData) {
        this.graphics.drawImage(point, size, imageData);
    }

    void drawImageClipped(Point2D point, Dimension2D size, byte[] imageData, Rectangle2D clip) {
        this.graphics.drawImageClipped(point, size, imageData, clip);
    }

    @Override
    void drawTextLine(Point2D point, Dimension2D bounds, String text, List<Page2> pages, int flags) {
        this.graphics.drawTextLine(point, bounds, text, pages, flags);
    }

    @Override
    public void beginBlock() {
        this.graphics.beginBlock();
    }

    @Override
    public void endBlock() {
        this.graphics.endBlock();
    }

    /**
     * Without a constructor stream, the PDF goes to a factory file named getBaseName() + ".pdf".
     * That file is closed here, and getName() reports its name afterwards. A caller-supplied
     * stream is never closed here. An IOException is printed and rethrown as an
     * UncheckedIOException, so finish() does not return normally.
     */
    private void writePdf() {
        try {
            // flag records which path was taken, and the same test at the end decides whether this
            // method closes the output.
            boolean flag = this.output == null;
            OutputFile output = null;

            if (flag) {
                if (getOutputFactory() == null) {
                    throw new IOException3("Destination unknown.");
                }

                // The file name and the reported stream name are both getBaseName() plus ".pdf";
                // for example, a base name of report gives report.pdf.
                output = getOutputFactory().getOutputFile(StringHelper.concat(new String[]{getBaseName(), ".pdf"}));
                this.streamName = StringHelper.concat(new String[]{getBaseName(), ".pdf"});
            } else {
                // Wraps the caller's stream so that both paths continue with an OutputFile.
                output = new OutputFile(this.output, "");
            }

            // The pages are the engine's recorded elements in their order, handed to a writer task
            // together with the save options.
            PdfWriterTask writerTask = new PdfWriterTask(this.graphics.getElements(),
                    output.getStream(), (PdfSaveOptions) getGraphicsState());

            // Writing goes through the task, whose writeContent override calls writePages.
            StreamUtils.flush(writerTask);

            if (flag) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Converts the save options once, sizes the document by the page count, and stamps the
     * producer and creation time. It then writes the pages in list order before finishing the
     * writer.
     */
    private static void writePages(List<Page2> pages, Stream stream, PdfSaveOptions saveOptions) {
        com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfSaveOptions options1 = saveOptions.toPdfOptions();
        PdfDocument pdfDocument = new PdfDocument(stream, options1, pages.size());
        // The producer text is the assembly producer and version joined by a single space.
        pdfDocument.getDocumentInfo().setProducer(
                TexFacade.getAssemblyProducer() + " " + TexFacade.getAssemblyVersion());
        pdfDocument.getDocumentInfo().setCreationDate(DateTime.now());

        PdfDocumentWriter writer = new PdfDocumentWriter(pdfDocument);
        try {
            for (Page2 page : pages) {
                writer.writePage(page);
            }
            // finish() runs only after every page is written. If a page throws, finish() is
            // skipped but dispose() still runs in the finally block.
            writer.finish();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Adapts the page list and options to TempFileWriter, whose writeContent hook receives the
     * stream to write into.
     */
    private static class PdfWriterTask extends TempFileWriter {
        private List<Page2> pages;
        private PdfSaveOptions options;

        PdfWriterTask(List<Page2> pages, OutputStream output, PdfSaveOptions options) {
            super(output);
            this.pages = pages;
            this.options = options;
        }

        @Override
        public void writeContent(Stream stream) {
            // Delegates to the static writer, passing the stream supplied to the hook.
            writePages(this.pages, stream, this.options);
        }
    }
}
