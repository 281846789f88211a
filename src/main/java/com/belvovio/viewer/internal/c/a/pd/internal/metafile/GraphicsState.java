/*
 * Holds the drawing state for a MetafileRenderer: bounds, map mode, colors, text alignment and
 * spacing, quality settings, the world and page transforms, the clip region, and the selected
 * brush, pen and font records. Selected records are turned into drawing objects on demand and
 * cached. selectObject and the color, background-mode and clip-mode setters clear the caches that
 * depend on them. updateMapping builds the page transform from the map mode, bounds, viewport size
 * and the renderer's clip bounds. getTransformMatrix combines that page transform with the world
 * transform for computeDrawTransform and createPageScale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class GraphicsState implements Cloneable {
    /**
     * The renderer supplies object records by handle, the header, and the clip bounds used by
     * updateMapping, checkViewport and createPageScale.
     */
    private MetafileRenderer context;
    /**
     * Replaced by the default bounds in initialize; setBoundsSize moves its x and y, and
     * setBoundsLocation resizes it, each keeping the other pair.
     */
    private Rectangle2 bounds = Rectangle2.Empty.copy();
    private int backgroundMode;
    private int mapMode;
    private DrColor foreColor;
    private DrColor backColor;
    /**
     * Read as two bit groups when placing text: mask 6 picks the horizontal offset and mask 24 the
     * vertical one.
     */
    private int alignment;
    private int charSpacing;
    private int textDirection;
    private int wrapMode;
    private int clipMode;
    private int rasterOp;
    private int compositingMode;
    private int interpolationMode;
    private int smoothingMode;
    private int pixelOffsetMode;
    private int compositingQuality;
    private int textQuality;
    private int filterMode;
    private Matrix2 worldTransform;
    private Matrix2 pageTransform;
    private Region clipPath;
    private PenRecord brush;
    private ObjectRecord pen;
    private MetafileFont font;
    /**
     * Built on demand: cachedBrush comes from brush, cachedPen from pen and cachedFont from font;
     * null means the next getter rebuilds it.
     */
    private Pen cachedBrush;
    private Brush2 cachedPen;
    private DrRectangle cachedFont;
    /**
     * Target extent for map mode 7; reset to the default size by setMapMode and initialize, and
     * overwritten by setViewportOrigin.
     */
    private SizeF2 viewportSize = SizeF2.Empty.copy();
    /**
     * Set only by setBoundsLocation and cleared by setMapMode and initialize; in map mode 7 it
     * chooses the scale computed from bounds and viewport over the fixed scale.
     */
    private boolean dirty;

    GraphicsState(MetafileRenderer context) {
        this.context = context;
        this.initialize();
    }

    public SizeF2 measureString(String stringToMeasure) {
        SizeF2 sizeF = this.getCachedFont().measureText(stringToMeasure).copy();
        // Spacing is added once per character, the last one included: "abc" measured 30 wide with
        // charSpacing 2 gives width 36, and the height is unchanged.
        return new SizeF2(sizeF.getWidth() + stringToMeasure.length() * this.charSpacing, sizeF.getHeight());
    }

    public void selectObject(int index) {
        // A missing handle throws, with the handle shown in both decimal and hex.
        MetafileObject record = this.context.getRecords().getObject(index);
        if (record == null) {
            throw new InvalidOperationException2(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.",
                    new Object[]{Integer.valueOf(index), Integer.valueOf(index)}));
        } else {
            // Types 1, 2 and 6 replace the selected pen, brush or font record and clear only that
            // object's cache; 4, 10 and 11 are accepted with no change; every other type throws.
            switch(record.getObjectType()) {
                case 1:
                    this.pen = (ObjectRecord)record;
                    // Going through invalidateCachedPen also refreshes the secondary color when
                    // the new pen record is of kind 2.
                    this.invalidateCachedPen();
                    return;
                case 2:
                    this.brush = (PenRecord)record;
                    this.cachedBrush = null;
                    return;
                case 3:
                case 5:
                case 7:
                case 8:
                case 9:
                default:
                    throw new InvalidOperationException2("Unknown GDI object type.");
                case 4:
                case 10:
                case 11:
                    return;
                case 6:
                    this.font = (MetafileFont)record;
                    this.cachedFont = null;
            }
        }
    }

    public void setBoundsSize(PointF2 newBoundsSize) {
        // Only x and y change; width, height and the dirty flag are kept as they were.
        this.bounds = new Rectangle2(newBoundsSize.getX(), newBoundsSize.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    public void setBoundsLocation(SizeF2 newBoundsLocation) {
        // Only width and height change; marking dirty makes map mode 7 compute its scale from
        // these bounds on the next updateMapping.
        this.bounds = new Rectangle2(this.bounds.getX(), this.bounds.getY(), newBoundsLocation.getWidth(), newBoundsLocation.getHeight());
        this.dirty = true;
    }

    public void setViewportOrigin(SizeF2 viewportOrigin) {
        // Both components take the smaller magnitude with their own signs, so (300, -200) is
        // stored as (200, -200); the page transform is not rebuilt here.
        GraphicsState.normalizeVector(viewportOrigin.copy()).copyTo(this.viewportSize);
    }

    /**
     * clone is shallow, so the transforms, clip and viewport size are copied to keep in-place
     * changes (such as applyTransform or setViewportOrigin) from reaching the other state. The
     * selected objects and caches stay shared.
     */
    GraphicsState copyState() {
        GraphicsState state = (GraphicsState)this.cloneState();
        if (this.worldTransform != null) {
            state.worldTransform = this.worldTransform.copy();
        }

        if (this.pageTransform != null) {
            state.pageTransform = this.pageTransform.copy();
        }

        if (this.clipPath != null) {
            state.clipPath = this.clipPath.copy();
        }

        state.viewportSize = this.viewportSize.copy();

        return state;
    }

    private float getHorizontalOffset(SizeF2 size) {
        // A mask value of 2 gives the full width, 6 gives half, and 0 or 4 gives no shift; for
        // example, width 40 with alignment 6 gives 20.
        switch(6 & this.alignment) {
            case 2:
                return size.getWidth();
            case 6:
                return size.getWidth() / 2.0F;
            default:
                return 0.0F;
        }
    }

    private float getVerticalOffset(DrRectangle metrics) {
        // A mask value of 0 shifts by the ascent, 8 by minus the descent, and 16 or 24 not at all.
        switch(24 & this.alignment) {
            case 0:
                return metrics.getAscent();
            case 8:
                return -metrics.getDescent();
            default:
                return 0.0F;
        }
    }

    Matrix2 computeDrawTransform(PointF2[] pos, SizeF2 scale, DrRectangle metrics) {
        Matrix2 matrix = this.getTransformMatrix().copy();
        // The vertical shift takes the sign of M22, so it points the same way on the page whether
        // or not the mapping flips y.
        matrix.translate(-this.getHorizontalOffset(scale.copy()), MathHelper.sign(matrix.getM22()) * this.getVerticalOffset(metrics), 0);
        float[] m = matrix.getElements();
        // Signs of the scale and offset parts, used to keep the text upright
        int[] k = new int[]{(int)Math.signum(m[0]), (int)Math.signum(m[3]), (int)Math.signum(m[4]), (int)Math.signum(m[5])};
        // An offset's sign is kept only when the matching scale sign is negative, which turns that
        // offset positive; otherwise the offset is left unchanged. For example, m = (-2, 0, 0, 3,
        // 10, -5) gives k = (-1, 1, 1, 1) and the matrix (2, 0, 0, 3, 10, -5), and pos (4, 6)
        // becomes (-4, 6).
        k[2] = k[0] < 0 ? k[2] : 1;
        k[3] = k[1] < 0 ? k[3] : 1;
        // pos is changed in place, so the caller reads back the mirrored point.
        pos[0] = new PointF2(k[0] * pos[0].getX(), k[1] * pos[0].getY());
        Matrix2 m2 = new Matrix2(k[0] * m[0], m[1], m[2], k[1] * m[3], k[2] * m[4], k[3] * m[5]);
        // The pivot is taken from the already mirrored point, so pos[0] must be updated first; the
        // escapement angle is negated and multiplied by the sign of its y.
        m2.rotateAt(-this.font.getEscapement() * MathHelper.sign(pos[0].getY()), new PointF2(pos[0].getX(), pos[0].getY() - this.getVerticalOffset(metrics)), 0);
        return m2;
    }

    private void initialize() {
        Metafile2.DEFAULT_BOUNDS.copyTo(this.bounds);
        this.backgroundMode = 2;
        this.mapMode = 8;
        this.foreColor = DrColor.WHITE;
        this.backColor = DrColor.BLACK;
        this.alignment = 0;
        this.charSpacing = 0;
        this.textDirection = 1;
        this.wrapMode = 1;
        this.clipMode = 13;
        this.rasterOp = 3;
        this.compositingMode = 0;
        this.interpolationMode = 1;
        this.smoothingMode = 0;
        this.pixelOffsetMode = 0;
        this.compositingQuality = 0;
        this.textQuality = 4;
        this.filterMode = 1;
        this.worldTransform = new Matrix2();
        this.clipPath = null;
        this.brush = new PenRecord();
        this.pen = new ObjectRecord();
        this.font = new MetafileFont();
        // The brush and pen caches are prebuilt from backColor and foreColor, so getBrush and
        // getPen return them until a selection, color or mode change clears them.
        this.cachedBrush = new Pen(this.backColor);
        this.cachedBrush.setLineJoin(2);
        this.cachedBrush.setStartCap(2);
        this.cachedBrush.setEndCap(2);
        this.cachedPen = new SolidBrush2(this.foreColor);
        // The font is created up front so measureString and getCachedFont work before any font
        // record is selected.
        this.cachedFont = SystemFontResolver.getInstance().createFont("Microsoft Sans Serif", 12.0F, 0);
        Metafile2.DEFAULT_SIZE.copyTo(this.viewportSize);
        this.dirty = false;
    }

    private void invalidateCachedPen() {
        // For a pen record of kind 2, the secondary color follows foreColor when background mode
        // is 2 and is empty otherwise; this runs on every pen selection and every color or
        // background-mode change.
        if (this.pen != null && this.pen.getKind() == 2) {
            DrColor backgroundColor = this.getBackgroundMode() == 2 ? this.foreColor : DrColor.EMPTY;
            this.pen.setSecondaryColor(backgroundColor);
        }

        this.cachedPen = null;
    }

    Pen getBrush() {
        // Clip mode 11 returns null without touching the cache; callers must handle a null result.
        if (this.clipMode == 11) {
            return null;
        } else {
            if (this.cachedBrush == null) {
                // Built with getEffectiveColor, so foreColor and background mode feed the cached
                // object, and their setters clear it.
                this.cachedBrush = this.brush.createBrush(this.getEffectiveColor());
            }

            return this.cachedBrush;
        }
    }

    Brush2 getPen() {
        if (this.cachedPen == null) {
            // The page scale is captured when the object is built; later transform changes do not
            // rebuild this cached object.
            this.cachedPen = this.pen.createObject(this.createPageScale());
        }

        return this.cachedPen;
    }

    Brush2 getPenByHandle(int handle) {
        // Builds a new object for the handle on each call, without caching it or changing the
        // selection; the record must be an ObjectRecord.
        ObjectRecord record = (ObjectRecord)this.context.getRecords().getObject(handle);
        return record.createObject(this.createPageScale());
    }

    private Matrix2 createPageScale() {
        Matrix2 m = new Matrix2();
        // Header type 2 scales uniformly by widthInches/96, so 192 gives 2. Other types undo the
        // current x and y scale: M11 = 2 and M22 = -4 give (0.5, -0.25). A zero element yields an
        // infinite float factor rather than an exception.
        switch(this.context.getHeader().getType()) {
            case 2:
                float k = this.context.getHeader().getWidthInches() / 96.0F;
                m.scale(k, k, 0);
                break;
            default:
                m.scale(1.0F / this.getTransformMatrix().getM11(), 1.0F / this.getTransformMatrix().getM22(), 0);
        }

        return m;
    }

    MetafileFont getFontObject() {
        return this.font;
    }

    DrRectangle getCachedFont() {
        if (this.cachedFont == null) {
            this.cachedFont = this.font.createFont();
        }

        return this.cachedFont;
    }

    Rectangle2 getBounds() {
        return this.bounds;
    }

    DrColor getEffectiveColor() {
        // In background mode 1, foreColor is passed through a DrColor built with a leading 0;
        // every other mode uses foreColor itself.
        return this.backgroundMode == 1 ? new DrColor(0, this.foreColor) : this.foreColor;
    }

    public void setForeColor(DrColor newForeColor) {
        this.foreColor = newForeColor;
        this.invalidateCachedPen();
        this.cachedBrush = null;
    }

    int getBackgroundMode() {
        return this.backgroundMode;
    }

    public void setBackgroundMode(int newBackgroundMode) {
        this.backgroundMode = newBackgroundMode;
        // Background mode feeds both the pen's secondary color and the effective brush color, so
        // both caches are cleared.
        this.invalidateCachedPen();
        this.cachedBrush = null;
    }

    DrColor getBackColor() {
        return this.backColor;
    }

    public void setBackColor(DrColor newBackColor) {
        // No cache reads backColor after initialize, so nothing is cleared here.
        this.backColor = newBackColor;
    }

    int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int newAlignment) {
        this.alignment = newAlignment;
    }

    int getMapMode() {
        return this.mapMode;
    }

    public void setMapMode(int newMapMode) {
        this.mapMode = newMapMode;
        // Discards any viewport size and bounds flag set earlier; pageTransform itself stays as it
        // is until updateMapping runs.
        Metafile2.DEFAULT_SIZE.copyTo(this.viewportSize);
        this.dirty = false;
    }

    int getTextDirection() {
        return this.textDirection;
    }

    public void setTextDirection(int newTextDirection) {
        this.textDirection = newTextDirection;
    }

    int getWrapMode() {
        return this.wrapMode;
    }

    public void setWrapMode(int newWrapMode) {
        this.wrapMode = newWrapMode;
    }

    int getClipMode() {
        return this.clipMode;
    }

    public void setClipMode(int newClipMode) {
        // Only a real change clears the brush cache, since getBrush depends on whether clip mode
        // is 11.
        if (newClipMode != this.clipMode) {
            this.clipMode = newClipMode;
            this.cachedBrush = null;
        }
    }

    int getRasterOp() {
        return this.rasterOp;
    }

    public void setRasterOp(int newRasterOp) {
        this.rasterOp = newRasterOp;
    }

    int getCharSpacing() {
        return this.charSpacing;
    }

    public void setCharSpacing(int newCharSpacing) {
        this.charSpacing = newCharSpacing;
    }

    int getCompositingMode() {
        return this.compositingMode;
    }

    public void setCompositingMode(int newCompositingMode) {
        this.compositingMode = newCompositingMode;
    }

    int getInterpolationMode() {
        return this.interpolationMode;
    }

    public void setInterpolationMode(int newInterpolationMode) {
        this.interpolationMode = newInterpolationMode;
    }

    int getSmoothingMode() {
        return this.smoothingMode;
    }

    public void setSmoothingMode(int newSmoothingMode) {
        this.smoothingMode = newSmoothingMode;
    }

    int getPixelOffsetMode() {
        return this.pixelOffsetMode;
    }

    public void setPixelOffsetMode(int newPixelOffsetMode) {
        this.pixelOffsetMode = newPixelOffsetMode;
    }

    int getTextQuality() {
        return this.textQuality;
    }

    public void setTextQuality(int newTextRenderingHint) {
        this.textQuality = newTextRenderingHint;
    }

    int getCompositingQuality() {
        return this.compositingQuality;
    }

    public void setCompositingQuality(int newCompositingQuality) {
        this.compositingQuality = newCompositingQuality;
    }

    int getFilterMode() {
        return this.filterMode;
    }

    public void setFilterMode(int newFilterMode) {
        this.filterMode = newFilterMode;
    }

    private Matrix2 getPageTransform() {
        // The mapping is built on first use only; later changes to map mode, bounds, viewport or
        // clip bounds show up only after an explicit updateMapping call.
        if (this.pageTransform == null) {
            this.updateMapping();
        }

        return this.pageTransform;
    }

    public void updateMapping() {
        this.pageTransform = new Matrix2();
        // Mode 1 stays identity, modes 2 to 6 use fixed scales with y negated, and unknown modes
        // throw.
        switch(this.mapMode) {
            case 1:
                break;
            case 2:
                this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
                break;
            case 3:
                this.pageTransform.scale(0.028346457F, -0.028346457F, 0);
                break;
            case 4:
                this.pageTransform.scale(0.71999997F, -0.71999997F, 0);
                break;
            case 5:
                this.pageTransform.scale(0.072000004F, -0.072000004F, 0);
                break;
            case 6:
                this.pageTransform.scale(0.05F, -0.05F, 0);
                break;
            case 7:
                // Throws if the renderer's clip bounds have zero width or height, before any scale
                // is computed.
                this.checkViewport();
                if (this.dirty) {
                    // normalizeVector brings the bounds size to equal magnitudes like the
                    // viewport; a zero side gives scale 0 instead of a division by zero.
                    SizeF2 bounds = GraphicsState.normalizeVector(this.bounds.getSize().copy()).copy();
                    float scaleX = bounds.getWidth() == 0.0F ? 0.0F : this.viewportSize.getWidth() / bounds.getWidth();
                    float scaleY = bounds.getHeight() == 0.0F ? 0.0F : this.viewportSize.getHeight() / bounds.getHeight();
                    this.pageTransform.translate(-this.getBounds().getX() * scaleX + this.context.getClipBounds().getX(), -this.getBounds().getY() * scaleY + this.context.getClipBounds().getY(), 0);
                    this.pageTransform.scale(scaleX, scaleY, 0);
                } else {
                    // Without a setBoundsLocation call since the last reset, mode 7 uses the same
                    // fixed scale as mode 2.
                    this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
                }
                break;
            case 8:
                this.checkViewport();
                {
                    // Mode 8 scales the raw bounds to the clip bounds per axis, with no viewport
                    // or dirty check; for example, bounds (10, 20, 100, 50) and clip bounds (0, 0,
                    // 200, 100) give scale (2, 2) and translation (-20, -40).
                    float scaleX = this.bounds.getWidth() == 0.0F ? 0.0F : this.context.getClipBounds().getWidth() / this.bounds.getWidth();
                    float scaleY = this.bounds.getHeight() == 0.0F ? 0.0F : this.context.getClipBounds().getHeight() / this.bounds.getHeight();
                    this.pageTransform.translate(-this.getBounds().getX() * scaleX + this.context.getClipBounds().getX(), -this.getBounds().getY() * scaleY + this.context.getClipBounds().getY(), 0);
                    this.pageTransform.scale(scaleX, scaleY, 0);
                }
                break;
            default:
                throw new InvalidOperationException2("Unknown mapping mode.");
        }

    }

    private void checkViewport() {
        if (this.context.getClipBounds().getWidth() == 0.0F) {
            throw new InvalidOperationException2("Viewport width is invalid.");
        } else if (this.context.getClipBounds().getHeight() == 0.0F) {
            throw new InvalidOperationException2("Viewport height is invalid.");
        }
    }

    Matrix2 getTransformMatrix() {
        // Copied first because multiply changes the matrix in place and the page transform is
        // cached.
        Matrix2 matrix = this.getPageTransform().copy();
        matrix.multiply(this.worldTransform, 0);
        return matrix;
    }

    public void setWorldTransform(Matrix2 newWorldTransform) {
        // The matrix is stored, not copied, so applyTransform modes 2 and 3 later change the
        // caller's object too.
        this.worldTransform = newWorldTransform;
    }

    public void applyTransform(Matrix2 m, int transformOperation) {
        // 1 resets to identity, 2 and 3 multiply m in with order 0 or 1, and 4 replaces the matrix
        // with m; any other value does nothing.
        switch(transformOperation) {
            case 1:
                this.worldTransform = new Matrix2();
                break;
            case 2:
                this.worldTransform.multiply(m, 0);
                break;
            case 3:
                this.worldTransform.multiply(m, 1);
                break;
            case 4:
                this.setWorldTransform(m);
        }

    }

    private static SizeF2 normalizeVector(SizeF2 size) {
        // For example, (-5, 3) gives (-3, 3), and (0, 7) gives (0, 0) because the smaller
        // magnitude is 0.
        float minValue = Math.abs(size.getWidth()) < Math.abs(size.getHeight()) ? Math.abs(size.getWidth()) : Math.abs(size.getHeight());
        float newWidth = Math.signum(size.getWidth()) * minValue;
        float newHeight = Math.signum(size.getHeight()) * minValue;
        return new SizeF2(newWidth, newHeight);
    }

    Region getClipPath() {
        // Creates an empty region on demand, so hasClipPath is true after the first call; check
        // hasClipPath first to tell "no clip" apart from an empty one.
        if (this.clipPath == null) {
            this.clipPath = new Region();
        }

        return this.clipPath;
    }

    public void setClipPath(Region newClipPath) {
        this.clipPath = newClipPath;
    }

    boolean hasClipPath() {
        return this.clipPath != null;
    }

    protected Object cloneState() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
