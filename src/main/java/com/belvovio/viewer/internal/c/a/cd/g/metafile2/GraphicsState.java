/*
 * Holds the mutable drawing state of a MetafileRenderer: window origin and extent, mapping mode,
 * colors, numeric modes, the world transform, the clip region and the selected objects. Objects
 * selected by handle are turned into a Pen (getBrushRaster), a Brush2 (getOutlineTransform) and a
 * TextMeasure font (getFontFace) on first use. Those caches are cleared by the setters whose
 * values feed them. The page transform is derived from the mapping mode, the window and the
 * renderer's clip bounds, and getWorldMatrix combines it with the world transform.
 * copyGraphicsState takes a snapshot whose mutable matrices and sizes are separate from the live
 * state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class GraphicsState {
    private MetafileRenderer metafile;

    /**
     * The field initializer creates the rectangle that initDefaults fills through copyTo;
     * setWindowSize and setWindowExtent later replace it with a new object rather than changing
     * it.
     */
    private FloatRectangle window = FloatRectangle.Empty.copy(); //{Wx, Wy, Ww, Wh}
    private int bkMode;
    private int mapMode;
    private Color2 textColor;
    private Color2 bkColor;
    private int polyFillMode;
    private int charExtra;
    private int textAlign;
    private int stretchMode;
    private int polygonState;
    private int rasterOp;
    private int clipRegionMode;
    private int miterFlag;
    private int arcDirection;
    private int worldTransformFlag;
    private int graphicsModeFlag;
    private int penStyle;
    private int lineJoin;
    private Matrix2 worldTransform;
    private Matrix2 pageTransform;
    private DefaultGraphics clipRegion;
    private AllocatorFactory brushObject;
    private ObjectRecord penObject;
    private FontObject fontObject;
    private Pen brushRaster;
    private Brush2 outlineTransform;
    private TextMeasure font;
    private FloatDimension viewportSize = FloatDimension.Empty.copy();
    /**
     * Set true by setWindowExtent and false by setMapMode and initDefaults; in ISOTROPIC mode it
     * decides between window-fitted scaling and the fixed scale.
     */
    private boolean needsRefresh;

    GraphicsState(MetafileRenderer metafile) {
        this.metafile = metafile;
        initDefaults();
    }

    /**
     * Adds charExtra once per character to the font's measured width and keeps the height; e.g.
     * "abc" measured 30 wide with charExtra 2 gives 36.
     */
    public FloatDimension measureText(String text) {
        FloatDimension size = getFontFace().measureText(text);
        return new FloatDimension(size.getWidth() + text.length() * charExtra, size.getHeight());
    }

    /**
     * Looks the handle up in the renderer's record table and throws when nothing is stored under
     * it.
     */
    void selectObject(int handle) {
        ScanCursor gdiObject = metafile.getRecords().getObject(handle);
        if (gdiObject == null)
            throw new InvalidOperationException2(Strings.format("No Gdi object for handle {0}=0x{1:x}.",
                    new Object[]{handle, handle}));

        // Index 1 stores a pen record and reapplies the color rule, 2 stores a brush and drops the
        // cached Pen, 6 stores a font and drops the cached TextMeasure; 4, 10 and 11 are accepted
        // with no effect and any other index throws.
        switch (gdiObject.getIndex()) {
            case 1:
                penObject = (ObjectRecord) gdiObject;
                updatePen();
                break;
            case 2:
                brushObject = (AllocatorFactory) gdiObject;
                brushRaster = null;
                break;
            case 4:
                break;
            case 6:
                fontObject = ((FontObject) gdiObject);
                font = null;
                break;
            case 10:
            case 11:
                break;
            default:
                throw new InvalidOperationException2("Unknown GDI object type.");
        }
    }


    /**
     * Replaces only the window origin, keeping width and height; needsRefresh is left unchanged.
     */
    void setWindowSize(FloatPoint point) {
        window = new FloatRectangle(
                point.getX(),
                point.getY(),
                window.getWidth(),
                window.getHeight());
    }

    /**
     * Replaces only the window size and sets needsRefresh, which the ISOTROPIC branch of
     * buildPageTransform reads.
     */
    void setWindowExtent(FloatDimension extent) {
        window = new FloatRectangle(
                window.getX(),
                window.getY(),
                extent.getWidth(),
                extent.getHeight());
        needsRefresh = true;
    }

    void setViewportFit(FloatDimension size) {
        // Writes into the existing viewportSize object. copyGraphicsState gives each copy its own
        // viewportSize, so a saved copy does not see the change.
        fitToAspect(size).copyTo(viewportSize);
    }

    GraphicsState copyGraphicsState() {
        // cloneState copies references only. The matrices, the clip region and the viewport size
        // are copied again here because applyWorldTransform, setViewportFit and others change them
        // in place, which would otherwise alter the saved state.
        GraphicsState copy = (GraphicsState) cloneState();

        if (worldTransform != null)
            copy.worldTransform = worldTransform.copy();
        if (pageTransform != null)
            copy.pageTransform = pageTransform.copy();
        if (clipRegion != null)
            copy.clipRegion = clipRegion.copy();
        copy.viewportSize = viewportSize.copy();
        return copy;
    }

    /**
     * Masks bits 1 and 2 of polyFillMode: 0 gives no shift, 2 the full width, 6 half the width,
     * and 4 falls to the default of 0.
     */
    private float horizontalAlignOffset(FloatDimension size) {
        // horizontal alignment bits
        switch (6 & polyFillMode) {
            case 0:
                return 0;
            case 2:
                return size.getWidth();
            case 6:
                return size.getWidth() / 2;
            default:
                return 0;
        }
    }

    /**
     * Masks bits 3 and 4 of polyFillMode: 0 shifts by the ascent, 8 by the negated descent, and
     * 0x10 or 0x18 give 0.
     */
    private float verticalAlignOffset(TextMeasure font) {
        // vertical alignment bits
        switch (0x18 & polyFillMode) {
            case 0:
                return font.getAscent();
            case 8:
                return -font.getDescent();
            default:
                return 0;
        }
    }

    /**
     * Starts from a copy of the world matrix and prepends the alignment shift, the vertical part
     * taking the sign of the y scale.
     */
    Matrix2 buildTextMatrix(FloatPoint[] points, FloatDimension size, TextMeasure font) {
        Matrix2 textMatrix = getWorldMatrix().copy();

        textMatrix.translate(
                -horizontalAlignOffset(size.copy()),
                MathOps.signDouble(textMatrix.getScaleY()) * verticalAlignOffset(font), MatrixOrder.Prepend);

        double[] elements = textMatrix.getElements();
        float[] signs = new float[]{
                MathOps.signDouble(elements[0]),
                MathOps.signDouble(elements[3]),
                MathOps.signDouble(elements[4]),
                MathOps.signDouble(elements[5])};
        // Translation elements 4 and 5 keep their sign factor only when the matching scale element
        // was negative; otherwise they are multiplied by 1.
        signs[2] = signs[0] < 0 ? signs[2] : 1;
        signs[3] = signs[1] < 0 ? signs[3] : 1;

        // Overwrites the caller's points[0] with the point mirrored by the scale signs, and
        // rebuilds the matrix with elements 0 and 3 multiplied by their own signs so neither stays
        // negative.
        points[0] = new FloatPoint(signs[0] * points[0].getX(), signs[1] * points[0].getY());
        textMatrix = new Matrix2(
                signs[0] * elements[0], elements[1], elements[2],
                signs[1] * elements[3],
                signs[2] * elements[4], signs[3] * elements[5]);

        // Rotates about the mirrored point, less the vertical offset, by the font object's size
        // times the sign of the point's y.
        textMatrix.rotateAt(-fontObject.getSize() * MathOps.sign(points[0].getY()),
                new Vector3(points[0].getX(), points[0].getY() - verticalAlignOffset(font)), MatrixOrder.Prepend);

        return textMatrix;
    }


    /**
     * Relies on the field initializers having created window and viewportSize, because copyTo
     * writes into those objects.
     */
    private void initDefaults() {
        MetafileReader.DEFAULT_BOUNDS.copyTo(window);
        bkMode = 2; // {OPAQUE}
        mapMode = 8; // {ANISOTROPIC};
        textColor = Color2.White;
        bkColor = Color2.Black;
        polyFillMode = 0;
        charExtra = 0;
        textAlign = 1;
        stretchMode = 1;
        polygonState = 13; // {13 = R2_COPYPEN}
        rasterOp = 3;
        clipRegionMode = 0;
        miterFlag = 1;
        arcDirection = 0;
        worldTransformFlag = 0;
        graphicsModeFlag = 0;
        penStyle = 4;
        lineJoin = 1;
        worldTransform = new Matrix2();
        clipRegion = null;
        brushObject = new AllocatorFactory();
        penObject = new ObjectRecord();
        fontObject = new FontObject();
        // The cached Pen starts in bkColor with caps and join set to 2, and getBrushRaster returns
        // it until a setter clears it.
        brushRaster = new Pen(bkColor);
        brushRaster.setStartCap(2);
        brushRaster.setEndCap(2);
        brushRaster.setJoin(2);
        outlineTransform = new SolidBrush2(textColor);
        font = FontManager.getInstance().getFont("Microsoft Sans Serif", 12, 0);
        MetafileReader.DEFAULT_SIZE.copyTo(viewportSize);
        needsRefresh = false;
    }

    /**
     * For a pen record of type 2 the stroke becomes the text color when bkMode is 2 and
     * Color2.Empty otherwise; the cached Brush2 is then dropped so getOutlineTransform rebuilds it
     * with the current page scale.
     */
    private void updatePen() {
        if (penObject != null && penObject.getRecordType() == 2)
            penObject.setStrokeStyle(bkMode == 2 ? textColor : Color2.Empty);
        outlineTransform = null;
    }

    /**
     * polygonState 11 yields no Pen; otherwise the Pen is built from the brush object with
     * getEffectiveTextColor and cached until setTextColor, setBkMode, setPolygonState or a brush
     * selection clears it.
     */
    Pen getBrushRaster() {
        if (polygonState == 11)
            return null;
        if (brushRaster == null)
            brushRaster = brushObject.createPen(getEffectiveTextColor());
        return brushRaster;
    }

    /**
     * Built from the pen object with the page scale of that moment; later world transform changes
     * do not reach the cached brush until updatePen clears it.
     */
    Brush2 getOutlineTransform() {
        if (outlineTransform == null)
            outlineTransform = penObject.createBrush(createPageScale());
        return outlineTransform;
    }

    /**
     * Builds a new Brush2 for another handle on each call, neither caching it nor changing the
     * selected pen.
     */
    Brush2 getTransformForHandle(int handle) {
        return ((ObjectRecord) metafile.getRecords().getObject(handle))
                .createBrush(createPageScale());
    }

    /**
     * Metafile type 2 scales both axes by header width over 96, e.g. width 192 gives 2; otherwise
     * it undoes the world scale, e.g. scales 4 and 0.5 give 0.25 and 2, and a zero scale gives an
     * infinite factor through double division.
     */
    private Matrix2 createPageScale() {
        Matrix2 result = new Matrix2();
        switch (metafile.getHeader().getMetafileType()) {
            case 2:
                float scale = metafile.getHeader().getWidth() / 96.0F;
                result.scale(scale, scale, MatrixOrder.Prepend);
                break;
            default:
                result.scale(1.0 / getWorldMatrix().getScaleX(), 1.0 / getWorldMatrix().getScaleY(), MatrixOrder.Prepend);
        }
        return result;
    }

    FontObject getFontObject() {
        return fontObject;
    }

    /**
     * Created from fontObject on first use; selecting a new font clears it.
     */
    TextMeasure getFontFace() {
        if (font == null)
            font = fontObject.createFont();
        return font;
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    FloatRectangle getWindow() {
        return window;
    }

    /**
     * bkMode 1 returns a color built from 0 and the text color; every other mode returns textColor
     * itself.
     */
    Color2 getEffectiveTextColor() {
        return bkMode != 1
                ? textColor
                : new Color2(0, textColor);
    }

    /**
     * Text color feeds both the pen stroke and the brush Pen, so both caches are refreshed.
     */
    void setTextColor(Color2 color) {
        this.textColor = color;
        updatePen();
        brushRaster = null;
    }

    void setBkMode(int mode)
    {
        // bkMode decides both the pen stroke color and the effective text color, so both caches
        // are refreshed.
        bkMode = mode;
        updatePen();
        brushRaster = null;
    }

    Color2 getBkColor() {
        return bkColor;
    }

    void setBkColor(Color2 value) {
        this.bkColor = value;
    }

    int getPolyFillMode() {
        return polyFillMode;
    }

    void setPolyFillMode(int value) {
        this.polyFillMode = value;
    }

    /**
     * Resets the viewport size and clears needsRefresh, but pageTransform keeps its old value
     * until buildPageTransform runs.
     */
    void setMapMode(int mapMode) {
        this.mapMode = mapMode;
        MetafileReader.DEFAULT_SIZE.copyTo(viewportSize);
        needsRefresh = false;
    }

    int getTextAlign() {
        return textAlign;
    }

    void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    void setStretchMode(int mode) {
        stretchMode = mode;
    }

    /**
     * An unchanged state keeps the cached Pen; a change clears it because getBrushRaster tests
     * polygonState 11.
     */
    void setPolygonState(int state) {
        if (state == polygonState)
            return;
        polygonState = state;
        brushRaster = null;
    }

    void setRasterOp(int value) {
        rasterOp = value;
    }

    int getCharExtra() {
        return charExtra;
    }

    void setCharExtra(int value) {
        this.charExtra = value;
    }

    /**
     * Built once on first use; after that only an explicit buildPageTransform call changes it.
     */
    private Matrix2 getPageTransform() {
        if (pageTransform == null)
            buildPageTransform();
        return pageTransform;
    }

    /**
     * Always starts from identity; the fixed-unit modes only scale, with y negated.
     */
    void buildPageTransform() {
        pageTransform = new Matrix2();
        switch (mapMode) {
            case 1: //{TEXT} map 1=1 pixel to 1 unit
                break;
            case 2: //{LOMETRIC} map 0.1 mm to 1 unit
                pageTransform.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
                break;
            case 3: //{HIMETRIC} map 0.01 mm to 1 unit
                pageTransform.scale(0.028346456587314606, -0.028346456587314606, MatrixOrder.Prepend);
                break;
            case 4: //{LOENGLISH} map 0.01 in to 1 unit
                pageTransform.scale(0.7199999690055847, -0.7199999690055847, MatrixOrder.Prepend);
                break;
            case 5: //{HIENGLISH} map 0.001 in to 1 unit
                pageTransform.scale(0.07200000435113907, -0.07200000435113907, MatrixOrder.Prepend);
                break;
            case 6: //{TWIPS} map 1/1440 in to 1 unit
                pageTransform.scale(0.05000000074505806, -0.05000000074505806, MatrixOrder.Prepend);
                break;
            case 7: //{ISOTROPIC} map in proportion
            {
                // With needsRefresh, a 200x100 window fits to 100x100, and a 400x300 viewport size
                // gives scales 4 and 3; the scaled window origin is then moved onto the clip
                // bounds origin. When needsRefresh is false the same scale as LOMETRIC is used.
                checkViewport();
                if (needsRefresh) {
                    FloatDimension size = fitToAspect(window.getSize());
                    // A zero fitted size gives scale 0 instead of a division by zero.
                    float scaleX = size.getWidth() == 0 ? 0 : viewportSize.getWidth() / size.getWidth();
                    float scaleY = size.getHeight() == 0 ? 0 : viewportSize.getHeight() / size.getHeight();
                    pageTransform.translate(
                            -window.getX() * scaleX + metafile.getClipBounds().getX(),
                            -window.getY() * scaleY + metafile.getClipBounds().getY(),
                            MatrixOrder.Prepend);
                    pageTransform.scale(scaleX, scaleY, MatrixOrder.Prepend);
                }
                else
                    pageTransform.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
                break;
            }
            case 8: //{ANISOTROPIC} map to arbitrary coords
            {
                checkViewport();
                // A window 1000 wide at x 100 and clip bounds 500 wide at x 10 give scaleX 0.5 and
                // offset -100*0.5+10 = -40, so window x 100 lands on 10; a zero window width gives
                // scale 0.
                float scaleX = window.getWidth() == 0 ? 0 : metafile.getClipBounds().getWidth() / window.getWidth();
                float scaleY = window.getHeight() == 0 ? 0 : metafile.getClipBounds().getHeight() / window.getHeight();
                pageTransform.translate(
                        -window.getX() * scaleX + metafile.getClipBounds().getX(),
                        -window.getY() * scaleY + metafile.getClipBounds().getY(),
                        MatrixOrder.Prepend);
                pageTransform.scale(scaleX, scaleY, MatrixOrder.Prepend);
                break;
            }
            default:
                throw new InvalidOperationException2("Unknown mapping mode.");
        }
    }

    /**
     * Throws on zero clip width or height, before modes 7 and 8 use them.
     */
    private void checkViewport() {
        if (metafile.getClipBounds().getWidth() == 0)
            throw new InvalidOperationException2("Viewport width is invalid.");
        if (metafile.getClipBounds().getHeight() == 0)
            throw new InvalidOperationException2("Viewport height is invalid.");
    }

    /**
     * Works on a copy of the page transform and prepends the world transform, so points pass
     * through the world transform first and the cached page transform stays unchanged.
     */
    Matrix2 getWorldMatrix() {
        Matrix2 result = getPageTransform().copy();
        result.multiply(worldTransform, MatrixOrder.Prepend);
        return result;
    }

    void setWorldTransform(Matrix2 value) {
        // Stores the caller's matrix reference.
        this.worldTransform = value;
    }

    /**
     * Flag 1 resets to identity, 2 and 3 multiply the current matrix in place before or after, 4
     * stores the caller's matrix itself; other flags leave the transform unchanged.
     */
    void applyWorldTransform(Matrix2 matrix, int flag) {
        switch (flag) {
            case 1: //MWT_IDENTITY
                this.worldTransform = new Matrix2();
                break;
            case 2: //MWT_LEFTMULTIPLY
                this.worldTransform.multiply(matrix, MatrixOrder.Prepend);
                break;
            case 3: //MWT_RIGHTMULTIPLY
                this.worldTransform.multiply(matrix, MatrixOrder.Append);
                break;
            case 4: //MWT_SETXFORM
                this.worldTransform = matrix;
                break;
        }
    }

    /**
     * Shrinks both sides to the smaller absolute length while keeping each sign; e.g. (-300, 200)
     * becomes (-200, 200).
     */
    private static FloatDimension fitToAspect(FloatDimension size) {
        float absWidth = MathOps.abs(size.getWidth());
        float absHeight = MathOps.abs(size.getHeight());

        float m = absWidth < absHeight ? absWidth : absHeight;

        float scaledWidth = MathOps.sign(size.getWidth()) * m;
        float scaledHeight = MathOps.sign(size.getHeight()) * m;
        return new FloatDimension(scaledWidth, scaledHeight);
    }

    /**
     * Creates an empty region on first call, so hasClipRegion is true after any getClipRegion
     * call.
     */
    DefaultGraphics getClipRegion() {
        if (clipRegion == null)
            clipRegion = new DefaultGraphics();
        return clipRegion;
    }

    void setClipRegion(DefaultGraphics region) {
        clipRegion = region;
    }

    boolean hasClipRegion() {
        return clipRegion != null;
    }

    /**
     * Copies every field by reference into an instance from the private constructor, which skips
     * initDefaults; window stays shared, but the setters replace it rather than change it.
     */
    protected Object cloneState() {
        GraphicsState copy = new GraphicsState();
        copy.lineJoin = this.lineJoin;
        copy.textColor = this.textColor;
        copy.bkMode = this.bkMode;
        copy.polygonState = this.polygonState;
        copy.outlineTransform = this.outlineTransform;
        copy.charExtra = this.charExtra;
        copy.clipRegion = this.clipRegion;
        copy.miterFlag = this.miterFlag;
        copy.arcDirection = this.arcDirection;
        copy.metafile = this.metafile;
        copy.textAlign = this.textAlign;
        copy.font = this.font;
        copy.stretchMode = this.stretchMode;
        copy.clipRegionMode = this.clipRegionMode;
        copy.needsRefresh = this.needsRefresh;
        copy.penObject = this.penObject;
        copy.fontObject = this.fontObject;
        copy.brushObject = this.brushObject;
        copy.mapMode = this.mapMode;
        copy.pageTransform = this.pageTransform;
        copy.brushRaster = this.brushRaster;
        copy.graphicsModeFlag = this.graphicsModeFlag;
        copy.rasterOp = this.rasterOp;
        copy.polyFillMode = this.polyFillMode;
        copy.bkColor = this.bkColor;
        copy.penStyle = this.penStyle;
        copy.worldTransformFlag = this.worldTransformFlag;
        copy.viewportSize = this.viewportSize;
        copy.window = this.window;
        copy.worldTransform = this.worldTransform;
        return copy;
    }

    /**
     * Used only by cloneState; it leaves metafile null and sets no defaults, so every field must
     * be assigned afterwards.
     */
    private GraphicsState() {
    }
}
