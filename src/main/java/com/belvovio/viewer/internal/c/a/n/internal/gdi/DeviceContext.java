/*
 * Holds the drawing state that a metafile renderer carries from record to record: mapping mode,
 * window and viewport, world transform, text and background settings, the selected pen, brush and
 * font objects, and an optional current path. The mapping matrix, pen handle, brush info and font
 * are built lazily and cached. selectObject and the text-colour, background-mode and font-style
 * setters clear the caches they affect, so the next getter rebuilds them. The mapping matrix is
 * rebuilt only when it is null or when updateMappingMatrix is called. getWorldTransform combines
 * that matrix with the world transform, and the result feeds text placement in computeTransform
 * and pen scaling in createWorldTransform.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class DeviceContext implements Cloneable {
    /**
     * Metafile renderer owner.
     */
    private MetafileRenderer host;
    /**
     * Picks the branch in updateMappingMatrix; any value outside 1 to 8 makes that method throw.
     */
    private int mapMode;
    private int mapModeFlag;
    private int graphicsMode;
    /**
     * Null until getMappingMatrix or updateMappingMatrix builds it; setMapMode and setExtent do
     * not clear it.
     */
    private Matrix2 mappingMatrix;
    private SizeF2 viewportSize;
    /**
     * Set by setExtent and cleared by setMapMode and initialize. In mode 7 it decides between
     * scaling from the window size and using the fixed factor.
     */
    private boolean viewportDirty;
    private Rectangle2 windowRect;
    private Matrix2 worldTransform;
    private int bkMode;
    private Color2 bkColor;
    private int rop2;
    private int polyFillMode;
    private Color2 textColor;
    private int textAlign;
    private int textJustification;
    private int textSpacing;
    private int textCharExtra;
    private int brushStyle;
    private int brushHatch;
    private int fontStyle;
    private int penStyle;
    private int fontOrientation;
    /**
     * Cache for getFontInfo; null means it is rebuilt from brushObject on the next call.
     */
    private BrushInfo brushInfo;
    private GraphicsPath path;
    private BrushObject penObject;
    /**
     * Cache for getPenInfo; resetBrush sets it to null so the next call rebuilds it with the
     * current transform.
     */
    private ScaledHandle penInfo;
    private PairOperandsB brushObject;
    private FontObject fontObject;
    /**
     * Cache for getFont; selecting a font object sets it to null.
     */
    private TextFont fontInfo;

    /**
     * windowRect and viewportSize need objects before initialize runs, because initialize copies
     * its defaults into these existing instances.
     */
    DeviceContext(MetafileRenderer host) {
        this.host = host;
        windowRect = Rectangle2.EMPTY.cloneRect();
        viewportSize = SizeF2.EMPTY.cloneSize();
        initialize();
    }

    /**
     * Adds textSpacing once per character to the measured width. Example: width 50 for "abc" with
     * spacing 2 gives 56; the height is unchanged.
     */
    public SizeF2 measureString(String text) {
        TextFont font = getFont();
        SizeF2 bounds = font.measureText(text).cloneSize();
        return new SizeF2(bounds.getWidth() + text.length() * textSpacing, bounds.getHeight());
    }

    /**
     * Handle types 4, 10 and 11 are accepted but leave the state unchanged. Types 1, 2 and 6
     * replace the pen, brush or font and clear only that object's cache. Any other type throws.
     */
    public void selectObject(int index) {
        ScanRange gdiObject = host.getRecords().getObject(index);
        if (gdiObject == null) {
            throw new InvalidOperationException(StringUtils.format("No Gdi object for handle {0}=0x{1:x}.",
                    new Object[]{index, index}));
        }

        switch (gdiObject.getFirst()) {
            case 4:
            case 10:
            case 11:
                break;
            case 1:
                penObject = (BrushObject) gdiObject;
                resetBrush();
                break;
            case 2:
                brushObject = (PairOperandsB) gdiObject;
                brushInfo = null;
                break;
            case 6:
                fontObject = (FontObject) gdiObject;
                fontInfo = null;
                break;
            default:
                throw new InvalidOperationException("Unknown GDI object type.");
        }
    }

    public void setLocation(FloatPoint location) {
        // Moves the window origin and keeps its size; unlike setExtent it does not mark the
        // viewport dirty.
        windowRect = new Rectangle2(location.getX(), location.getY(), windowRect.getWidth(), windowRect.getHeight());
    }

    public void setExtent(SizeF2 extent) {
        windowRect = new Rectangle2(windowRect.getX(), windowRect.getY(), extent.getWidth(), extent.getHeight());
        viewportDirty = true;
    }

    public void applyViewportSize(SizeF2 size) {
        // Squares the size and copies the result into the existing viewportSize instance. Example:
        // (-30, 20) is stored as (-20, 20).
        SizeF2 value = getSquareSize(size.cloneSize());
        value.copyTo(viewportSize);
    }

    /**
     * super.clone() is shallow, so the matrices, path and viewport size get their own clones.
     * Colors, selected objects and cached infos stay shared with the original.
     */
    DeviceContext copyState() {
        DeviceContext copy = (DeviceContext) this.cloneObject();
        if (this.worldTransform != null) {
            copy.worldTransform = this.worldTransform.cloneMatrix();
        }
        if (this.mappingMatrix != null) {
            copy.mappingMatrix = this.mappingMatrix.cloneMatrix();
        }
        if (this.path != null) {
            copy.path = this.path.clonePath();
        }
        // Cloned without a null check because the constructor always sets viewportSize;
        // applyViewportSize writes into it in place, so a shared instance would leak changes
        // between copies.
        copy.viewportSize = this.viewportSize.cloneSize();

        return copy;
    }

    private float getArcOffsetX(SizeF2 size) {
        // Masks bits 1 and 2 of textAlign: 2 shifts by the full width, 6 by half. Example: width
        // 40 with value 6 gives 20.
        switch (6 & textAlign) {
            case 2:
                return size.getWidth();
            case 6:
                return size.getWidth() / 2;
            default:
                return 0;
        }
    }

    private float getTextOffsetY(TextFont font) {
        // Masks bits 3 and 4: 0 gives the ascent and 8 gives the negated descent; any other value
        // gives 0.
        switch (0x18 & textAlign) {
            case 0:
                return font.getAscent();
            case 8:
                return -font.getDescent();
            default:
                return 0;
        }
    }

    /**
     * Writes the sign-adjusted first bound back into textBounds, so the caller's array changes and
     * must hold at least one point.
     */
    Matrix2 computeTransform(FloatPoint[] textBounds, SizeF2 textSize, TextFont font) {
        Matrix2 deviceToPagePos = this.getWorldTransform().cloneMatrix();

        // get position shift
        FloatPoint locationShift = new FloatPoint(-getArcOffsetX(textSize.cloneSize()), MathUtils.signumFloat(deviceToPagePos.getScaleY()) * getTextOffsetY(font));
        // The vertical shift takes the sign of the y scale, so the alignment shift keeps its
        // direction when the y axis is flipped.
        deviceToPagePos.translate(locationShift.getX(), locationShift.getY(), 0);

        float[] deviceToPage = deviceToPagePos.getElements();
        int[] signs = new int[]{(int) Math.signum(deviceToPage[0]), (int) Math.signum(deviceToPage[3]), (int) Math.signum(deviceToPage[4]), (int) Math.signum(deviceToPage[5])};
        // The x translation keeps its sign factor only when the x scale is negative; otherwise its
        // factor is 1. The same rule links the y translation to the y scale.
        signs[2] = (signs[0] < 0) ? signs[2] : 1;
        signs[3] = (signs[1] < 0) ? signs[3] : 1;

        textBounds[0] = new FloatPoint(signs[0] * textBounds[0].getX(), signs[1] * textBounds[0].getY());
        // Multiplying each scale by its own sign makes both diagonal entries non-negative.
        // Example: elements 0 and 3 of 2 and -3 become 2 and 3, and element 5 is negated.
        Matrix2 originalTransform = new Matrix2(signs[0] * deviceToPage[0], deviceToPage[1], deviceToPage[2],
                signs[1] * deviceToPage[3], signs[2] * deviceToPage[4], signs[3] * deviceToPage[5]);

        // get rotation angle
        float angle = -this.fontObject.getEscapement() * MathUtils.signumFloat(textBounds[0].getY());
        // Rotates by the negated escapement, flipped by the sign of the adjusted y. The pivot is
        // the first bound, moved back by the same vertical alignment offset.
        originalTransform.rotateAt(angle,
                new FloatPoint(textBounds[0].getX(), textBounds[0].getY() - getTextOffsetY(font)),
                0);

        return originalTransform;
    }

    private void initialize() {
        // Resets every setting to its default. The brush info and pen handle are built in advance
        // from the default colours, so the getters have values before any object is selected.
        Metafile2.defaultBounds.copyTo(this.windowRect);

        bkMode = 2;
        mapMode = 8;
        textColor = Color2.Wheat;
        bkColor = Color2.Black;
        textAlign = 0;
        textSpacing = 0;
        polyFillMode = 1;
        rop2 = 1;
        fontStyle = 13;
        penStyle = 3;
        mapModeFlag = 0;
        graphicsMode = 1;
        textCharExtra = 0;
        textJustification = 0;
        fontOrientation = 0;
        brushHatch = 4;
        brushStyle = 1;

        worldTransform = new Matrix2();
        path = null;
        brushObject = new PairOperandsB();
        penObject = new BrushObject();
        fontObject = new FontObject();

        brushInfo = new BrushInfo(this.bkColor);
        brushInfo.setStartCap(2);
        brushInfo.setEndCap(2);
        brushInfo.setLineJoin(2);
        penInfo = new ValueHolder(textColor);
        fontInfo = FontProvider.getInstance().createFont("Microsoft Sans Serif", 12.0F, 0);
        Metafile2.defaultSize.copyTo(viewportSize);
        // With the dirty flag clear, mode 7 uses its fixed scale until setExtent is called.
        viewportDirty = false;
    }

    /**
     * Only a pen of style 2 takes its colour from the text colour, and only while bkMode is 2; any
     * other mode makes it transparent. The pen handle is cleared in every case.
     */
    private void resetBrush() {
        if (penObject != null && penObject.getStyle() == 2) {
            penObject.setPenColor((getBkMode() == 2) ? this.textColor : Color2.Transparent);
        }
        this.penInfo = null;
    }

    /**
     * Returns null while fontStyle is 11. The cache is cleared by setFontStyle, brush selection
     * and changes to text color or background mode.
     */
    BrushInfo getFontInfo() {
        if (fontStyle == 11) {
            return null;
        }
        if (brushInfo == null) {
            brushInfo = this.brushObject.createBrushInfo(getTextColor());
        }
        return brushInfo;
    }

    /**
     * Built once from the pen object and createWorldTransform and reused until resetBrush clears
     * it.
     */
    ScaledHandle getPenInfo() {
        if (this.penInfo == null) {
            Matrix2 trans = this.createWorldTransform();

            penInfo = this.penObject.createScaledHandle(trans);
        }
        return penInfo;
    }

    /**
     * Builds a new handle on each call and caches nothing. The cast requires the handle to refer
     * to a BrushObject.
     */
    ScaledHandle getPenInfoForHandle(int handle) {
        BrushObject ob = (BrushObject) host.getRecords().getObject(handle);
        return ob.createScaledHandle(createWorldTransform());
    }

    private Matrix2 createWorldTransform() {
        Matrix2 trans = new Matrix2();
        // Metafile type 2 scales by width / 96 on both axes. Other types undo the scale of the
        // composed world transform. Example: a scale of 2 and -4 gives a factor of 0.5 and -0.25.
        switch (host.getMetafile().getType()) {
            case 2:
                float transform = host.getMetafile().getWidth() / 96.0F;
                trans.scale(transform, transform, 0);
                break;
            default:
                trans.scale(1 / this.getWorldTransform().getScaleX(), 1 / this.getWorldTransform().getScaleY(), 0);
                break;
        }

        return trans;
    }

    FontObject getFontObject() {
        return fontObject;
    }

    TextFont getFont() {
        if (fontInfo == null) {
            fontInfo = fontObject.createFont();
        }

        return fontInfo;
    }

    /**
     * Returns the windowRect field itself, so changes made by the caller change this context's
     * window.
     */
    Rectangle2 getBounds() {
        return windowRect;
    }

    Color2 getTextColor() {
        // When bkMode is 1, a new colour built from 0 and textColor is returned in place of
        // textColor.
        return (this.bkMode == 1) ? new Color2(0, textColor) : textColor;
    }

    public void setTextColor(Color2 value) {
        this.textColor = value;
        resetBrush();
        brushInfo = null;
    }

    int getBkMode() {
        return bkMode;
    }

    public void setBkMode(int value) {
        bkMode = value;
        resetBrush();
        brushInfo = null;
    }

    Color2 getBackgroundColor() {
        return this.bkColor;
    }

    public void setBackgroundColor(Color2 value) {
        bkColor = value;
    }

    int getTextAlign() {
        return this.textAlign;
    }

    public void setTextAlign(int value) {
        textAlign = value;
    }

    /**
     * Resets the viewport to the default size and clears the dirty flag, but keeps the cached
     * mapping matrix until updateMappingMatrix runs.
     */
    public void setMapMode(int value) {
        mapMode = value;

        Metafile2.defaultSize.copyTo(viewportSize);
        viewportDirty = false;
    }

    int getPolyFillMode() {
        return polyFillMode;
    }

    public void setPolyFillMode(int value) {
        polyFillMode = value;
    }

    public void setRop2(int value) {
        rop2 = value;
    }

    public void setFontStyle(int style) {
        // Clears the brush cache only when the style changes, so setting the same value again
        // keeps the cached info.
        if (style != fontStyle) {
            fontStyle = style;
            brushInfo = null;
        }
    }

    public void setPenStyle(int style) {
        penStyle = style;
    }

    int getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(int spacing) {
        textSpacing = spacing;
    }

    private Matrix2 getMappingMatrix() {
        if (mappingMatrix == null) {
            updateMappingMatrix();
        }
        return mappingMatrix;
    }

    public void updateMappingMatrix() {
        // Always starts from a new identity matrix. Mode 1 leaves it unchanged, and modes 2 to 6
        // apply fixed scales with the y axis negated.
        mappingMatrix = new Matrix2();

        switch (this.mapMode) {
            case 1:
                break;
            case 2:
                mappingMatrix.scale(0.28346458F, -0.28346458F, 0);
                break;
            case 3:
                mappingMatrix.scale(0.028346457F, -0.028346457F, 0);
                break;
            case 4:
                mappingMatrix.scale(0.71999997F, -0.71999997F, 0);
                break;
            case 5:
                mappingMatrix.scale(0.072000004F, -0.072000004F, 0);
                break;
            case 6:
                mappingMatrix.scale(0.05F, -0.05F, 0);
                break;
            case 7: {
                checkViewport();
                if (viewportDirty) {
                    // Adjust size to be in square.
                    SizeF2 size = getSquareSize(windowRect.getSize().cloneSize()).cloneSize();

                    float scaleW = (size.getWidth() == 0) ? 0 : this.viewportSize.getWidth() / size.getWidth();
                    float scaleH = (size.getHeight() == 0) ? 0 : this.viewportSize.getHeight() / size.getHeight();
                    // The translation uses the scale before it is applied, so the window origin
                    // maps onto the host origin.
                    mappingMatrix.translate(-getBounds().getX() * scaleW + host.getBounds().getX(),
                            -getBounds().getY() * scaleH + host.getBounds().getY(),
                            0);
                    mappingMatrix.scale(scaleW, scaleH, 0);
                } else {
                    mappingMatrix.scale(0.28346458F, -0.28346458F, 0);
                }
                break;
            }
            case 8: {
                checkViewport();

                // Maps the window onto the host bounds. Example: host width 300 over window width
                // 100 gives 3; a zero window side gives 0.
                float scaleW = (windowRect.getWidth() == 0) ? 0 : host.getBounds().getWidth() / windowRect.getWidth();
                float scaleH = (windowRect.getHeight() == 0) ? 0 : host.getBounds().getHeight() / windowRect.getHeight();

                mappingMatrix.translate(-getBounds().getX() * scaleW + host.getBounds().getX(),
                        -getBounds().getY() * scaleH + host.getBounds().getY(),
                        0);
                mappingMatrix.scale(scaleW, scaleH, 0);
                break;
            }
            default:
                throw new InvalidOperationException("Unknown mapping mode.");
        }
    }

    private void checkViewport() {
        // Throws when the host has a zero width or height, so modes 7 and 8 never divide by a zero
        // host size.
        if (host.getBounds().getWidth() == 0) {
            throw new InvalidOperationException("Viewport width is invalid.");
        }
        if (host.getBounds().getHeight() == 0) {
            throw new InvalidOperationException("Viewport height is invalid.");
        }
    }

    Matrix2 getWorldTransform() {
        // Works on a clone, so multiplying leaves the cached mapping matrix unchanged.
        Matrix2 matrix = getMappingMatrix().cloneMatrix();
        matrix.multiply(this.worldTransform, 0);
        return matrix;
    }

    public void setWorldTransform(Matrix2 value) {
        this.worldTransform = value;
    }

    /**
     * Mode 1 resets to identity, modes 2 and 3 multiply in place with order 0 or 1, and mode 4
     * stores xform itself without copying. Any other mode is ignored.
     */
    public void combineWorldTransform(Matrix2 xform, int mode) {
        switch (mode) {
            case 1:
                this.worldTransform = new Matrix2();
                break;
            case 2:
                worldTransform.multiply(xform, 0);
                break;
            case 3:
                worldTransform.multiply(xform, 1);
                break;
            case 4:
                this.setWorldTransform(xform);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    private static SizeF2 getSquareSize(SizeF2 size) {
        float w = Math.abs(size.getWidth());
        float h = Math.abs(size.getHeight());
        float s = (w < h) ? w : h;
        w = s * Math.signum(size.getWidth());
        h = s * Math.signum(size.getHeight());
        return new SizeF2(w, h);
    }

    /**
     * Creates an empty path on first use; use hasPath to test without creating one.
     */
    GraphicsPath getPath() {
        if (this.path == null) {
            this.path = new GraphicsPath();
        }
        return this.path;
    }

    public void setPath(GraphicsPath value) {
        this.path = value;
    }

    boolean hasPath() {
        return this.path != null;
    }

    protected Object cloneObject() {
        try {
            // Cannot fail here because the class implements Cloneable; the checked exception is
            // only rethrown unchecked.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
