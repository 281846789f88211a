/*
 * Base class for a drawing surface that tracks the current drawing state (size, paint, stroke,
 * font, transform, background and typed properties) and turns state changes into output through
 * protected write hooks. setStroke and setPaint first compare or classify the new value, then call
 * hooks such as writeStroke or writeColor. The base versions of those hooks only pass a note to
 * logMessage, which is empty here, so subclasses override them. The draw and fill convenience
 * methods build java.awt.geom shapes and route them through draw(Shape) and fill(Shape).
 * IOExceptions from the hooks go through handleException, and isLicensed combines an optional
 * restriction envelope, a restriction level and the global license state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Properties;

public abstract class GraphicsContext {
    /**
     * Used by the no-argument constructor and whenever the Dimension constructor gets a zero width
     * or height. This single mutable instance is shared by every context that falls back to it, so
     * changing it through getSize affects all of them.
     */
    public static final Dimension defaultSize = new Dimension(595, 842);
    protected String title;
    protected RenderOptions page;
    protected Dimension size;
    private Color backgroundColor;
    protected float lineWidth;
    protected Stroke stroke;
    protected Paint paint;
    protected Paint fillPaint;
    protected TextFont textFont;
    protected AffineTransform transform;
    protected LineStyle drawMode;
    protected float alpha;
    public static String header = "";
    protected boolean enabled;
    /**
     * The optional envelope and level read by isLicensed. A non-null envelope takes precedence
     * over the level, and its value must be an Integer.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope restriction;
    private com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext restrictionLevel;
    private TypedProperties properties;

    /**
     * Keeps the given size only when both its width and height are nonzero, storing that Dimension
     * by reference; for example, new Dimension(0, 400) leaves size at defaultSize. initDefaults
     * runs last, so paint ends as black and the stroke as a 1-unit BasicStroke despite the earlier
     * resets. Because initDefaults is overridable and called here, a subclass override runs before
     * that subclass's own field initializers.
     */
    public GraphicsContext(Dimension size) {
        this.paint = null;
        this.transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        this.drawMode = LineStyle.Fill;
        this.alpha = 0.0F;
        this.enabled = true;
        this.restriction = null;
        this.restrictionLevel = com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None;
        this.properties = new TypedProperties();
        this.size = defaultSize;
        this.backgroundColor = null;
        if (size.getWidth() != 0.0D && size.getHeight() != 0.0D) {
            this.size = size;
        }

        this.initDefaults();
    }

    /**
     * Same setup as the Dimension constructor, except that the size is always defaultSize.
     */
    protected GraphicsContext() {
        this.paint = null;
        this.transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        this.drawMode = LineStyle.Fill;
        this.alpha = 0.0F;
        this.enabled = true;
        this.restriction = null;
        this.restrictionLevel = com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None;
        this.properties = new TypedProperties();
        this.size = defaultSize;
        this.backgroundColor = null;
        this.initDefaults();
    }

    public void reinitialize() {
        this.initDefaults();
    }

    /**
     * Any call, even one that leaves the flag unchanged, also discards the current paint, stroke,
     * transform, line width, fill paint and background through initDefaults.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.initDefaults();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Resets only the drawing state; title, page, size, properties, text font, enabled flag and
     * restriction are left as they are. Fields are assigned directly, so no write hook is called.
     * In the stroke, cap 2 is BasicStroke.CAP_SQUARE and join 0 is JOIN_MITER, with a miter limit
     * of 10 and no dash.
     */
    protected void initDefaults() {
        this.backgroundColor = null;
        this.paint = Color.BLACK;
        this.lineWidth = 1.0F;
        this.fillPaint = null;
        this.transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        this.drawMode = LineStyle.Fill;
        this.alpha = 0.0F;
        this.stroke = new BasicStroke(1.0F, 2, 0, 10.0F, null, 0.0F);
    }

    /**
     * Shares page, properties, title, paint, text font and restriction with the model. It copies
     * the model's size into a new Dimension and its stroke through copyStroke. Transform, drawMode
     * and alpha get fixed values instead of the model's, restrictionLevel stays None, and
     * initDefaults is not called, so lineWidth keeps the float default of 0 and fillPaint stays
     * null. Because the properties object is shared, edits made to it through one context show in
     * the other.
     */
    protected GraphicsContext(GraphicsContext model) {
        this.paint = null;
        this.transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        this.drawMode = LineStyle.Fill;
        this.alpha = 0.0F;
        this.enabled = true;
        this.restriction = null;
        this.restrictionLevel = com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None;
        this.properties = new TypedProperties();
        this.size = new Dimension(model.size.width, model.size.height);
        this.page = model.page;
        this.properties = model.properties;
        this.title = model.title;
        this.backgroundColor = model.backgroundColor;
        this.paint = model.paint;
        this.stroke = this.copyStroke(model.stroke);
        this.textFont = model.textFont;
        this.restriction = model.restriction;
        this.enabled = model.enabled;
    }

    public void setPage(RenderOptions pageContext) {
        this.page = pageContext;
    }

    public RenderOptions getPage() {
        return this.page;
    }

    /**
     * Returns the live properties object. Contexts made by the copy constructor share this same
     * object.
     */
    public TypedProperties getProperties() {
        return this.properties;
    }

    public void setProperties(TypedProperties properties) {
        this.properties = properties;
    }

    /**
     * Starts from an empty TypedProperties so entries from an earlier load do not survive, then
     * merges the given Properties into it. After this call, the context no longer shares a
     * properties object with copies made earlier.
     */
    protected void loadProperties(Properties properties) {
        this.properties = new TypedProperties();
        this.properties.mergeFrom(properties);
    }

    /**
     * This getter and the typed getters below pass the key straight to the current properties
     * object, so their results change once loadProperties, clearProperties or setProperties
     * replaces that object.
     */
    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    public Color getColor(String key) {
        return this.properties.getColor(key);
    }

    public Rectangle getRectangle(String key) {
        return this.properties.getRectangle(key);
    }

    public Insets getInsets(String key) {
        return this.properties.getInsets(key);
    }

    public Dimension getDimension(String key) {
        return this.properties.getDimension(key);
    }

    public int getInt(String key) {
        return this.properties.getInt(key);
    }

    public double getDouble(String key) {
        return this.properties.getDouble(key);
    }

    public AffineTransform getTransformProperty(String key) {
        return this.properties.getTransform(key);
    }

    public boolean getBoolean(String key) {
        return this.properties.getBoolean(key);
    }

    /**
     * Swaps in a new empty object rather than emptying the existing one, so copies still sharing
     * the old object keep their entries.
     */
    protected void clearProperties() {
        this.properties = new TypedProperties();
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored Dimension itself, which may be defaultSize or the caller's own object.
     */
    public Dimension getSize() {
        return this.size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public boolean isAvailable() {
        return true;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public Stroke getStroke() {
        return this.stroke;
    }

    /**
     * Returns early when the argument equals the current stroke, so repeating a stroke calls no
     * hook; the argument must be non-null because equals is called on it. writeStroke runs before
     * the field is updated because it compares the new stroke against this.stroke and writes only
     * the attributes that changed. If a hook throws an IOException, the base throwException turns
     * it into a RuntimeException and the field keeps the old stroke.
     */
    public void setStroke(Stroke stroke) {
        if (stroke.equals(this.stroke)) {
            return;
        }
        try {
            this.writeStroke(stroke);
        } catch (IOException exception) {
            this.handleException(exception);
        }
        this.stroke = stroke;
    }

    public Paint getPaint() {
        return this.paint;
    }

    /**
     * Any null argument is ignored (the condition reduces to paint == null), so paint cannot be
     * cleared here. There is no equality check, so setting the same paint again writes it again.
     * The field is set before writing, so it holds the new paint even when a hook throws.
     */
    public void setPaint(Paint paint) {
        if ((this.paint == null && paint == null) || paint == null) {
            return;
        }
        this.paint = paint;
        try {
            // A Color goes to writeColor. LinearGradientPaint and RadialGradientPaint, both
            // MultipleGradientPaint, go to writeGradientPaint, and TexturePaint goes to
            // writeTexturePaint. Anything else, including java.awt.GradientPaint, falls through to
            // writePaint.
            if (paint instanceof Color) {
                this.writeColor((Color) paint);
            } else if (paint instanceof MultipleGradientPaint) {
                this.writeGradientPaint((MultipleGradientPaint) paint);
            } else if (paint instanceof TexturePaint) {
                this.writeTexturePaint((TexturePaint) paint);
            } else {
                this.writePaint(paint);
            }
        } catch (IOException exception) {
            this.handleException(exception);
        }
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    /**
     * Only stores the value; unlike setPaint, no write hook is called.
     */
    public void setFillPaint(Paint paint) {
        this.fillPaint = paint;
    }

    public TextFont getTextFont() {
        return this.textFont;
    }

    public void setTextFont(TextFont font) {
        this.textFont = font;
    }

    public AffineTransform getCurrentTransform() {
        return this.transform;
    }

    /**
     * Stores the reference only. The overridable transform operations are applyTransform,
     * concatTransform and the methods that follow them.
     */
    public void setCurrentTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public LineStyle getDrawMode() {
        return this.drawMode;
    }

    public void setDrawMode(LineStyle drawMode) {
        this.drawMode = drawMode;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Like the other base operations below, this only passes a message to logMessage, which is
     * empty here, so the call has no effect. createCopy and queryTransform return null.
     */
    public GraphicsContext createCopy() {
        this.logMessage(this.getClass() + ": create() not implemented.");
        return null;
    }

    public void applyTransform(AffineTransform transform) {
        this.logMessage(this.getClass() + ": setTransform() not implemented.");
    }

    public AffineTransform queryTransform() {
        this.logMessage(this.getClass() + ": getTransform() not implemented.");
        return null;
    }

    public void concatTransform(AffineTransform transform) {
        this.logMessage(this.getClass() + ": transform() not implemented.");
    }

    public void translate(double x, double y) {
        this.logMessage(this.getClass() + ": translate() not implemented.");
    }

    public void rotate(double theta) {
        this.logMessage(this.getClass() + ": rotate(theta) not implemented.");
    }

    public void rotateAbout(double theta, double x, double y) {
        this.logMessage(this.getClass() + ": rotate(theta, x, y) not implemented.");
    }

    public void scale(double sx, double sy) {
        this.logMessage(this.getClass() + ": scale() not implemented.");
    }

    public void shear(double shx, double shy) {
        this.logMessage(this.getClass() + ": shear() not implemented.");
    }

    public void initClip() {
        this.logMessage(this.getClass() + ": initClip() not implemented.");
    }

    public void setClip(Shape clipShape) {
        this.logMessage(this.getClass() + ": setClip() not implemented.");
    }

    public void draw(Shape s) {
        this.logMessage(this.getClass() + ": draw() not implemented.");
    }

    public void fill(Shape s) {
        this.logMessage(this.getClass() + ": fill() not implemented.");
    }

    public void drawString(String str, float x, float y) {
        this.logMessage(this.getClass() + ": drawString() not implemented.");
    }

    public void drawImage(BufferedImage image, AffineTransform transform, Color background) {
        this.logMessage(this.getClass() + ": drawImage() not implemented.");
    }

    protected void drawBitmapGlyph(Object font, String name, BufferedImage image, AffineTransform transform) {
        this.logMessage(this.getClass() + ": drawBitmapGlyph() not implemented.");
    }

    public void startDocument() {
        this.logMessage(this.getClass() + ": startDocument() not implemented.");
    }

    public void endDocument() {
        this.logMessage(this.getClass() + ": endDocument() not implemented.");
    }

    public void dispose() {
        this.logMessage(this.getClass() + ": dispose() not implemented.");
    }

    public void reset() {
        this.logMessage(this.getClass() + ": reset() not implemented.");
    }

    /**
     * The flag is ignored; this only calls reset.
     */
    void resetState(boolean state) {
        this.reset();
    }

    public void writeComment(String comment) {
        this.logMessage(this.getClass() + ": writeComment() not implemented.");
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }

    /**
     * Arc type 0 is Arc2D.OPEN, so the outline is not closed. fillArc below uses type 2,
     * Arc2D.PIE, which fills the wedge out to the centre.
     */
    public void drawArc(float x, float y, float width, float height, float startAngle, float arcAngle) {
        this.draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, 0));
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        this.draw(new Line2D.Float(x1, y1, x2, y2));
    }

    public void drawEllipse(float x, float y, float width, float height) {
        this.draw(new Ellipse2D.Float(x, y, width, height));
    }

    /**
     * The int polyline and polygon methods go through buildPath, which drops near-duplicate
     * points. The float versions use buildPathFloat, which keeps every point.
     */
    public void drawPolyline(int[] xPoints, int[] yPoints, int npoints) {
        this.draw(this.buildPath(xPoints, yPoints, npoints, false));
    }

    public void drawPolylineFloat(float[] xPoints, float[] yPoints, int npoints) {
        this.draw(this.buildPathFloat(xPoints, yPoints, npoints, false));
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int npoints) {
        this.draw(this.buildPath(xPoints, yPoints, npoints, true));
    }

    public void drawPolygonFloat(float[] xPoints, float[] yPoints, int npoints) {
        this.draw(this.buildPathFloat(xPoints, yPoints, npoints, true));
    }

    public void drawRectangle(float x, float y, float width, float height) {
        this.draw(new Rectangle2D.Float(x, y, width, height));
    }

    public void drawRoundRect(float x, float y, float width, float height, float arcWidth, float arcHeight) {
        this.draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    public void fillArc(float x, float y, float width, float height, float startAngle, float arcAngle) {
        this.fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, 2));
    }

    public void fillEllipse(float x, float y, float width, float height) {
        this.fill(new Ellipse2D.Float(x, y, width, height));
    }

    /**
     * Uses java.awt.Polygon directly, so unlike drawPolygon no points are dropped before filling.
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int npoints) {
        this.fill(new Polygon(xPoints, yPoints, npoints));
    }

    public void fillPolygonFloat(float[] xPoints, float[] yPoints, int npoints) {
        this.fill(this.buildPathFloat(xPoints, yPoints, npoints, true));
    }

    public void fillRectangle(float x, float y, float width, float height) {
        this.fill(new Rectangle2D.Float(x, y, width, height));
    }

    public void fillRoundRect(float x, float y, float width, float height, float arcWidth, float arcHeight) {
        this.fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    // Points lying within one unit of the last added point are skipped.
    protected GeneralPath buildPath(int[] xPoints, int[] yPoints, int nPoints, boolean isClosed) {
        // Winding rule 0 is GeneralPath.WIND_EVEN_ODD.
        GeneralPath path = new GeneralPath(0);
        // A zero or negative count yields an empty path. nPoints must not exceed the length of
        // either array.
        if (nPoints > 0) {
            path.moveTo(xPoints[0], yPoints[0]);
            int lastX = xPoints[0];
            int lastY = yPoints[0];
            // With int coordinates, a difference below 1 means the last point repeats the first
            // exactly, and it is dropped because closePath already returns to the start. For
            // example, the closed list (0,0),(5,0),(6,1),(5,5),(0,0) leaves nPoints at 4.
            if (isClosed && Math.abs(xPoints[nPoints - 1] - lastX) < 1 && Math.abs(yPoints[nPoints - 1] - lastY) < 1) {
                --nPoints;
            }

            for (int i = 1; i < nPoints; ++i) {
                // The test is > 1, so a point that moves at most one unit on both axes from the
                // last kept point is skipped. Continuing the example, (5,0) is kept, (6,1) differs
                // by 1 and 1 and is skipped, and (5,5) is kept, giving a closed triangle.
                if (Math.abs(xPoints[i] - lastX) > 1 || Math.abs(yPoints[i] - lastY) > 1) {
                    path.lineTo(xPoints[i], yPoints[i]);
                    lastX = xPoints[i];
                    lastY = yPoints[i];
                }
            }

            if (isClosed) {
                path.closePath();
            }
        }

        return path;
    }

    /**
     * Adds every point with no filtering and does not drop a repeated closing point. The same
     * empty-path rule applies when nPoints is zero or less.
     */
    protected GeneralPath buildPathFloat(float[] xPoints, float[] yPoints, int nPoints, boolean isClosed) {
        GeneralPath path = new GeneralPath(0);
        if (nPoints > 0) {
            path.moveTo(xPoints[0], yPoints[0]);

            for (int i = 1; i < nPoints; ++i) {
                path.lineTo(xPoints[i], yPoints[i]);
            }

            if (isClosed) {
                path.closePath();
            }
        }

        return path;
    }

    /**
     * Switches paint to the background colour, fills, then restores the saved paint. Both switches
     * go through setPaint, so both paint changes are written. When the background colour is null,
     * setPaint ignores it and the rectangle is filled with the current paint.
     */
    protected void fillBackground(float x, float y, float width, float height) {
        Paint paint = this.getPaint();
        this.setPaint((Paint) this.getBackgroundColor());
        this.fillRectangle(x, y, width, height);
        this.setPaint(paint);
    }

    protected void writeBackground() throws IOException {
        this.logMessage(this.getClass() + ": writeBackground() not implemented.");
    }

    /**
     * Only a BasicStroke argument causes any hook call. The previous attributes come from
     * this.stroke, so this must run before that field is replaced. When the previous stroke is
     * null or not a BasicStroke, the -1 and null sentinels make width, cap, join and limit count
     * as changed. For example, going from width 1 to width 2 with everything else equal calls only
     * writeWidth(2).
     */
    protected void writeStroke(Stroke stroke) throws IOException {
        if (stroke instanceof BasicStroke) {
            BasicStroke nstroke = (BasicStroke) stroke;
            int oldCap = -1;
            int oldJoin = -1;
            float oldWidth = -1.0F;
            float oldLimit = -1.0F;
            float oldPhase = -1.0F;
            float[] oldDash = null;
            if (this.stroke != null && this.stroke instanceof BasicStroke) {
                BasicStroke ostroke = (BasicStroke) this.stroke;
                oldCap = ostroke.getEndCap();
                oldJoin = ostroke.getLineJoin();
                oldWidth = ostroke.getLineWidth();
                oldLimit = ostroke.getMiterLimit();
                oldDash = ostroke.getDashArray();
                oldPhase = ostroke.getDashPhase();
            }

            float width = nstroke.getLineWidth();
            if (oldWidth != width) {
                this.writeWidth(width);
            }

            int cap = nstroke.getEndCap();
            if (oldCap != cap) {
                this.writeCap(cap);
            }

            int join = nstroke.getLineJoin();
            if (oldJoin != join) {
                this.writeJoin(join);
            }

            float limit = nstroke.getMiterLimit();
            // A miter limit below 1 is never written.
            if (oldLimit != limit && limit >= 1.0F) {
                this.writeMiterLimit(limit);
            }

            float phase = nstroke.getDashPhase();
            boolean dash = false;
            if (oldPhase != phase) {
                dash = true;
            }

            float[] ndash = nstroke.getDashArray();
            if (ndash == null && oldDash != null || ndash != null && oldDash == null) {
                dash = true;
            }

            // Lengths are compared before the element loop, so that loop only runs on arrays of
            // equal length and cannot index past oldDash.
            if (ndash != null && oldDash != null && ndash.length != oldDash.length) {
                dash = true;
            }

            int i;
            if (!dash && ndash != null && oldDash != null) {
                for (i = 0; i < ndash.length; ++i) {
                    if (oldDash[i] != ndash[i]) {
                        dash = true;
                    }
                }
            }

            // A changed dash is passed as a new copy of the array, together with its phase and the
            // cap. A stroke with no dash array is sent as an empty array with phase 0.
            if (dash) {
                if (ndash != null) {
                    float[] dashCopy = new float[ndash.length];

                    for (i = 0; i < dashCopy.length; ++i) {
                        dashCopy[i] = ndash[i];
                    }

                    this.writeDash(dashCopy, phase, cap);
                } else {
                    this.writeDash(new float[0], 0.0F, cap);
                }
            }
        }

    }

    protected void writeWidth(float width) throws IOException {
        this.logMessage(this.getClass() + ": writeWidth() not implemented.");
    }

    /**
     * An UnsupportedOperationException is only reported through logMessage, which does nothing in
     * this class. Any other exception, including every IOException from the write hooks, is
     * wrapped in a RuntimeException by throwException.
     */
    protected void handleException(Exception exception) {
        if (exception instanceof UnsupportedOperationException) {
            this.reportUnsupported(exception);
        } else {
            this.throwException(exception);
        }

    }

    protected void reportUnsupported(Exception exception) {
        this.logMessage(exception.getMessage());
    }

    /**
     * This is empty here, so every "not implemented" message and every reported unsupported
     * operation is discarded unless a subclass overrides it.
     */
    protected void logMessage(String string) {
    }

    protected void throwException(Exception exception) {
        throw new RuntimeException("Exception caught: ", exception);
    }

    protected void writeCap(int cap) throws IOException {
        this.logMessage(this.getClass() + ": writeCap() not implemented.");
    }

    protected void writeJoin(int join) throws IOException {
        this.logMessage(this.getClass() + ": writeJoin() not implemented.");
    }

    protected void writeMiterLimit(float limit) throws IOException {
        this.logMessage(this.getClass() + ": writeMiterLimit() not implemented.");
    }

    protected void writeDash(float[] pattern, float phase, int cap) throws IOException {
        this.logMessage(this.getClass() + ": writeDash() not implemented.");
    }

    protected void writeColor(Color color) throws IOException {
        this.logMessage(this.getClass() + ": writePaint(Color) not implemented.");
    }

    protected void writeGradientPaint(MultipleGradientPaint paint) throws IOException {
        this.logMessage(this.getClass() + ": writePaint(GradientPaint) not implemented.");
    }

    protected void writeTexturePaint(TexturePaint paint) throws IOException {
        this.logMessage(this.getClass() + ": writePaint(TexturePaint) not implemented.");
    }

    protected void writePaint(Paint paint) throws IOException {
        this.logMessage(this.getClass() + ": writePaint(Paint) not implemented.");
    }

    public void writeString(TextFont font, String str) {
        this.logMessage(this.getClass() + ": writeString() not implemented.");
    }

    /**
     * Makes an independent stroke for the copy constructor. A Pen is deep-cloned through its own
     * method. A TransformedStroke gets a new BasicStroke built from its base stroke's width, cap,
     * join, miter limit, dash and phase, plus a new AffineTransform, so later changes to the
     * model's transform object do not reach the copy. Any other stroke, and the base of a
     * TransformedStroke, must be a BasicStroke, or the cast throws ClassCastException.
     */
    private Stroke copyStroke(Stroke stroke) {
        Object baseStroke = null;
        if (stroke instanceof TransformedStroke) {
            baseStroke = (BasicStroke) ((TransformedStroke) stroke).getBaseStroke();
        } else {
            if (stroke instanceof Pen) {
                return (Pen) ((Pen) stroke).deepClone();
            }

            baseStroke = (BasicStroke) stroke;
        }

        BasicStroke newStroke = new BasicStroke(((BasicStroke) baseStroke).getLineWidth(), ((BasicStroke) baseStroke).getEndCap(), ((BasicStroke) baseStroke).getLineJoin(), ((BasicStroke) baseStroke).getMiterLimit(), ((BasicStroke) baseStroke).getDashArray(), ((BasicStroke) baseStroke).getDashPhase());
        if (stroke instanceof TransformedStroke) {
            AffineTransform transform = ((TransformedStroke) stroke).getTransform();
            // The six-value AffineTransform constructor takes m00, m10, m01, m11, m02, m12, which
            // is why shearY comes before shearX here.
            AffineTransform newTransform = new AffineTransform(transform.getScaleX(), transform.getShearY(), transform.getShearX(), transform.getScaleY(), transform.getTranslateX(), transform.getTranslateY());
            return new TransformedStroke(newStroke, newTransform);
        } else {
            return newStroke;
        }
    }

    /**
     * Checks three cases in priority order. With an envelope set, a global license, purchase level
     * 1 or an envelope value of 2 counts as licensed. Otherwise, a non-None restrictionLevel is
     * checked through LicenseManager status or the purchase level for that level. Otherwise, only
     * the global license or the default purchase level applies. A context made by the copy
     * constructor carries the model's envelope but not its restrictionLevel.
     */
    boolean isLicensed() {
        if (this.restriction != null) {
            int value = (Integer) this.restriction.value;
            return LicenseAccessor.isLicensed() || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel() == 1 || value == 2;
        } else if (this.restrictionLevel != com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext.None) {
            return LicenseManager.getStatus() == LicenseStatus.Licensed || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel(this.restrictionLevel) == 1;
        } else {
            return LicenseAccessor.isLicensed() || com.belvovio.viewer.internal.c.a.pd.internal.purchase.PurchaseChecker.getLicenseLevel() == 1;
        }
    }

    protected void setRestriction(com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope level) {
        this.restriction = level;
    }

    protected com.belvovio.viewer.internal.c.a.pd.internal.codec2.Envelope getRestriction() {
        return this.restriction;
    }

    /**
     * Only consulted by isLicensed when no envelope is set.
     */
    protected void setRestrictionLevel(com.belvovio.viewer.internal.c.a.pd.internal.sources.LayoutContext level) {
        this.restrictionLevel = level;
    }
}
