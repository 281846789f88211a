/*
 * Keeps the drawing state that metafile playback changes and builds drawing objects from it on
 * demand. The constructor runs initialize for the defaults. Setters store raw values and, where
 * needed, null a cached pen, font or text format. getPen, getFont and getTextFormat then rebuild
 * that cache from the selected PenObject, FontObject or FontRecord on their next call. Coordinates
 * pass through two layers: getMappingMatrix derives a matrix from the map mode, the window and the
 * reader's current bounds, and getWorldTransform combines it with the world matrix that
 * modifyWorldTransform edits.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.fonts.FontFactory;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.core.shared.imaging.runtime.InvalidOperationException2;

public class DeviceContext implements Cloneable {
    private final MetafileReader metafileState;
    private FloatRectangle window = FloatRectangle.Empty.copy();
    private int backgroundMode;
    private int mapMode;
    private OperandFlags textColor;
    private OperandFlags backgroundColor;
    private int textAlign;
    private int charSpacing;
    private int polyFillMode;
    private int drawMode;
    private int penStyle;
    private int lineStyle;
    private int brushIndex;
    private int rasterOp;
    private int stretchMode;
    private int textJustification;
    private int saveCount;
    private int textSpacing;
    private int textMode;
    private Fill worldTransform;
    private Fill mappingMatrix;
    private ClipRegion clipPath;
    private PenObject penObject;
    private FontObject fontObject;
    private FontRecord brushObject;
    private Pen pen;
    private Operand font;
    private FontRequest textFormat;
    private FloatSize viewportSize = FloatSize.Empty.copy();
    private boolean mappingDirty;

    DeviceContext(MetafileReader metafileState) {
        this.metafileState = metafileState;
        initialize();
    }

    /**
     * The width is the measured string width plus charSpacing for each character, so a
     * 30-unit-wide "abc" with charSpacing 2 gives 36; the height is the measured height unchanged.
     */
    public FloatSize measureText(String text) {
        FloatSize textSize = getTextFormat().measureString(text).copy();
        return new FloatSize(
                (float) (textSize.getWidth() + text.length() * charSpacing),
                textSize.getHeight());
    }

    /**
     * Looks the handle up in the reader's object table and makes the object current according to
     * the type tag from getPosition; an unknown handle or tag throws InvalidOperationException2.
     */
    public void selectObject(int indexOrHandle) {
        Cursor gdiObject = metafileState.getObjectTable().getObject(indexOrHandle);
        if (gdiObject == null) {
            throw new InvalidOperationException2(StringHelper.format(
                    "No Gdi object for handle {0}=0x{1:x}.",
                    new Object[]{Integer.valueOf(indexOrHandle), Integer.valueOf(indexOrHandle)}));
        }

        // dispatch on the kind of the selected GDI object
        switch (gdiObject.getPosition()) {
            // Tag 1 is a FontObject: updateFont refreshes its background colour and drops the
            // cached font so getFont rebuilds it.
            case 1:
                fontObject = (FontObject) gdiObject;
                updateFont();
                break;

            // Tag 2: nulling pen makes getPen build a new one from this PenObject.
            case 2:
                penObject = (PenObject) gdiObject;
                pen = null;
                break;

            // Tag 6: the cached text format is dropped so getTextFormat and measureText use the
            // new FontRecord.
            case 6:
                brushObject = (FontRecord) gdiObject;
                textFormat = null;
                break;

            // Tags 4, 10 and 11 are accepted but leave the state untouched, so selecting them is
            // not an error.
            case 4:
            case 10:
            case 11:
                break;

            default:
                throw new InvalidOperationException2("Unknown GDI object type.");
        }
    }

    /**
     * Only the origin changes; unlike setWindowSize, this does not set mappingDirty.
     */
    public void setWindowOrigin(FloatPoint value) {
        window = new FloatRectangle(value.getX(), value.getY(), window.getWidth(), window.getHeight());
    }

    /**
     * Setting the size marks the mapping dirty, which makes map mode 7 derive its scale from the
     * window instead of using the fixed factor.
     */
    public void setWindowSize(FloatSize value) {
        window = new FloatRectangle(window.getX(), window.getY(), value.getWidth(), value.getHeight());
        mappingDirty = true;
    }

    /**
     * Stores the extent reduced to a square by uniformScale, writing into the existing
     * viewportSize object; map mode 7 divides it by the squared window.
     */
    public void applyTransform(FloatSize value) {
        uniformScale(value.copy()).copyTo(viewportSize);
    }

    /**
     * clone is shallow. World transform, mapping matrix, clip path and viewport extent are copied
     * so edits to the snapshot do not reach this context. Selected objects and cached pen, font
     * and format stay shared.
     */
    DeviceContext copyState() {
        DeviceContext copy = (DeviceContext) cloneObject();
        if (worldTransform != null) {
            copy.worldTransform = worldTransform.copy();
        }
        if (mappingMatrix != null) {
            copy.mappingMatrix = mappingMatrix.copy();
        }
        if (clipPath != null) {
            copy.clipPath = clipPath.copy();
        }
        // applyTransform and setMapMode update viewportSize in place through copyTo, so a shared
        // instance would let the snapshot and this context overwrite each other's extent.
        copy.viewportSize = viewportSize.copy();
        return copy;
    }

    /**
     * Gives the offset subtracted from x for the horizontal alignment bits: value 6 centres (width
     * 80 gives 40), value 2 right-aligns (80), and 0 or 4 keep the left edge at the point.
     */
    private float horizontalAlignOffset(FloatSize size) {
        // horizontal alignment bits of the text-align flags
        switch (6 & textAlign) {
            case 6:
                return (float) (size.getWidth() / 2);
            case 2:
                return (float) (size.getWidth());
            default:
                return 0;
        }
    }

    /**
     * Gives the y offset for the vertical alignment bits: 0 gives the ascent, 8 gives the negated
     * descent, and 0x10 or 0x18 give no shift.
     */
    private float verticalAlignOffset(FontRequest textFormat) {
        // vertical alignment bits of the text-align flags
        switch (0x18 & textAlign) {
            case 0:
                return (float) textFormat.getAscent();
            case 8:
                return (float) -textFormat.getDescent();
            default:
                return 0;
        }
    }

    /**
     * Starts from the world transform, shifts by the alignment offsets, flips any negative scale
     * axis to positive while mirroring the point and translation, and then rotates about the
     * point. It also overwrites location[0] with the mirrored point, so the caller sees the
     * changed coordinates.
     */
    Fill computeTextTransform(FloatPoint[] location, FloatSize size, FontRequest textFormat) {
        Fill textTransform = getWorldTransform().copy();
        // The vertical offset is multiplied by the sign of the y scale, so a flipped y axis
        // reverses its direction and a zero scale cancels it.
        textTransform.translate(
                -horizontalAlignOffset(size.copy()),
                MathHelper.signum(textTransform.getScaleY()) * verticalAlignOffset(textFormat),
                0);
        float[] elements = textTransform.getElements();
        int[] signs = {
            (int)Math.signum(elements[0]),
            (int)Math.signum(elements[3]),
            (int)Math.signum(elements[4]),
            (int)Math.signum(elements[5]),
        };
        // A translation sign is kept only for an axis whose scale is negative. For example,
        // elements (-2, 0, 0, 3, -5, 7) give signs (-1, 1, -1, 1), so the result is (2, 0, 0, 3,
        // 5, 7) and location (4, 6) becomes (-4, 6).
        signs[2] = signs[0] < 0 ? signs[2] : 1;
        signs[3] = signs[1] < 0 ? signs[3] : 1;
        // A zero scale element gives sign 0, which also zeroes the matching coordinate of
        // location[0].
        location[0] = new FloatPoint(signs[0] * location[0].getX(), signs[1] * location[0].getY());
        Fill result = new Fill(
                signs[0] * elements[0], elements[1], elements[2], 
                signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]
        );
        // The angle is the negated brushObject.getFontSize() value times the sign of the mirrored
        // y, so a y of 0 gives no rotation. The pivot is the mirrored point moved back by the
        // vertical alignment offset.
        result.rotateAt(-brushObject.getFontSize() * MathHelper.signum(location[0].getY()),
                new FloatPoint(location[0].getX(), location[0].getY() - verticalAlignOffset(textFormat)),
                0);
        return result;
    }

    /**
     * Resets every field, so the first getPen, getFont and getTextFormat calls return these
     * defaults rather than objects built from the selected objects.
     */
    private void initialize() {
        MetafileParser.DEFAULT_WINDOW.copyTo(window);
        backgroundMode = 2;
        mapMode = 8;
        textColor = OperandFlags.DEFAULT_FOREGROUND;
        backgroundColor = OperandFlags.DEFAULT_BACKGROUND;
        textAlign = 0;
        charSpacing = 0;
        polyFillMode = 1;
        drawMode = 1;
        penStyle = 13;
        lineStyle = 3;
        brushIndex = 0;
        rasterOp = 1;
        stretchMode = 0;
        textJustification = 0;
        saveCount = 0;
        textSpacing = 4;
        textMode = 1;
        // worldTransform starts as a fresh Fill, the same value that modifyWorldTransform mode 1
        // resets to; mappingMatrix stays null until it is first needed.
        worldTransform = new Fill();
        clipPath = null;
        penObject = new PenObject();
        fontObject = new FontObject();
        brushObject = new FontRecord();
        // Until a pen object is selected, the style changes or the text colour or background mode
        // is set, this pen from the background colour is the one returned.
        pen = new Pen(backgroundColor);
        pen.setJoinStyle(2);
        pen.setStartCap(2);
        pen.setEndCap(2);
        // The default font is a SolidBrush2 of the text colour and is kept until updateFont clears
        // it.
        font = new SolidBrush2(textColor);
        // This default format is replaced only after a tag 6 object is selected, which nulls it.
        textFormat = FontFactory.getInstance().createFont(
                "Microsoft Sans Serif", 12f, 0);
        MetafileParser.DEFAULT_SIZE.copyTo(viewportSize);
        // With mappingDirty false, map mode 7 uses its fixed scale until setWindowSize is called.
        mappingDirty = false;
    }

    /**
     * For a charset 2 FontObject, the background colour follows the background mode: mode 2 uses
     * textColor and any other mode uses TRANSPARENT. The cached font is always dropped so the next
     * getFont applies the change.
     */
    private void updateFont() {
        if (fontObject != null && fontObject.getCharset() == 2) {
            fontObject.setBackgroundFontColor(getBackgroundMode() == 2
                    ? textColor : OperandFlags.TRANSPARENT);
        }
        font = null;
    }

    /**
     * Pen style 11 returns null without touching the cache. Otherwise the pen is built lazily from
     * penObject and getTextColor, and it is reused until selectObject, setTextColor,
     * setBackgroundMode or a changed setPenStyle clears it.
     */
    Pen getPen() {
        if (penStyle == 11) {
            return null;
        }
        if (pen == null) {
            pen = penObject.createPen(getTextColor());
        }
        return pen;
    }

    /**
     * Built lazily with the current font transform; FontObject.createFont returns null for charset
     * 1, so such a font is rebuilt on every call.
     */
    Operand getFont() {
        if (font == null) {
            font = fontObject.createFont(computeFontTransform());
        }
        return font;
    }

    /**
     * Builds from any object in the table without changing the selection or the cache; the cast
     * throws ClassCastException if the handle holds another kind of object.
     */
    Operand getFontForHandle(int fontHandle) {
        FontObject obj = (FontObject) metafileState.getObjectTable().getObject(fontHandle);
        return obj.createFont(computeFontTransform());
    }

    /**
     * Metafile type 2 scales both axes by width / 96, so a width of 192 gives 2. Every other type
     * undoes the world scale, so scales of 0.5 and 4 give 2 and 0.25.
     */
    private Fill computeFontTransform() {
        Fill fontTransform = new Fill();
        switch (metafileState.getMetafile().getType()) {
            case 2:
                float n = metafileState.getMetafile().getWidth() / 96f;
                fontTransform.scale(n, n, 0);
                break;
            default:
                fontTransform.scale(
                        (1 / getWorldTransform().getScaleX()),
                        (1 / getWorldTransform().getScaleY()),
                        0);
                break;
        }

        return fontTransform;
    }

    FontRecord getBrushObject() {
        return brushObject;
    }

    FontRequest getTextFormat() {
        if (textFormat == null) {
            textFormat = brushObject.createFont();
        }
        return textFormat;
    }

    FloatRectangle getWindow() {
        return window;
    }

    /**
     * In background mode 1, each call makes a new OperandFlags from 0 and textColor; every other
     * mode returns textColor itself.
     */
    OperandFlags getTextColor() {
        if (backgroundMode == 1) {
            return new OperandFlags(0, textColor);
        }
        return textColor;
    }

    /**
     * Besides storing the colour, it refreshes the charset 2 background colour and drops the
     * cached font and pen, because both are built from the text colour.
     */
    public void setTextColor(OperandFlags value) {
        textColor = value;
        updateFont();
        pen = null;
    }

    int getBackgroundMode() {
        return backgroundMode;
    }

    /**
     * The mode decides the charset 2 background colour and what getTextColor returns, so the font
     * and pen caches are dropped.
     */
    public void setBackgroundMode(int value) {
        backgroundMode = value;
        updateFont();
        pen = null;
    }

    OperandFlags getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(OperandFlags value) {
        backgroundColor = value;
    }

    int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int value) {
        textAlign = value;
    }

    /**
     * Resets the viewport extent and the dirty flag but does not rebuild the matrix; a matrix that
     * is already built stays in use until updateMappingMatrix runs.
     */
    public void setMapMode(int value) {
        mapMode = value;
        MetafileParser.DEFAULT_SIZE.copyTo(viewportSize);
        mappingDirty = false;
    }

    int getPolyFillMode() {
        return polyFillMode;
    }

    public void setPolyFillMode(int value) {
        polyFillMode = value;
    }

    public void setDrawMode(int value) {
        drawMode = value;
    }

    /**
     * The pen cache is cleared only when the style actually changes.
     */
    public void setPenStyle(int value) {
        if (value != penStyle) {
            penStyle = value;
            pen = null;
        }
    }

    public void setLineStyle(int value) {
        lineStyle = value;
    }

    int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int value) {
        charSpacing = value;
    }

    /**
     * The matrix is built once, on first use. After that, map mode or window changes take effect
     * only when updateMappingMatrix is called.
     */
    private Fill getMappingMatrix() {
        if (mappingMatrix == null) {
            updateMappingMatrix();
        }
        return mappingMatrix;
    }

    /**
     * Rebuilds the matrix from mapMode. Mode 1 leaves the fresh Fill unchanged, modes 2 to 6 apply
     * fixed scales with y negated, and modes 7 and 8 fit the window into the reader's current
     * bounds. Any other mode throws InvalidOperationException2, after mappingMatrix has already
     * been replaced.
     */
    public void updateMappingMatrix() {
        mappingMatrix = new Fill();
        // scale factors depend on the mapping mode
        switch (mapMode) {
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
            case 7:
                // Throws before any scale is computed if the current bounds have zero width or
                // height.
                validateViewport();
                // When dirty, the window is squared by uniformScale and viewportSize is divided by
                // it: window size (200, -50) becomes (50, -50), so viewport (100, 100) gives
                // scales 2 and -2.
                if (mappingDirty) {
                    FloatSize uniformWindow = uniformScale(window.getSize().copy()).copy();
                    float scaleX = uniformWindow.getWidth() == 0 ? 0 
                            : viewportSize.getWidth() / uniformWindow.getWidth();
                    float scaleY = uniformWindow.getHeight() == 0 ? 0
                            : viewportSize.getHeight() / uniformWindow.getHeight();
                    mappingMatrix.translate(
                            -getWindow().getX() * scaleX 
                                    + metafileState.getCurrentBounds().getX(),
                            -getWindow().getY() * scaleY 
                                    + metafileState.getCurrentBounds().getY(),
                            0);
                    mappingMatrix.scale(scaleX, scaleY, 0);
                } else {
                    // Without a setWindowSize since the last reset, mode 7 uses the same fixed
                    // scale as mode 2.
                    mappingMatrix.scale(0.28346458F, -0.28346458F, 0);
                }
                break;
            case 8:
                validateViewport();
                // Each axis is stretched to the bounds independently: window (0, 0, 1000, 500)
                // with bounds (10, 20, 200, 100) gives scales 0.2 and 0.2 and offsets (10, 20). A
                // zero window extent gives a scale of 0 instead of a division by zero.
                float scaleX = window.getWidth() == 0 ? 0
                        : metafileState.getCurrentBounds().getWidth() / window.getWidth();
                float scaleY = window.getHeight() == 0 ? 0
                        : metafileState.getCurrentBounds().getHeight() / window.getHeight();
                mappingMatrix.translate(
                        -getWindow().getX() * scaleX 
                                + metafileState.getCurrentBounds().getX(),
                        -getWindow().getY() * scaleY 
                                + metafileState.getCurrentBounds().getY(),
                        0);
                mappingMatrix.scale(scaleX, scaleY, 0);
                break;
            default: throw new InvalidOperationException2("Unknown mapping mode.");
        }
    }

    private void validateViewport() {
        if (metafileState.getCurrentBounds().getWidth() == 0) {
            throw new InvalidOperationException2("Viewport width is invalid.");
        }
        if (metafileState.getCurrentBounds().getHeight() == 0) {
            throw new InvalidOperationException2("Viewport height is invalid.");
        }
    }

    /**
     * Each call returns a new object, a copy of the mapping matrix multiplied by the world matrix
     * in order 0, so callers may change the result.
     */
    Fill getWorldTransform() {
        Fill worldTransform = this.getMappingMatrix().copy();
        worldTransform.multiply(this.worldTransform, 0);
        return worldTransform;
    }

    public void setWorldTransform(Fill value) {
        worldTransform = value;
    }

    /**
     * Mode 1 resets to a fresh Fill, modes 2 and 3 multiply the existing matrix by the argument in
     * orders 0 and 1, mode 4 stores the given object itself, and any other mode is ignored.
     */
    public void modifyWorldTransform(Fill matrix, int mode) {
        switch (mode) {
            case 1:
                worldTransform = new Fill();
                break;
            case 2:
                worldTransform.multiply(matrix, 0);
                break;
            case 3:
                worldTransform.multiply(matrix, 1);
                break;
            case 4:
                setWorldTransform(matrix);
                break;
        }
    }

    /**
     * Shrinks both extents to the smaller absolute extent and keeps each sign: (200, -50) gives
     * (50, -50), and a zero extent makes both 0.
     */
    private static FloatSize uniformScale(FloatSize value) {
        float hCoef = Math.abs(value.getWidth());
        float vCoef = Math.abs(value.getHeight());
        float minScaleCoef = hCoef < vCoef ? hCoef : vCoef;
        float outputWidth = (float) Math.signum(value.getWidth()) * minScaleCoef;
        float outputHeight = (float) Math.signum(value.getHeight()) * minScaleCoef;
        return new FloatSize(outputWidth, outputHeight);
    }

    /**
     * Creates an empty region on first access, so calling this makes hasClipPath true; call
     * hasClipPath first to tell whether a clip was set.
     */
    ClipRegion getClipPath() {
        if (clipPath == null) {
            clipPath = new ClipRegion();
        }
        return clipPath;
    }

    public void setClipPath(ClipRegion clipPath) {
        this.clipPath = clipPath;
    }

    boolean hasClipPath() {
        return clipPath != null;
    }

    /**
     * The class implements Cloneable, so clone does not throw here; the catch only converts the
     * checked exception.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
