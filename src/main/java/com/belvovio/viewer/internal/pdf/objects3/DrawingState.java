/*
 * Holds the mutable graphics state of a PdfRenderContext: the modes, colors, selected pen, brush
 * and font, the viewport and window extents, and the world and mapping transforms. Setters store
 * values directly. The fill pen, outline brush and font metrics are built by their getters on
 * first use and cached until a related setter or selectObject clears them. The mapping transform
 * is built on first get and rebuilt only by updateMappingTransform. getCombinedTransform joins the
 * mapping and world transforms, and copyState gives an independent snapshot of the transforms and
 * viewport.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.imaging.graphics.compat.system.CloneUtil;
import com.belvovio.viewer.internal.visio.imaging.graphics.compat.system.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.Brush2;
import com.belvovio.viewer.internal.drawing.style.Pen;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.drawing.style.SolidBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

/**
 * Graphics state of a render context: selected objects, modes and transforms.
 */
public class DrawingState implements Cloneable {
    /**
     * Supplies the object table, the source type and DPI, and the graphics-state rectangle that
     * the mapping modes read.
     */
    private final PdfRenderContext context;
    private int mapMode;
    private Color backgroundColor;
    private int backgroundMode;
    private Color textColor;
    private int polyFillMode;
    private int bitmapMode;
    private int textAlign;
    private int charSpacing;
    private int wordSpacing;
    private int stretchFactor;
    private int stretchMode;
    private int drawingMode;
    private int lineCap;
    private int penMode;
    private int brushOrigin;
    private int graphicsMode;
    private int textDirection;
    private int textBreak;
    private RectangleF2 viewport;
    private TransformMatrix worldTransform;
    private BrushObject brush;
    private ShadingPattern pen;
    private LogFont2 font;
    /**
     * Cache built from brush by getFillPen; null means it is rebuilt on the next get.
     */
    private Pen fillPen;
    /**
     * Cache built from pen by getOutlineBrush; updatePen sets it to null so it is rebuilt.
     */
    private Brush2 outlineBrush;
    /**
     * Both metric fields are filled lazily from font, and selecting a font clears both.
     */
    private TextFont charMetrics;
    private TextFont fontData;
    /**
     * setWindowExtent stores it normalized; reset and setMapMode store the default instead.
     */
    private SizeF2 windowExtent;
    /**
     * Set only by setViewportExtent and cleared by reset and setMapMode; mode 7 uses the
     * window/viewport ratio only while it is true.
     */
    private boolean hasExtent;
    private float scaleX;
    private float scaleY;
    /**
     * reset does not assign this, so it stays null until setSelectedObjects is called.
     */
    private long[] selectedObjects;

    /**
     * Null until first requested; setMapMode and the viewport setters leave it unchanged, so their
     * effect appears only after updateMappingTransform.
     */
    private TransformMatrix mappingTransform;

    public DrawingState(PdfRenderContext context) {
        this.context = context;
        // Fills every default so the state is usable right after construction.
        reset();
    }

