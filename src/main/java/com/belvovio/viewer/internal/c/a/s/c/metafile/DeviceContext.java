/*
 * Holds the drawing state that metafile records change while they are replayed: window origin and
 * extent, mapping mode, world matrix, text and background colours, the selected pen, brush and
 * font, and a clip path. Records select objects through selectObject, which looks handles up in
 * the parser's record table, and other records use the setters. Drawing code then reads getStroke,
 * getFillBrush, getFontFace and getCombinedMatrix, which build pen, brush, font and mapping
 * objects lazily and cache them. Setters that affect a cached object null it, so the next read
 * rebuilds it. copy() gives a snapshot whose matrices, clip path and page size are separate
 * objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.color.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DeviceContext implements Cloneable {
    private final MetafileParser metaContext;
    private final Metafile2 metafile;
    /**
     * Window rectangle: X and Y are the window origin, and width and height are the window extent
     * that mapping modes 7 and 8 scale onto the bounds.
     */
    private RectangleF2 viewTransform = RectangleF2.EMPTY.copy();
    private int backgroundMode;
    private int mapMode;
    private Color2 textColor;
    private Color2 backgroundColor;
    private int extraSpacing;
    private int charSpacing;
    private int textAlign;
    private int textJustify;
    private int drawMode;
    private int ropMode;
    private int clipMode;
    private int rotation;
    private int saveDepth;
    private int layoutFlags;
    private int fontKind;
    private int extraBytes;
    private int refCount;
    private Matrix2 worldMatrix;
    private Matrix2 mappingMatrix;
    private ColorMatrix2 clipPath;
    private GdiPen currentPen;
    private GdiBrush currentBrush;
    private FontRecord currentFont;
    /**
     * strokePen, fillBrush and fontFace are caches built on demand from the selected pen, brush
     * and font; null means the next getter call rebuilds them.
     */
    private StyledPen strokePen;
    private StrokeBase fillBrush;
    private FontFace fontFace;
    /**
     * Target size for mapping mode 7. initialize and setMapMode reset it from the metafile's
     * default size, and applyViewSize overwrites it.
     */
    private SizeF2 pageSize = SizeF2.empty.duplicate();
    /**
     * Becomes true when setWindowExtent runs and false on initialize or setMapMode. In mode 7 it
     * chooses window-to-page scaling over the fixed tenth-millimetre scale.
     */
    private boolean mappingDirty;
    /**
     * Rectangle stored by setViewTransform and handed out only as copies.
     */
    private RectangleF2 worldTransform = new RectangleF2();

    public DeviceContext(
            MetafileParser metaContext, Metafile2
            metafileInfo
    ) {
        // Checked before initialize, which reads the metafile's default size into pageSize.
        if (metafileInfo == null) {
            throw new ArgumentNullException3("metafileInfo");
        }

        this.metaContext = metaContext;
        metafile = metafileInfo;
        initialize();
    }

    /**
     * Adds charSpacing once per character to the font's measured width and keeps the height. For
     * example, a measured width of 30 for "abc" with charSpacing 2 gives 36.
     */
    public final SizeF2 measureText(String text) {
        SizeF2 size = getFontFace().measureString(text).duplicate();
        return new SizeF2(size.getWidth() + (text.length() * charSpacing), size.getHeight());
    }

    /**
     * A handle with no record throws ImageFormatException; the message shows the handle in decimal
     * and in hex.
     */
    public final void selectObject(int index) {
        RecordSink newObj = metaContext.getRecords().findByHandle(index);
        if (newObj == null) {
            throw new ImageFormatException(StringUtil.format(
                    "No Gdi object for handle {0}=0x{1:x}.", index, index
            ));
        }
        // Dispatches on the type code from getCurrentX: 2 is a pen, 1 a brush and 6 a font. Codes
        // 4 and 10 (GdiRegion and GdiPalette) and 11 are accepted without changing state, and any
        // other code throws.
        switch (newObj.getCurrentX()) {
            case 2:
                currentPen = (GdiPen) newObj;
                // Drops the cached stroke so getStroke rebuilds it from the new pen.
                strokePen = null;
                break;
            case 1:
                currentBrush = (GdiBrush) newObj;
                // Gives the new brush the hatch colour for the current background mode and drops
                // the cached fill.
                updateBrushColor();
                break;
            case 6:
                currentFont = (FontRecord) newObj;
                // Cleared so getFontFace builds a face from the new font record.
                fontFace = null;
                break;
            case 4:
            case 10:
            case 11:
                break;
            default:
                throw new ImageFormatException("Unknown GDI object type.");
        }
    }

    /**
     * Replaces only the origin and keeps the extent; unlike setWindowExtent, it leaves
     * mappingDirty alone.
     */
    public final void setWindowOrigin(FloatPoint pointF) {
        viewTransform = new RectangleF2(pointF.getX(), pointF.getY(),
                viewTransform.getWidth(),
                viewTransform.getHeight()
        );
    }

    public final void setWindowExtent(
            SizeF2 sizeF
    ) {
        viewTransform = new RectangleF2(viewTransform.getX(), viewTransform.getY(),
                sizeF.getWidth(),
                sizeF.getHeight()
        );
        // From now on, mode 7 scales the window extent onto pageSize.
        mappingDirty = true;
    }

    public final void applyViewSize(
            SizeF2 value
    ) {
        // Stores the size with both sides set to the smaller magnitude, each keeping its sign; for
        // example, (800, -600) becomes (600, -600).
        normalizeSize(value.duplicate()).copyTo(pageSize);
    }

    /**
     * Starts from a field-by-field clone, so pen, brush, font, colours, viewTransform and
     * worldTransform still refer to the original's objects. Only the matrices, clip path and page
     * size are duplicated, because those are changed in place through concatenate, copyTo or
     * getClipPath.
     */
    public final DeviceContext copy() {
        DeviceContext copy = (DeviceContext) cloneObject();
        if (worldMatrix != null) {
            copy.worldMatrix = worldMatrix.copy();
        }
        if (mappingMatrix != null) {
            copy.mappingMatrix = mappingMatrix.copy();
        }
        if (clipPath != null) {
            copy.clipPath = clipPath.copy();
        }
        copy.pageSize = pageSize.duplicate();
        return copy;
    }

    /**
     * Sets the defaults: background mode 2, map mode 8, white text on black, draw mode 13, an
     * identity world matrix, no clip path, fresh default pen, brush and font records, and a
     * 12-point registry font. It also prebuilds the stroke and fill caches.
     */
    private void initialize() {
        Metafile2.defaultBounds.copyTo(viewTransform);
        backgroundMode = 2;
        mapMode = 8;
        textColor = Color2.White;
        backgroundColor = Color2.Black;
        extraSpacing = 0;
        charSpacing = 0;
        textAlign = 1;
        textJustify = 1;
        drawMode = 13;
        ropMode = 3;
        clipMode = 0;
        rotation = 1;
        saveDepth = 0;
        layoutFlags = 0;
        fontKind = 0;
        extraBytes = 4;
        refCount = 1;
        worldMatrix = new Matrix2();
        clipPath = null;
        currentPen = new GdiPen();
        currentBrush = new GdiBrush();
        currentFont = new FontRecord();
        strokePen = new StyledPen(backgroundColor);
        strokePen.setDashCap(2);
        strokePen.setStartCap(2);
        strokePen.setLineJoin(2);
        fillBrush = new BrushHolder(textColor);
        fontFace = FontRegistry2.getInstance().create("Microsoft Sans Serif", 12.0f,
                0
        );
        // pageSize starts at the metafile's default size with mappingDirty false, the same state
        // setMapMode restores.
        metafile.getDefaultSize().copyTo(pageSize);
        mappingDirty = false;
    }

    /**
     * For a hatched brush (style 2), the hatch's second colour is the text colour in background
     * mode 2 and transparent in any other mode.
     */
    private void updateBrushColor() {
        if (currentBrush != null && currentBrush.getStyle() == 2) {
            currentBrush.setHatchColor(
                    getBackgroundMode() == 2 ? textColor : Color2.Transparent
            );
        }
        // Clears the fill cache for every brush style, so the next getFillBrush reflects the
        // current colours.
        fillBrush = null;
    }

    public final StyledPen getStroke() {
        // Draw mode 11 yields no stroke, and callers get null instead of a pen.
        if (drawMode == 11) {
            return null;
        }
        if (strokePen == null) {
            // Built with the effective text colour, which a hatched pen uses as its second colour.
            strokePen = currentPen.createPen(getEffectiveTextColor());
        }
        return strokePen;
    }

    /**
     * The cache stays valid until a brush is selected or the text colour or background mode
     * changes. If createShape returns null (brush style 1), the cache stays null and each call
     * asks again.
     */
    public final StrokeBase getFillBrush() {
        if (fillBrush == null) {
            fillBrush = currentBrush.createShape(createBrushTransform());
        }
        return fillBrush;
    }

    /**
     * Builds a shape for any brush handle without selecting it or touching the fill cache; the
     * record found must be a GdiBrush or the cast fails.
     */
    public final StrokeBase createBrushShape(int index) {
        GdiBrush brush = (GdiBrush) metaContext.getRecords().findByHandle(
                index
        );
        return brush.createShape(createBrushTransform());
    }

    /**
     * For metafile type 2, the brush is scaled by dpiX/96, so 192 dpi gives 2. Otherwise it is
     * scaled by the inverse of the combined matrix's scale, so factors 4 and 2 give 0.25 and 0.5.
     */
    private Matrix2 createBrushTransform() {
        Matrix2 transform = new Matrix2();
        switch (metaContext.getMetafile().getType()) {
            case 2:
                float scale = metaContext.getMetafile().getDpiX() / 96.0f;
                transform.scale(scale, scale, 0);
                break;
            default:
                transform.scale(1.0f / getCombinedMatrix().getScaleX(),
                        1.0f / getCombinedMatrix().getScaleY(),
                        0
                );
                break;
        }
        return transform;
    }

    public final FontRecord getCurrentFont() {
        return currentFont;
    }

    public final FontFace getFontFace() {
        if (fontFace == null) {
            // Built from the selected font record on first use after selectObject clears it.
            fontFace = currentFont.createFont();
        }
        return fontFace;
    }

    /**
     * Returns the live rectangle. setWindowOrigin and setWindowExtent replace it with a new object
     * rather than edit it.
     */
    public final RectangleF2 getViewTransform() {
        return viewTransform;
    }

    public final Color2 getEffectiveTextColor() {
        // In background mode 1, the colour is rebuilt from 0 and textColor; every other mode
        // returns textColor itself.
        if (backgroundMode == 1) {
            return new Color2(0, textColor);
        }
        return textColor;
    }

    /**
     * Refreshes the brush hatch colour and drops both the stroke and fill caches, since both are
     * built from the text colour.
     */
    public final void setTextColor(Color2 value) {
        textColor = value;
        updateBrushColor();
        strokePen = null;
    }

    public final int getBackgroundMode() {
        return backgroundMode;
    }

    /**
     * The background mode decides both the hatch colour and the effective text colour, so both
     * caches are dropped.
     */
    public final void setBackgroundMode(int value) {
        backgroundMode = value;
        updateBrushColor();
        strokePen = null;
    }

    public final Color2 getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(Color2 value) {
        backgroundColor = value;
    }

    public final int getExtraSpacing() {
        return extraSpacing;
    }

    public final void setExtraSpacing(int value) {
        extraSpacing = value;
    }

    /**
     * Does not rebuild mappingMatrix, because only updateMappingMatrix replaces the cached matrix.
     * It resets pageSize and mappingDirty the same way initialize does.
     */
    public final void setMapMode(int value) {
        mapMode = value;
        metafile.getDefaultSize().copyTo(pageSize);
        mappingDirty = false;
    }

    public final int getTextAlign() {
        return textAlign;
    }

    public final void setTextAlign(int value) {
        textAlign = value;
    }

    public final void setTextJustify(int value) {
        textJustify = value;
    }

    public final int getDrawMode() {
        return drawMode;
    }

    public final void setDrawMode(int value) {
        // Only an actual change drops the stroke cache; getStroke checks for draw mode 11 on every
        // call.
        if (value != drawMode) {
            drawMode = value;
            this.strokePen = null;
        }
    }

    public final void setRopMode(int value) {
        ropMode = value;
    }

    public final int getCharSpacing() {
        return charSpacing;
    }

    public final void setCharSpacing(int value) {
        charSpacing = value;
    }

    public final RectangleF2 getWorldTransformCopy() {
        // Returns a copy, so callers cannot alter the stored rectangle.
        return worldTransform.copy();
    }

    public final void setViewTransform(
            RectangleF2 rectangleF
    ) {
        // Stores a copy into worldTransform; viewTransform is not touched.
        worldTransform = rectangleF.copy();
    }

    /**
     * Builds the mapping matrix on first use; later calls reuse it until updateMappingMatrix
     * replaces it.
     */
    private Matrix2 ensureMappingMatrix() {
        if (mappingMatrix == null) {
            updateMappingMatrix();
        }
        return mappingMatrix;
    }

    /**
     * Maps logical units per mapping mode. Mode 1 is identity. Modes 2 to 5 use fixed
     * unit-to-point scales with Y negated, and mode 6 scales by 0.05 with Y negated. Modes 7 and 8
     * fit the window onto the parser's bounds, and any other mode throws.
     */
    public final void updateMappingMatrix() {
        mappingMatrix = new Matrix2();
        switch (mapMode) {
            case 1:
                break;
            case 2:
                mappingMatrix.scale(Units.pointsPerTenthMillimeter(),
                        -Units.pointsPerTenthMillimeter(),
                        0
                );
                break;
            case 3:
                mappingMatrix.scale(Units.pointsPerHundredthMillimeter(),
                        -Units.pointsPerHundredthMillimeter(),
                        0
                );
                break;
            case 4:
                mappingMatrix.scale(Units.pointsPerHundredthInch(),
                        -Units.pointsPerHundredthInch(),
                        0
                );
                break;
            case 5:
                mappingMatrix.scale(Units.pointsPerThousandthInch(),
                        -Units.pointsPerThousandthInch(),
                        0
                );
                break;
            case 6:

                mappingMatrix.scale((float) 0.05, -(float) 0.05, 0);
                break;
            case 7:
                validateViewport();
                // If setWindowExtent has not run since the last setMapMode, mode 7 uses the same
                // scale as mode 2.
                if (!mappingDirty) {
                    mappingMatrix.scale(Units.pointsPerTenthMillimeter(),
                            -Units.pointsPerTenthMillimeter(),
                            0
                    );
                } else {
                    // The window extent is normalised to equal magnitudes first. For example,
                    // pageSize 600x600 and window 300x-200 become 200x-200, giving scaleX 3 and
                    // scaleY -3.
                    SizeF2 whSize = normalizeSize(viewTransform.getSize().duplicate()).duplicate();

                    // A zero side gives a scale of 0 instead of a division by zero.
                    float scaleX = whSize.getWidth() == 0 ? 0 : pageSize.getWidth() / whSize.getWidth();
                    float scaleY = whSize.getHeight() == 0 ? 0 : pageSize.getHeight() / whSize.getHeight();
                    // The offset is -windowOrigin*scale + boundsOrigin, which puts the window
                    // origin on the bounds' origin once a point has been scaled.
                    mappingMatrix.translate(
                            -getViewTransform().getX() * scaleX + metaContext.getBounds().getX(),
                            -getViewTransform().getY() * scaleY + metaContext.getBounds().getY(),
                            0);
                    mappingMatrix.scale(scaleX, scaleY, 0);
                }
                break;
            case 8:
                validateViewport();
                // For example, bounds width 800 with window X 100 and width 400 gives scaleX 2 and
                // an X offset of -200 plus the bounds' X. Window X 100 then lands on the bounds'
                // left edge and X 500 on the right edge.
                float scaleX = viewTransform.getWidth() == 0 ? 0 : metaContext.getBounds().getWidth() / viewTransform.getWidth();
                float scaleY = viewTransform.getHeight() == 0 ? 0 : metaContext.getBounds().getHeight() /
                        viewTransform.getHeight();
                mappingMatrix.translate(
                        -getViewTransform().getX() * scaleX + metaContext.getBounds().getX(),
                        -getViewTransform().getY() * scaleY + metaContext.getBounds().getY(),
                        0
                );
                mappingMatrix.scale(scaleX, scaleY, 0);
                break;
            default:
                throw new ImageFormatException("Unknown mapping mode.");
        }
    }

    /**
     * Called by modes 7 and 8 before any scale is computed; a zero bounds width or height throws
     * ImageFormatException.
     */
    private void validateViewport() {
        if (metaContext.getBounds().getWidth() == 0) {
            throw new ImageFormatException("Viewport width is invalid.");
        }
        if (metaContext.getBounds().getHeight() == 0) {
            throw new ImageFormatException("Viewport height is invalid.");
        }
    }

    /**
     * Works on a copy of the cached mapping matrix, so concatenating the world matrix leaves the
     * cache unchanged.
     */
    public final Matrix2 getCombinedMatrix() {
        Matrix2 combinedTransform = ensureMappingMatrix().copy();
        combinedTransform.concatenate(worldMatrix, 0);
        return combinedTransform;
    }

    public final void setWorldMatrix(
            Matrix2 matrix
    ) {
        // Keeps the given object, not a copy; modes 2 and 3 of modifyWorldTransform then
        // concatenate into that same object.
        worldMatrix = matrix;
    }

    public final void modifyWorldTransform(
            Matrix2 matrix, int mode
    ) {
        // Mode 1 resets to identity and ignores the matrix. Modes 2 and 3 concatenate with order
        // argument 0 and 1, mode 4 replaces the matrix, and any other mode does nothing.
        switch (mode) {
            case 1:
                worldMatrix = new Matrix2();
                break;
            case 2:
                worldMatrix.concatenate(matrix, 0);
                break;
            case 3:
                worldMatrix.concatenate(matrix, 1);
                break;
            case 4:
                setWorldMatrix(matrix);
                break;
        }
    }

    /**
     * Sets both sides to the smaller absolute value while keeping each side's sign; for example,
     * (300, -200) becomes (200, -200).
     */
    private static SizeF2 normalizeSize(
            SizeF2 value
    ) {
        float absX = MathUtils.absFloat(value.getWidth());
        float absY = MathUtils.absFloat(value.getHeight());
        float minValue = absX < absY ? absX : absY;
        absX = MathUtils.signFloat(value.getWidth()) * minValue;
        absY = MathUtils.signFloat(value.getHeight()) * minValue;
        return new SizeF2(absX, absY);
    }

    public final ColorMatrix2 getClipPath() {
        // Creates an empty clip path on first access; hasClipPath tests for one without creating
        // it.
        if (clipPath == null) {
            clipPath = new ColorMatrix2();
        }
        return clipPath;
    }

    public final void setClipPath(ColorMatrix2 value) {
        clipPath = value;
    }

    public final boolean hasClipPath() {
        return clipPath != null;
    }

    /**
     * The class implements Cloneable; the checked exception from clone is wrapped as
     * IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
