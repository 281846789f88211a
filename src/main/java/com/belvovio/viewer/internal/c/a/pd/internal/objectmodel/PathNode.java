/*
 * A drawing target that forwards nearly every call to an inner ObjectModelGraphics, which collects
 * page elements. Calls run in this order: begin hands over the current state and drops old
 * elements, the drawing calls add elements, and finish closes the inner graphics. finish then
 * renders every collected page and writes the XPS output. The output goes to the stream given at
 * construction if there is one. Otherwise it goes to a file from the output file factory named
 * base name plus ".xps". Stroke style, color, alpha and scale are read from and written to the
 * inner graphics, not the base class fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFile;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.TexFacade;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PrintSettings;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PathNode extends GraphicsBase implements Drawable, Disposable {
    private ObjectModelGraphics graphics;
    private OutputStream outputStream;
    /**
     * Replaced by the file name when output goes through the factory.
     */
    private String name = "XPS stream";

    public PathNode() {
        graphics = new ObjectModelGraphics();
        // The base clip holder starts out holding the inner graphics' clip.
        setClip(graphics.getClip());
    }

    public PathNode(OutputStream outputStream) {
        this();
        this.outputStream = outputStream;
    }

    @Override
    public void clear() {
        graphics.clear();
    }

    /**
     * The inner graphics is copied, and the output stream is shared with the source.
     */
    protected PathNode(PathNode other) {
        super(other);
        graphics = new ObjectModelGraphics(other.graphics);
        outputStream = other.outputStream;
    }

    @Override
    public int getElementCount() {
        return graphics.getElementCount();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public GraphicsBase copy() {
        // The copy is made before the inner state is pushed, so it is built from the state before
        // the push. restore is the matching call that undoes the push.
        PathNode result = new PathNode(this);
        graphics.pushState();
        return result;
    }

    @Override
    public void restore() {
        graphics.restore();
    }

    @Override
    public void begin() {
        // Must come before drawing: it hands the current state to the inner graphics and drops
        // elements left from an earlier run.
        graphics.setState(getState());
        graphics.clearElements();
    }

    @Override
    public void finish() {
        graphics.finish();
        // Writing follows finish, so the inner graphics is closed before its elements are read.
        writeDocument();
    }

    @Override
    public void addPoint(float x, float y) {
        graphics.addPoint(x, y);
    }

    @Override
    public void clearStacks() {
        graphics.clearStacks();
    }

    @Override
    void addText(String text) {
        graphics.addText(text);
    }

    @Override
    public void addTextBox(Rectangle2D r, StrokeStyle position, String s) {
        graphics.addTextBox(r, position, s);
    }

    @Override
    public void addTextAt(String s, Point2D position) {
        graphics.addTextAt(s, position);
    }

    @Override
    public void transform(AffineTransform t) {
        graphics.transform(t);
    }

    @Override
    public void clip(Shape rect) {
        graphics.clip(rect);
    }

    @Override
    public StrokeStyle getStrokeStyle() {
        return graphics.getStrokeStyle();
    }

    @Override
    public void setStrokeStyle(StrokeStyle value) {
        graphics.setStrokeStyle(value);
    }

    @Override
    public Color getColor() {
        return graphics.getColor();
    }

    @Override
    public void setColor(Color value) {
        graphics.setColor(value);
    }

    @Override
    public float getAlpha() {
        return graphics.getAlpha();
    }

    @Override
    public void setAlpha(float value) {
        graphics.setAlpha(value);
    }

    @Override
    public float getScale() {
        return graphics.getScale();
    }

    @Override
    public void setScale(float value) {
        graphics.setScale(value);
    }

    @Override
    public void drawTextRun(String text, float x, float y, List<TextMatrix> letterPositioning) {
        // Copies the base clip into the inner graphics before each text run, so a clip set through
        // setClip takes effect here.
        graphics.setClip(getClip());
        graphics.drawTextRun(text, x, y, letterPositioning);
    }

    @Override
    public void fill(Shape rect) {
        // The dash array is padded on the inner graphics' stroke style, which must not be null.
        normalizeDashArray();
        graphics.fill(rect);
    }

    @Override
    public void stroke(Shape rect) {
        graphics.stroke(rect);
    }

    @Override
    public void drawImage(Point2D position, Dimension2D dimension, byte[] data) {
        graphics.drawImage(position, dimension, data);
    }

    void drawImageClipped(Point2D position, Dimension2D dimension, byte[] data, Rectangle2D clip) {
        graphics.drawImage(position, dimension, data, clip);
    }

    @Override
    void drawTextLine(Point2D offset, Dimension2D range, String path, List<Page2> pages, int page) {
        // Delegates to the inner graphics instead of using the base class's page cache.
        graphics.drawTextLine(offset, range, path, pages, page);
    }

    @Override
    public void beginBlock() {
        graphics.beginBlock();
    }

    @Override
    public void endBlock() {
        graphics.endBlock();
    }

    private void writeDocument() {
        try {
            OutputFile file = null;

            // A file opened from the factory is owned here and disposed after writing. A caller's
            // stream is only wrapped and stays open.
            boolean dispose = (outputStream == null);
            if (dispose) {
                if (getOutputFileFactory() != null) {
                    file = getOutputFileFactory().getOutputFile(StringHelper.concat(new String[]{getBaseName(), ".xps"}));
                    name = StringHelper.concat(new String[]{getBaseName(), ".xps"});
                } else {
                    // With neither a stream nor a factory there is nowhere to write, so writing
                    // stops here.
                    throw new IOException3("Destination unknown.");
                }
            } else {
                file = new OutputFile(outputStream, "");
            }

            TextFormat tf = new TextFormat();
            tf.setAlias(TexFacade.getAssemblyProducer() + " " + TexFacade.getAssemblyVersion());
            DateTime.getCurrent().setFormat(tf.getTopBorder());

            PrintSettings settings = new PrintSettings();
            settings.setEnabled(false);

            PageRenderer pageRenderer = new PageRenderer(tf, settings, true);
            // Every collected page is rendered in collection order before flushOutput.
            for (Page2 page : graphics.getElements()) {
                pageRenderer.renderNode(page);
            }

            pageRenderer.flushOutput();

            OutputStream fileStream = file.getStream();

            // XpsWriter supplies writeContent, which writes the renderer's resource manager into
            // the stream it is given.
            StreamUtils.flush(new XpsWriter(pageRenderer, fileStream));
            if (dispose) {
                file.dispose();
            }
        }
        catch (IOException e) {
            // IO failures are printed and not rethrown, so finish still returns normally.
            e.printStackTrace();
        }
    }

    private static void flushPage(PageRenderer pageRenderer, Stream outputStream) {
        pageRenderer.getResourceManager().writeStream(outputStream);
    }

    /**
     * Ties a TempFileWriter to one page renderer so that its content comes from that renderer's
     * resources.
     */
    private static class XpsWriter extends TempFileWriter {
        private PageRenderer pageRenderer;

        XpsWriter(PageRenderer pageRenderer, OutputStream outputStream) {
            super(outputStream);
            this.pageRenderer = pageRenderer;
        }

        @Override
        public void writeContent(Stream outputStream) {
            flushPage(pageRenderer, outputStream);
        }
    }
}