    public void selectObject(long handle) throws Exception {
        final StreamPosition obj = context.getOperators().getObject(handle);

        // An unknown handle is an error, not a no-op; the message prints the handle in both
        // decimal and hex.
        if (obj == null) {
            throw new Exception(
                    MessageFormatter.format("No Gdi object for handle {0}=0x{1:x}",
                            new Object[]{Long.valueOf(handle), Long.valueOf(handle)}));
        }

        // Selecting an object drops the cache built from the previous one: pen clears
        // outlineBrush, font clears fontData and charMetrics, brush clears fillPen.
        switch (obj.getMode()) {
            case 1: // Pen
                pen = CloneUtil.cast(obj, ShadingPattern.class);
                // Also refreshes the pen end color from the background and drops the cached
                // outline brush.
                updatePen();
                break;
            case 6: // Font
                this.font = CloneUtil.cast(obj, LogFont2.class);
                this.fontData = null;
                this.charMetrics = null;
                break;
            case 2: // Brush object
                this.brush = CloneUtil.cast(obj, BrushObject.class);
                this.fillPen = null;
                break;
            // These two types are accepted but change nothing.
            case 10:
            case 11:
                break;
            // The current selection stays as it was when the type is rejected.
            default:
                throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    public void setViewportOrigin(PointF2 point) {
        viewport.setLocation(point);
    }

    public void setViewportExtent(SizeF2 size) {
        viewport.setSize(size);
        // From now on mode 7 derives its scale from this extent instead of its fixed fallback.
        hasExtent = true;
    }

    public void setWindowExtent(SizeF2 size) {
        this.windowExtent = normalizeExtent(size);
    }

    /**
     * Shallow copy: brush, pen, font and the selected-objects array stay shared with the copy. The
     * two transforms and the viewport rectangle are duplicated, because modifyWorldTransform
     * multiplies the transforms in place and the viewport setters change the rectangle in place.
     */
    public DrawingState copyState() {
        DrawingState that = (DrawingState) this.cloneShallow();
        if (this.worldTransform != null)
            that.worldTransform = this.worldTransform.copy();
        if (this.mappingTransform != null)
            that.mappingTransform = this.mappingTransform.copy();
        // The viewport is always non-null here because reset assigns it in the constructor.
        that.viewport = this.viewport.clone();

        return that;
    }

    /**
     * The mask keeps bits 2 and 4 of textAlign. A value of 2 shifts by the full width and 6 by
     * half, both scaled by 72; for example a width of 1.5 with value 6 gives 54.
     */
    private float alignOffsetX(SizeF2 size) {
        // horizontal alignment bits
        switch (6 & this.textAlign) {
            case 2:
                return size.getWidth() * 72;
            case 6:
                return (size.getWidth() * 72) / 2;
            default:
                return 0;
        }
    }

    /**
     * The mask keeps bits 8 and 16: 0 gives ascent*72, 8 gives -descent*72, and any other
     * combination gives 0.
     */
    private float alignOffsetY(TextFont metrics) {
        // vertical alignment bits
        switch (0x18 & this.textAlign) {
            case 0:
                return metrics.getAscent() * 72;
            case 8:
                return -metrics.getDescent() * 72;
            default:
                return 0;
        }
    }

    public TransformMatrix computeTextTransform(PointF2[] location,
                                                SizeF2 bounds, TextFont metrics) {
        // Starts with the alignment offsets: x moves left by the horizontal offset, and y moves by
        // the vertical offset.
        TransformMatrix transform = new TransformMatrix();
        transform.translate(-alignOffsetX(bounds), alignOffsetY(metrics));
        float[] values = transform.getElements();
        float[] mirror = new float[4];
        // Each element's sign becomes a per-axis mirror factor.
        mirror[0] = Math.signum(values[0]); // m00
        mirror[1] = Math.signum(values[3]); // m11
        mirror[2] = Math.signum(values[4]); // dx
        mirror[3] = Math.signum(values[5]); // dy
        // A translation sign is kept only when its axis scale is negative; otherwise it becomes 1,
        // so the offset passes through unchanged.
        mirror[2] = mirror[0] < 0 ? mirror[2] : 1;
        mirror[3] = mirror[1] < 0 ? mirror[3] : 1;
        // The caller's array is overwritten with the mirrored point, and origin below is derived
        // from this new value scaled by 72.
        location[0] = new PointF2(mirror[0] * location[0].getX(), mirror[1] * location[0].getY());
        PointF2 origin = new PointF2(mirror[0] * location[0].getX() * 72, mirror[1]
                * location[0].getY() * 72);
        transform = new TransformMatrix(mirror[0] * values[0], values[1], values[2],
                mirror[1] * values[3], mirror[2] * values[4], mirror[3] * values[5]);
        // Rotates by the negated font point size about the origin, moved back by the vertical
        // alignment offset.
        transform.rotateAt(-font.getPointSize(), new PointF2(origin.getX(), origin.getY() - alignOffsetY(metrics)));
        return transform;
    }

    /**
     * Besides the defaults, this installs fresh brush, pen, font, fill pen and outline brush
     * objects. It does not touch mappingTransform, fontData, charMetrics, wordSpacing or
     * selectedObjects.
     */
    public void reset() {
        this.viewport = GraphicsDefaults.defaultBounds();
        this.backgroundMode = 2;
        this.mapMode = 8;
        this.backgroundColor = Color.getWhite();
        this.textColor = Color.getBlack();
        this.textAlign = 0;
        this.charSpacing = 0;
        this.polyFillMode = 1;
        this.bitmapMode = 1;
        this.drawingMode = 13;
        this.lineCap = 3;
        this.stretchFactor = 0;
        this.graphicsMode = 1;
        this.penMode = 0;
        this.brushOrigin = 0;
        this.textBreak = 0;
        this.stretchMode = 4;
        this.textDirection = 1;
        this.worldTransform = new TransformMatrix();
        this.brush = new BrushObject();
        this.pen = new ShadingPattern();
        this.font = new LogFont2();
        // The default fill pen takes the text color and the default outline brush takes the
        // background color.
        this.fillPen = new Pen(this.textColor);
        this.fillPen.setCompoundStyle(2);
        this.fillPen.setCapStyle(2);
        this.fillPen.setJoinStyle(2);
        this.outlineBrush = new SolidBrush2(this.backgroundColor);
        this.windowExtent = GraphicsDefaults.defaultMatrix();
        this.hasExtent = false;
        this.scaleX = 1;
        this.scaleY = 1;
    }

    /**
     * For pen types 2 and 240 the end color follows the background: the background color when the
     * mode is 2, otherwise empty. The outline brush is cleared in every case.
     */
    private void updatePen() {
        if (pen != null && (pen.getType() == 2
                || pen.getType() == 240)) {
            this.pen.setEndColor(getBackgroundMode() == 2
                    ? this.backgroundColor
                    : Color.getEmpty());
        }

        this.outlineBrush = null;
    }

    /**
     * Drawing mode 11 returns null and leaves the cache alone. Otherwise the pen is built from
     * brush using the effective background color, so a transparent background yields alpha 0.
     */
    public Pen getFillPen() throws Exception {
        if (this.drawingMode == 11)
            return null;

        if (fillPen == null)
            fillPen = this.brush.createPen(getEffectiveBackgroundColor());
        return fillPen;
    }

    /**
     * For source type 2 the paint is scaled by DpiX/96, so 144 DPI gives 1.5. Any other type
     * scales by the reciprocals of the combined transform's m00 and m11.
     */
    public Brush2 getOutlineBrush() {
        if (this.outlineBrush == null) {
            TransformMatrix transform = new TransformMatrix();
            switch (context.getSource().getType()) {
                case 2:
                    final float origindResolution = 96.0F;
                    float pixelsPerUnit = context.getSource().getDpiX()
                            / origindResolution;
                    transform.scale(pixelsPerUnit, pixelsPerUnit);
                    this.outlineBrush = pen.createPaint(transform);
                    break;

                default:
                    transform.scale(1 / this.getCombinedTransform().getElements()[0], 1 / this.getCombinedTransform().getElements()[3]);
                    break;
            }

            this.outlineBrush = pen.createPaint(transform);
        }

        return this.outlineBrush;
    }

    public TextFont getFontData() throws Exception {
        if (this.fontData == null) {
            this.fontData = this.font.createTextFont();
        }

        return this.fontData;
    }

    public RectangleF2 getViewport() {
        return viewport;
    }

    /**
     * Mode 1 returns the background color with alpha 0; any other mode returns it as is.
     */
    public Color getEffectiveBackgroundColor() {
        if (this.backgroundMode == 1)
            return Color.fromArgb(0, this.backgroundColor);

        return this.backgroundColor;
    }

    /**
     * The background color feeds both the pen end color and the fill pen, so both caches are
     * refreshed.
     */
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
        updatePen();
        this.fillPen = null;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    /**
     * Same refresh as setBackgroundColor, because the mode chooses between the background color
     * and empty.
     */
    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
        updatePen();
        this.fillPen = null;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int mode) {
        this.textAlign = mode;
    }

    public void setDrawingMode(int mode) {
        this.drawingMode = mode;
    }

    /**
     * Any earlier window extent is dropped; the cached mapping transform is not rebuilt here.
     */
    public void setMapMode(int mode) {
        this.mapMode = mode;
        this.windowExtent = GraphicsDefaults.defaultMatrix();
        this.hasExtent = false;
    }

    public int getPolyFillMode() {
        return polyFillMode;
    }

    public void setPolyFillMode(int mode) {
        this.polyFillMode = mode;
    }

    public void setBitmapMode(int mode) {
        this.bitmapMode = mode;
    }

    public void setLineCap(int capStyle) {
        this.lineCap = capStyle;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int value) {
        this.charSpacing = value;
    }

    public int getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(int value) {
        this.wordSpacing = value;
    }

    public TransformMatrix getMappingTransform() {
        if (mappingTransform == null) {
            updateMappingTransform();
        }

        return mappingTransform;
    }

    /**
     * Each mode scales by DPI/72 per axis. Modes 2 to 6 also negate y; for example mode 6 at 144
     * DPI scales x by 0.1 and y by -0.1.
     */
    public void updateMappingTransform() {
        this.mappingTransform = new TransformMatrix();

        final float pixelsPerUnit = context.getSource().getDpiX()
                / 72.0F;
        final float verticalPixelsPerUnit = context.getSource().getDpiY()
                / 72.0F;

        // scale factors per logical unit for each mapping mode
        switch (this.mapMode) {
            // Mode 1 leaves the identity matrix.
            case 1:
                break;
            case 2:
                mappingTransform.scale(0.28346458f * pixelsPerUnit,
                        -0.28346458f * verticalPixelsPerUnit);
                break;
            case 3:
                mappingTransform.scale(0.028346457f * pixelsPerUnit,
                        -0.028346457f * verticalPixelsPerUnit);
                break;
            case 4:
                mappingTransform.scale(0.71999997f * pixelsPerUnit,
                        -0.71999997f * verticalPixelsPerUnit);
                break;
            case 5:
                mappingTransform.scale(0.072000004f * pixelsPerUnit,
                        -0.072000004f * verticalPixelsPerUnit);
                break;
            case 6:
                mappingTransform.scale(0.05f * pixelsPerUnit,
                        -0.05f * verticalPixelsPerUnit);
                break;

            // With an explicit viewport extent, scale is window extent over normalized viewport
            // extent, and the viewport origin is offset to the graphics-state origin. Without one,
            // it falls back to mode 2's scale.
            case 7: {
                ensureViewport();

                if (hasExtent) {
                    final SizeF2 extent = normalizeExtent(getViewport()
                            .getSize());

                    float deltaX = windowExtent.getWidth() / extent.getWidth();
                    float deltaY = windowExtent.getHeight() / extent.getHeight();

                    mappingTransform.translate(
                            context.getGraphicsState().getX() + (-getViewport()
                                    .getX() * deltaX),
                            context.getGraphicsState().getY() + (-getViewport()
                                    .getY() * deltaY));
                    mappingTransform.scale(deltaX, deltaY);
                } else {
                    mappingTransform.scale(0.28346458f * pixelsPerUnit,
                            -0.28346458f * verticalPixelsPerUnit);
                }
                break;
            }

            case 8: {
                ensureViewport();

                // Stretches the viewport over the graphics-state rectangle, with sides clamped to
                // at least 1. For example a width of 800 over a viewport width of 400 gives deltaX
                // 2.
                final float deltaX = Math.max(context.getGraphicsState().getWidth(), 1) / viewport.getWidth();
                final float deltaY = Math.max(context.getGraphicsState().getHeight(), 1) / viewport.getHeight();

                mappingTransform.translate(
                        context.getGraphicsState().getX() + (-getViewport().getX() * deltaX),
                        context.getGraphicsState().getY() + (-getViewport().getY() * deltaY));
                mappingTransform.scale(deltaX, deltaY);
            }
            break;

            default:
                throw new IllegalStateException("Unknown mapping mode.");
        }
    }

    /**
     * Keeps the mode 7 and 8 divisions away from zero: zero viewport sides become 1. A zero
     * graphics-state height is replaced in the context by 1, keeping its location and width.
     */
    private void ensureViewport() {
        if (viewport.getWidth() == 0)
            viewport.setWidth(1);
        if (viewport.getHeight() == 0)
            viewport.setHeight(1);

        if (context.getGraphicsState().getHeight() == 0) {
            context.setGraphicsState(new RectangleF2(
                    context.getGraphicsState().getLocation(),
                    new SizeF2(context.getGraphicsState().getWidth(), 1)));
        }
    }

    /**
     * Adds charSpacing once per char of the string; for example 5 chars with spacing 2 and a
     * measured width of 40 gives 50.
     */
    public SizeF2 measureString(String text) throws Exception {
        SizeF2 size = getCharMetrics().measureText(text);
        return new SizeF2(size.getWidth() + (text.length() * charSpacing),
                size.getHeight());
    }

    /**
     * Cached until a new font is selected.
     */
    public TextFont getCharMetrics() throws Exception {
        if (charMetrics == null) {
            charMetrics = this.font.createTextFont();
        }

        return charMetrics;
    }

    /**
     * Multiplying a copy keeps the cached mapping transform unchanged, and the caller gets a new
     * matrix each time.
     */
    public TransformMatrix getCombinedTransform() {
        TransformMatrix transform = this.getMappingTransform().copy();
        transform.multiply(worldTransform);
        return transform;
    }

    public void setWorldTransform(TransformMatrix transform) {
        this.worldTransform = transform;
    }

    /**
     * Mode 1 resets to identity, 2 and 3 multiply in place with order arguments 0 and 1, and 4
     * stores the given matrix by reference. Other modes are ignored.
     */
    public void modifyWorldTransform(TransformMatrix transform, int modifyMode) {
        switch (modifyMode) {
            case 1:
                this.worldTransform = new TransformMatrix();
                break;
            case 2:
                this.worldTransform.multiply(transform, 0);
                break;
            case 3:
                this.worldTransform.multiply(transform, 1);
                break;
            case 4:
                this.setWorldTransform(transform);
                break;
            default:
                break;
        }
    }

    /**
     * Both sides become the smaller absolute length, each keeping its own sign; for example (-4,
     * 10) becomes (-4, 4). A zero side makes both sides 0.
     */
    private static SizeF2 normalizeExtent(SizeF2 size) {
        float absWidth = Math.abs(size.getWidth());
        float absHeight = Math.abs(size.getHeight());

        if (absWidth < absHeight)
            absHeight = absWidth;

        float width = Math.signum(size.getWidth()) * absHeight;
        float height = Math.signum(size.getHeight()) * absHeight;
        return new SizeF2(width, height);
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Gets selected GDI objects
     *
     * @return Objects
     */
    public long[] getSelectedObjects() {
        return selectedObjects;
    }

    public void setSelectedObjects(long[] selectedObjects) {
        this.selectedObjects = selectedObjects;
    }

    public LogFont2 getFont() {
        return font;
    }

    /**
     * The catch cannot run in practice, since the class implements Cloneable and Object.clone then
     * succeeds.
     */
    protected Object cloneShallow() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
