/*
 * Tracks the graphics state of a metafile renderer: colors, selected pen, brush and font records,
 * window and device extents, map mode, world and mapping transforms, and the clip region. Derived
 * objects (stroke, pen geometry, text font, mapping transform) are built lazily on first use and
 * cached. Setters and selectObject clear the caches that depend on what they change. The mapping
 * transform is rebuilt only by updateMappingTransform. copy() gives a state whose transforms and
 * clip region can be changed without touching the original.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.AreaRegion;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class GdiState implements Cloneable {

    /**
     * Source of the record table used to resolve handles, of the metafile's type and width, and of
     * the viewport window used by the mapping modes.
     */
    private final MetafileRenderer renderContext;

    private RectangleF2 window = RectangleF2.empty();
    private int bkMode;
    private int mapMode;
    private PdfColor pen;
    private PdfColor brush;
    private int textAlign;
    private int textSpacing;
    private int penWidth;
    private int drawMode;
    private int fontHeight;
    private int joinStyle;
    private int endCap;
    private int polyFillMode;
    private int escapement;
    private int colorMode;
    private int arcDirection;
    private int stretchMode;
    private int rasterOp;
    private Matrix2 worldTransform;
    private Matrix2 mappingTransform;
    private AreaRegion clipRegion;
    /**
     * Set by selecting a kind 2 record; its createPen builds strokeState.
     */
    private PenRecord brushObject; // brush
    private PdfOperation penObject; // pen
    private LogFont fontObject;
    /**
     * Cached stroke; null means getStrokeState rebuilds it from brushObject and the current pen
     * color.
     */
    private Pen strokeState;
    /**
     * Cached pen geometry; null means getPenGeometry rebuilds it from penObject.
     */
    private PathFill penGeometry;
    private TextFont textFont;
    private SizeF2 deviceExtent = SizeF2.empty();
    /**
     * True once setWindowExtent has run and false again after setMapMode; only map mode 7 reads
     * it, to choose between extent scaling and the fixed scale.
     */
    private boolean customExtent;

    public GdiState(MetafileRenderer context) throws Exception {
        renderContext = context;

        initDefaults();
    }

    /**
     * Adds textSpacing once per char to the font's width, e.g. a 30 wide "abc" with spacing 2
     * gives 36; the height is left as is.
     */
    public SizeF2 measureText(String text) throws Exception {

        SizeF2 size = getTextFont().measureText(text);

        // add character spacing
        float w = size.getWidth() + text.length() * textSpacing;

        return new SizeF2(w, size.getHeight());
    }

    /**
     * Looks the handle up in the renderer's record table; a missing record throws, and a record
     * whose kind does not match its expected class fails on the cast.
     */
    public void selectObject(int index) {
        // retrieve object by handle
        Operation record = renderContext.getRecords().getObject(index);

        if (record == null) {
            throw new IllegalStateException(MessageFormatter.format(
                "No Gdi object for handle {0}=0x{1:x}.", new Object[]{index, index}));
        }

        // sort selected objects into the corresponding properties
        switch (record.getKind()) {
            // A new pen record needs its default operand reset and its cached geometry dropped,
            // which refreshPen does.
            case 1:
                penObject = (PdfOperation) record;
                refreshPen();
                break;
            // Clearing strokeState makes the next getStrokeState build the stroke from this
            // record.
            case 2:
                brushObject = (PenRecord) record;
                strokeState = null;
                break;
            case 4:
            case 10:
            case 11:
                // nothing to select
                break;
            // Clearing textFont makes the next getTextFont create the font from this record.
            case 6:
                fontObject = (LogFont) record;
                textFont = null;
                break;
            default:
                throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    /**
     * Moves only the origin; the extent set by setWindowExtent is kept.
     */
    public void setWindowOrigin(PointF2 point) {
        window = new RectangleF2(
            point.getX(),
            point.getY(),
            window.getWidth(),
            window.getHeight());
    }

    /**
     * Keeps the origin and marks the extent as set, so map mode 7 scales by it.
     */
    public void setWindowExtent(SizeF2 size) {
        window = new RectangleF2(
            window.getX(),
            window.getY(),
            size.getWidth(),
            size.getHeight());

        customExtent = true;
    }

    /**
     * Stored in normalized form, e.g. (200, -100) is kept as (100, -100).
     */
    public void setDeviceExtent(SizeF2 size) {
        deviceExtent = normalizeExtent(size);
    }

    /**
     * clone() copies fields shallowly, so the transforms and clip region are copied here; colors,
     * selected records and the cached stroke, geometry and font stay shared with the original.
     */
    public GdiState copy() {

        GdiState state = (GdiState) cloneState();

        if (worldTransform != null) {
            state.worldTransform = worldTransform.copy();
        }

        if (mappingTransform != null) {
            state.mappingTransform = mappingTransform.copy();
        }

        if (clipRegion != null) {
            state.clipRegion = clipRegion.copy();
        }

        return state;
    }

    /**
     * Masks bits 2 and 4 of textAlign: 2 gives the full width and 6 half of it, e.g. 40 for an 80
     * wide text; any other value gives 0. The caller negates the result, so the origin moves left.
     */
    private float horizontalAlignOffset(SizeF2 textSize) {
        // horizontal
        switch (6 & textAlign) {
            case 2:
                // move point to the left edge
                return textSize.getWidth();
            case 6:
                // move point to the middle
                return textSize.getWidth() / 2;
        }

        return 0;
    }

    /**
     * Masks bits 8 and 16: 0 gives the ascent, 8 the negated descent, and 16 or 24 give 0.
     */
    private float verticalAlignOffset(TextFont font) {
        // vertical
        switch (0x18 & textAlign) {
            case 0:
                // ascent
                return font.getAscent();
            case 8:
                // descent
                return -font.getDescent();
        }

        return 0;
    }

    /**
     * outStart is an in/out array whose first point is rewritten in the flipped space. The
     * combined transform is shifted by the alignment offsets, then mirrored axes are undone: a
     * negative element 0 or 3 becomes positive, the start coordinate on that axis changes sign,
     * and element 4 or 5 is multiplied by its own sign. The result is finally rotated around the
     * start by the negated fontObject scale.
     */
    public Matrix2 buildTextTransform(
        PointF2[] outStart,
        SizeF2 textSize,
        TextFont textFont) {

        Matrix2 textMatrix = getWorldTransformCombined().copy();

        // world transform takes location at (0.0, 0.0).
        textMatrix.translate(-horizontalAlignOffset(textSize), verticalAlignOffset(textFont), 0);

        // Holds the signs of the combined matrix; a zero scale element gives sign 0, which
        // collapses that start coordinate to 0.
        float[] worldMatrix = textMatrix.getElements();
        float[] flipXY = new float[]{
            Math.signum(worldMatrix[0]),
            Math.signum(worldMatrix[3]),
            Math.signum(worldMatrix[4]),
            Math.signum(worldMatrix[5])
        };

        // prevent flipping, if scaling in reversed direction
        flipXY[2] = flipXY[0] < 0 ? flipXY[2] : 1;
        // Element 4 or 5 is flipped only when its axis is mirrored, e.g. element 0 = -1.5 and
        // element 4 = -30 give a sign of -1, so element 4 becomes 30; without mirroring the factor
        // is 1.
        flipXY[3] = flipXY[1] < 0 ? flipXY[3] : 1;

        // build transformed origin
        outStart[0] = new PointF2(flipXY[0] * outStart[0].getX(), flipXY[1] * outStart[0].getY());

        // apply plain flipping in case of no rotation and skew
        Matrix2 textTransform = new Matrix2(
            flipXY[0] * worldMatrix[0],
            worldMatrix[1],
            worldMatrix[2],
            flipXY[1] * worldMatrix[3],
            flipXY[2] * worldMatrix[4],
            flipXY[3] * worldMatrix[5]);

        // rotate around the text origin
        textTransform.rotateAt(
            -fontObject.getScale(),
            new PointF2(
                outStart[0].getX(),
                outStart[0].getY() - verticalAlignOffset(textFont)),
            0);

        // The rotation centre takes the vertical alignment offset back out of the start point, so
        // text turns around its unaligned origin.
        return textTransform;
    }

    /**
     * Resets every field to its starting value; the stroke, pen geometry and font are built
     * eagerly so drawing works before any object is selected. Getting the font from FontCatalog
     * may throw.
     */
    private void initDefaults() throws Exception {
        window = MetafileDocument.DEFAULT_BOUNDS;
        bkMode = 2;
        mapMode = 8;
        pen = PdfColor.defaultPen;
        brush = PdfColor.black;
        textAlign = 0;
        textSpacing = 0;
        penWidth = 1;
        drawMode = 1;
        fontHeight = 13;
        joinStyle = 3;
        endCap = 0;
        polyFillMode = 1;
        escapement = 0;
        colorMode = 0;
        arcDirection = 0;
        stretchMode = 4;
        rasterOp = 1;
        worldTransform = new Matrix2();
        clipRegion = null;
        brushObject = new PenRecord();
        penObject = new PdfOperation();
        fontObject = new LogFont();

        // create stroke properties from the brush color
        strokeState = new Pen(brush);
        strokeState.setLineJoin(2);
        strokeState.setStartCap(2);
        strokeState.setEndCap(2);

        // prepare geometry data for the default pen
        penGeometry = new DirectObject(pen);

        // retrieve default font
        textFont = FontCatalog.getInstance().getFont("Microsoft Sans Serif", 12, 0);

        deviceExtent = MetafileDocument.DEFAULT_SIZE;
        customExtent = false;
    }

    /**
     * Only a type 2 pen record gets a default operand: the pen color when bkMode is 2, otherwise
     * transparent. The cached geometry is dropped in every case.
     */
    private void refreshPen() {
        // extract pen color with background transparency
        if (this.penObject != null
            && this.penObject.getType() == 2) {
            this.penObject.setDefaultOperand(
                getBkMode() == 2 ? pen : PdfColor.transparent);
        }

        // pen color or pen object or bk mode changes path geometry
        this.penGeometry = null;
    }

    /**
     * Returns null when fontHeight is 11, so callers must handle a missing stroke.
     */
    public Pen getStrokeState() {

        // actually nothing to draw
        if (fontHeight == 11) {
            return null;
        }

        // This cache is cleared by selecting a kind 2 object, by changing fontHeight, and by
        // setPen and setBkMode.
        return strokeState == null ? (strokeState = brushObject.createPen(getPen())) : strokeState;
    }

    /**
     * The geometry keeps the pen matrix from when it was built; a later change of transform does
     * not reach it until refreshPen clears the cache.
     */
    public PathFill getPenGeometry() {
        return penGeometry != null
            ? penGeometry
            : (penGeometry = penObject.build(buildPenMatrix()));
    }

    /**
     * Builds geometry for any pen record by handle without caching it; the record must be a
     * PdfOperation or the cast fails.
     */
    public PathFill penGeometryFor(int arg) {
        return ((PdfOperation) renderContext.getRecords().getObject(arg))
            .build(buildPenMatrix());
    }

    /**
     * For metafile type 2 the scale is width / 96, e.g. a width of 192 gives 2. Otherwise it
     * inverts the combined scale, e.g. a scale of 0.5 gives 2.
     */
    private Matrix2 buildPenMatrix() {
        Matrix2 transform = new Matrix2();

        switch (renderContext.getMetafile().getMetafileType()) {
            case 2:

                // transform geometry from device resolution to logical units
                // (for strokes)
                float penScale = renderContext.getMetafile().getWidth() / 96.0f;
                transform.scale(penScale, penScale, 0);
                break;
            default:
                // transform geometry from window logical coordinate system
                // to device pixels.
                // device pixel can be bigger than a pt. If so, lineWidth should
                // be scaled down back.
                transform.scale(
                    1.0f / getWorldTransformCombined().getScaleX(),
                    1.0f / getWorldTransformCombined().getScaleY(),
                    0);
                break;
        }

        return transform;
    }

    public LogFont getFontObject() {
        return fontObject;
    }

    /**
     * Created from fontObject on first use and kept until a kind 6 record is selected.
     */
    public TextFont getTextFont() throws Exception {
        // a Gdi font is created as needed.
        return textFont == null ? (textFont = fontObject.createFont()) : textFont;
    }

    public RectangleF2 getWindow() {
        return window;
    }

    /**
     * With bkMode 1 a new color is built from pen on each call; the stored pen is not changed.
     */
    public PdfColor getPen() {
        // in transparent mode set fully transparent pen
        if (bkMode == 1) {
            return new PdfColor(0, pen);
        }

        return pen;
    }

    /**
     * Both the pen operand and the cached stroke depend on the pen color, so both are refreshed.
     */
    public void setPen(PdfColor value) {
        pen = value;
        refreshPen();
        strokeState = null;
    }

    public int getBkMode() {
        return bkMode;
    }

    public void setBkMode(int value) {
        bkMode = value;
        refreshPen();
        strokeState = null;
    }

    /**
     * Changing the brush does not clear strokeState.
     */
    public void setBrush(PdfColor value) {
        brush = value;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * The cached mappingTransform is not cleared; the new mode applies only after
     * updateMappingTransform.
     */
    public void setMapMode(int mode) {
        mapMode = mode;

        // setting map mode resets the device extent.
        deviceExtent = MetafileDocument.DEFAULT_SIZE;
        customExtent = false;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * The stroke cache is cleared only on a real change, so repeated equal heights keep it.
     */
    public void setFontHeight(int fontHeight) {
        if (fontHeight != this.fontHeight) {
            this.fontHeight = fontHeight;
            strokeState = null;
        }
    }

    public int getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(int textSpacing) {
        this.textSpacing = textSpacing;
    }

    /**
     * Built on first use from the current map mode, window and viewport.
     */
    private Matrix2 getMappingTransformOrCreate() {
        if (mappingTransform == null) {
            updateMappingTransform();
        }

        return mappingTransform;
    }

    /**
     * Replaces the cached transform with one built from mapMode and the current extents; the unit
     * modes use fixed scale factors and no translation.
     */
    public void updateMappingTransform() {
        mappingTransform = new Matrix2();
        switch (mapMode) {
            case 1:
                // logical units map directly to points
                break;
            case 2:
                // 0.1 mm to points, y axis up
                mappingTransform.scale(0.28346458f, -0.28346458f, 0);
                break;
            case 3:
                // 0.01 mm to points, y axis up
                mappingTransform.scale(0.028346457f, -0.028346457f, 0);
                break;
            case 4:
                // 0.01 inch to points, y axis up
                mappingTransform.scale(0.71999997f, -0.71999997f, 0);
                break;
            case 5:
                // 0.001 inch to points, y axis up
                mappingTransform.scale(0.072000004f, -0.072000004f, 0);
                break;
            case 6:
                // twips (1/20 point) to points, y axis up
                mappingTransform.scale(0.05f, -0.05f, 0);
                break;
            // Both extents are normalized to equal sizes, e.g. window (1000, -500) becomes (500,
            // -500); with device extent (200, 200) this gives hScale 0.4 and vScale -0.4.
            case 7:
                checkViewport();

                if (customExtent) {
                    // scale uniformly from the window extent to the device extent
                    SizeF2 scale = normalizeExtent(window.getSize());

                    float hScale = scale.getWidth() == 0
                        ? 0.0f
                        : deviceExtent.getWidth() / scale.getWidth();

                    float vScale = scale.getHeight() == 0.0f
                        ? 0.0f
                        : deviceExtent.getHeight() / scale.getHeight();

                    // translate origin
                    mappingTransform.translate(
                        -getWindow().getX() * hScale + renderContext.getWindow().getX(),
                        -getWindow().getY() * vScale + renderContext.getWindow().getY(),
                        0);

                    // scale
                    mappingTransform.scale(hScale, vScale, 0);
                    break;
                }

                // no window extent set: 0.1 mm to points, y axis up
                mappingTransform.scale(0.28346458f, -0.28346458f, 0);
                break;
            // Scales the window onto the viewport, e.g. a 600 wide viewport over a 1200 wide
            // window gives 0.5; a zero window size gives scale 0 instead of a division by zero.
            case 8:
                checkViewport();

                // scale from the window to the viewport
                float hScale = window.getWidth() == 0
                    ? 0.0f
                    : renderContext.getWindow().getWidth() / window.getWidth();

                float vScale = window.getHeight() == 0.0f
                    ? 0.0f
                    : renderContext.getWindow().getHeight() / window.getHeight();

                // translate origin
                mappingTransform.translate(
                    -getWindow().getX() * hScale + renderContext.getWindow().getX(),
                    -getWindow().getY() * vScale + renderContext.getWindow().getY(),
                    0);

                // scale
                mappingTransform.scale(hScale, vScale, 0);

                break;
            default:
                throw new IllegalStateException("Unknown mapping mode.");
        }
    }

    /**
     * Modes 7 and 8 divide by or map onto the viewport, so a zero width or height is rejected
     * before any scale is computed.
     */
    private void checkViewport() {
        if (renderContext.getWindow().getWidth() == 0) {
            throw new IllegalStateException("Viewport width is invalid.");
        }
        if (renderContext.getWindow().getHeight() == 0) {
            throw new IllegalStateException("Viewport height is invalid.");
        }
    }

    /**
     * Returns a new matrix each call, so callers can translate or rotate it without changing the
     * cached mapping transform.
     */
    public Matrix2 getWorldTransformCombined() {

        Matrix2 transform = getMappingTransformOrCreate().copy();
        transform.multiply(worldTransform, 0);

        return transform;
    }

    /**
     * A zero width or height gives extent 0, and a zero component keeps sign 0.
     */
    private static SizeF2 normalizeExtent(SizeF2 fullExtent) {
        float width = Math.abs(fullExtent.getWidth());
        float height = Math.abs(fullExtent.getHeight());

        // use the smaller extent in both directions, keeping their signs
        float extent = width < height ? width : height;

        return new SizeF2(
            Math.signum(fullExtent.getWidth()) * extent,
            Math.signum(fullExtent.getHeight()) * extent);
    }

    /**
     * A null clip is replaced with a new AreaRegion on first read and stored, so later reads
     * return the same object.
     */
    public AreaRegion getClipRegion() {
        if (clipRegion == null) {
            clipRegion = new AreaRegion();
        }

        return clipRegion;
    }

    public void setClipRegion(AreaRegion region) {
        this.clipRegion = region;
    }

    /**
     * The class implements Cloneable, so the checked exception is wrapped in an unchecked one.
     */
    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
