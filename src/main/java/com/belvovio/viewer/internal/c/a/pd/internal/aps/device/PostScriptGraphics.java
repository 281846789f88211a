/*
 * A TextCanvas that hands nearly every state, transform, page and drawing call to an ApsDevice,
 * which collects pages as lists of Page2 items. Nothing is written while drawing. On endDocument2
 * the lists are flattened into one array in page order, encoded by PageEncoder to the stream, and
 * then emptied. Copies made with createCopy get their own ApsDevice built from this one but share
 * the same stream. The inherited page must be a PageLayoutOptions when endDocument2 runs, or the
 * cast there fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.PageLayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.Blend;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// Drawing surface that keeps its drawing state in an <see cref="ApsDevice"/> and
/// writes the collected pages to a stream as PostScript when the document ends.
/// </summary>
public class PostScriptGraphics extends TextCanvas
        implements DrawingSurface {
    /**
     * Holds all drawing state and the collected pages. Every overridden state, transform and
     * drawing method reads or changes only this object.
     */
    private ApsDevice state;
    /**
     * Target of the encoded output. It is shared, not duplicated, by the copy constructor, so
     * copies write to the same stream.
     */
    private Blend stream;

    /// <summary>
    /// Creates a device writing to the given stream; the stream is wrapped
    /// unless it already is a <see cref="Blend"/>.
    /// </summary>
    /// <param name="stream">The Stream to be used.</param>
    public PostScriptGraphics(OutputStream stream) {
        // A stream that is already a Blend is used as it is, so it is never wrapped twice.
        if (stream instanceof Blend) {
            this.stream = (Blend) stream;
        } else {
            this.stream = new Blend(stream);
        }

        this.state = new ApsDevice();
    }

    @Override
    public void reinitialize() {
        this.state.reinitialize();
    }

    /// <summary>
    /// Initialize a new PostScriptGraphics device that is a copy of the
    /// specified one.
    /// </summary>
    /// <param name="other">The instance to copy.</param>
    protected PostScriptGraphics(PostScriptGraphics other) {
        super(other);
        // The copy gets a new ApsDevice built from the other's, while both instances keep the same
        // Blend.
        this.state = new ApsDevice(other.state);
        this.stream = other.stream;
    }

    @Override
    public void setPage(RenderOptions options) {
        // The base class receives the options before the device. endDocument2 later casts the
        // inherited page field to PageLayoutOptions.
        super.setPage(options);
        this.state.setPage(options);
    }

    @Override
    public Dimension getSize() {
        return this.state.getSize();
    }

    @Override
    public void setSize(Dimension size) {
        this.state.setSize(size);
    }

    @Override
    public Color getBackgroundColor() {
        return this.state.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.state.setBackgroundColor(color);
    }

    @Override
    public float getLineWidth() {
        return this.state.getLineWidth();
    }

    @Override
    public void setLineWidth(float width) {
        this.state.setLineWidth(width);
    }

    @Override
    public Stroke getStroke() {
        return this.state.getStroke();
    }

    @Override
    public void setStroke(Stroke stroke) {
        this.state.setStroke(stroke);
    }

    @Override
    public Paint getPaint() {
        return this.state.getPaint();
    }

    @Override
    public void setPaint(Paint paint) {
        this.state.setPaint(paint);
    }

    @Override
    public Paint getFillPaint() {
        return this.state.getFillPaint();
    }

    @Override
    public void setFillPaint(Paint paint) {
        this.state.setFillPaint(paint);
    }

    @Override
    public TextFont getTextFont() {
        return this.state.getTextFont();
    }

    @Override
    public void setTextFont(TextFont font) {
        this.state.setTextFont(font);
    }

    @Override
    public void startDocument2() {
        this.state.startDocument2();
    }

    /// <summary>
    /// Ends the document; pages collected so far are encoded to the stream
    /// and then cleared.
    /// </summary>
    @Override
    public void endDocument2() {
        // The device finishes its document before its page lists are read. If getPages returns
        // null, nothing is encoded or cleared.
        this.state.endDocument2();
        if (this.state.getPages() != null) {
            try {
                writeGlyphLists(this.state.getPages(), this.stream,
                        (PageLayoutOptions) this.page);
            } catch (Exception e) {
                // An encoding failure is rethrown unchecked. The clearing below is then skipped,
                // so the pages stay in the device.
                throw new RuntimeException("Cannot render APS as PostScript: ",
                        e);
            }
            // Emptying each inner list and then the outer one drops every Page2 reference. The
            // next document starts with no pages.
            Iterator iterator = this.state.getPages().iterator();

            while (iterator.hasNext()) {
                List list = (List) iterator.next();
                list.clear();
            }

            this.state.getPages().clear();
        }
    }

    @Override
    public void reset23() {
        this.state.reset23();
    }

    @Override
    public void loadPageFilter() {
        this.state.loadPageFilter();
    }

    @Override
    public boolean beginPage(String name) {
        return this.state.beginPage(name);
    }

    @Override
    public boolean beginPage(float width, float height) {
        return this.state.beginPage(width, height);
    }

    @Override
    public void endPage() {
        this.state.endPage();
    }

    @Override
    public void setRestriction(GraphicsContext2 other) {
        // other must be a PostScriptGraphics, or the cast throws ClassCastException. Only its
        // ApsDevice is passed on.
        this.state.setRestriction(((PostScriptGraphics) other).state);
    }

    @Override
    public int getPageNumber() {
        return this.state.getPageNumber();
    }

    @Override
    public int getPageElementCount() {
        return this.state.getPageElementCount();
    }

    @Override
    public void newPage() {
        this.state.newPage();
    }

    @Override
    public void flush() {
        this.state.flush();
    }

    public void showComment(String comment) {
        this.state.addTag(comment);
    }

    /**
     * Despite its name, this does not set the line width. It passes the value to the device's
     * addMarker.
     */
    public void setLineWidthInt(int value) {
        this.state.addMarker(value);
    }

    public void writeTagged(int lineNumber, String tag) {
        this.state.addOutline(lineNumber, tag);
    }

    /**
     * Like writeTagged, but with an explicit location for the device's addOutlineAt.
     */
    public void writeTextAt(Point2D location, int lineNumber, String tag) {
        this.state.addOutlineAt(location, lineNumber, tag);
    }

    /**
     * Creates a new graphics context that is a copy of this one and saves
     * the current state.
     *
     * @return a copy of this graphics context.
     */
    @Override
    public GraphicsContext createCopy() {
        // The copy is built from the device as it is now. Only this instance's device then records
        // a saved state, and the copy's device does not.
        PostScriptGraphics copy = new PostScriptGraphics(this);
        this.state.saveState();
        return copy;
    }

    @Override
    public void dispose4() {
        this.state.dispose4();
    }

    @Override
    public AffineTransform queryTransform() {
        return this.state.queryTransform();
    }

    @Override
    void drawMarker(Matrix2 matrix, GraphicsPath path) {
        this.state.drawMarker(matrix, path);
    }

    @Override
    public void applyTransform(AffineTransform transform) {
        this.state.applyTransform(transform);
    }

    @Override
    public void concatTransform(AffineTransform transform) {
        this.state.concatTransform(transform);
    }

    @Override
    public void translate13(double tx, double ty) {
        this.state.translate13(tx, ty);
    }

    @Override
    public void rotate7(double theta) {
        this.state.rotate7(theta);
    }

    @Override
    public void scale9(double sx, double sy) {
        this.state.scale9(sx, sy);
    }

    @Override
    public void shear4(double shx, double shy) {
        this.state.shear4(shx, shy);
    }

    @Override
    public void setClip2(Shape shape) {
        this.state.setClip2(shape);
    }

    @Override
    public void draw7(Shape shape) {
        this.state.draw7(shape);
    }

    @Override
    public void fill3(Shape shape) {
        this.state.fill3(shape);
    }

    /**
     * Draws the string at <i>(x, y)</i>, using the width of the string in the
     * current text font.
     *
     * @param text the string to be rendered
     * @param x    the x coordinate.
     * @param y    the y coordinate.
     */
    @Override
    public void drawString2(String text, float x, float y) {
        // The width is measured with the current text font's font file, so a text font and its
        // font file must be set. No TextFormat is given.
        this.drawString5(text, x, y, this.getTextFont().getFontFile().getWidth(text), null);
    }

    @Override
    void drawString5(String text, float x, float y, float width, TextFormat format) {
        this.state.drawString5(text, x, y, width, format);
    }

    @Override
    void drawStringWithFlag(String text, float x, float y, float width, TextFormat format, boolean flag) {
        this.state.drawStringWithFlag(text, x, y, width, format, flag);
    }

    // Position of the output stream, or 0 when there is none.
    @Override
    long getNativeHandle() {
        return this.stream != null ? this.stream.getNativeHandle() : 0L;
    }

    // Flattens the per-page lists into one array and encodes it to the stream.
    private static void writeGlyphLists(List<List<Page2>> pages, OutputStream out, PageLayoutOptions options) throws Exception {
        // First pass: sum the list sizes so the array is allocated at its exact size. For example,
        // lists of 2, 0 and 3 items give count 5.
        int count = 0;

        Page2[] items;
        for (Iterator sizeIterator = pages.iterator(); sizeIterator.hasNext();
             count += ((List) sizeIterator.next()).size()) {
            ;
        }

        int index = 0;
        items = new Page2[count];

        List list;
        Iterator itemIterator;
        for (Iterator listIterator = pages.iterator(); listIterator.hasNext(); ) {
            list = (List) listIterator.next();

            // index is never reset between lists, so items keep page order. With the example
            // sizes, the first list fills slots 0–1 and the third fills 2–4.
            for (itemIterator = list.iterator(); itemIterator.hasNext(); ++index) {
                Page2 item = (Page2) itemIterator.next();
                items[index] = item;
            }
        }

        // All pages are encoded in one call, with the layout options taken from the inherited
        // page.
        PageEncoder.encode(items, out, options, 255);
        pages = null;
    }

    /**
     * Passes the string to the device's saveImages. Nothing is written to the stream here.
     */
    void writeRaw(String value) {
        this.state.saveImages(value);
    }
}
