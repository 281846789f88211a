/*
 * Holds the drawing attributes used while playing back a metafile, together with the mapping
 * setup. The attributes are brush, pen, colour, fill mode, clip, dash pattern, line and text
 * settings. The mapping setup is map mode, window, view box, view origin and view offset. The
 * constructor derives device unit factors from whichever header type it is given and then resets
 * everything through clearState. Each mapping setter calls clearCaches, and createOptions turns
 * the current mapping setup into a Matrix2 transform for the map mode. duplicate gives the copy
 * its own mapping objects, while attribute objects stay shared.
 */
package com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.bundled.engine.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.DrawingResource;
import com.belvovio.viewer.internal.graphics.constants.MapMode;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.emf.objects.BigNumber;
import com.belvovio.viewer.internal.metafile.records6.ColorAdjustment;
import com.belvovio.viewer.internal.bundled.engine.imaging.fileformats.metafiles.emf.objects.ConditionalOperand;
import com.belvovio.viewer.internal.metafile.records6.IndexedValue;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.drawing.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.header.FileHeader;
import com.belvovio.viewer.internal.imaging.internal.header.PageInfo;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Container for GDI-related items.
 */
public class EmfGraphicsState extends GraphicsState implements Cloneable {
    /**
     * Millimetres in an inch.
     */
    private static final float MM_PER_INCH = 25.4f;
    /**
     * Set once in the constructor. From a MetafileHeader it is the millimetre size divided by 25.4
     * and by the pixel count; from a FileHeader it is the page scale numerator, used for both
     * axes.
     */
    private final float mmPerUnitX;
    private final float mmPerUnitY;
    /**
     * Device pixels per millimetre, set only from a MetafileHeader. From a FileHeader these stay
     * 0, which createOptions treats as unknown and replaces with fixed factors in map modes 2 and
     * 3.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Fixed 1 by 1 size used as the default window and view box. createOptions compares the window
     * against it to tell whether a window extent was ever set.
     */
    private final DrawContext pageSize = new DrawContext(1, 1);
    private int mapMode;
    private DrawContext window = new DrawContext();
    private DrawContext viewBox = new DrawContext();
    private IntPoint viewOrigin = new IntPoint();
    private IntPoint viewOffset = new IntPoint();
    /**
     * True once setViewBox has run, and cleared by setMapMode and clearState. In map mode 7 it
     * switches from a fixed scale to the window and view box scaling of mode 8.
     */
    private boolean mirrored;
    /**
     * Colour restored into colorValue on every clearState.
     */
    private final int initialValue;
    private BigNumber brush;
    private ConditionalOperand pen;
    private int colorValue;
    private int fillMode;
    private FloatPoint clipPath = new FloatPoint();
    private IndexedValue[] dashes;
    private int dashPhase;
    private int miterLimit;
    private int lineCap;
    private int lineJoin;
    private int fontSize;
    private int charSpacing;
    private int textRise;
    private int lineWidth;
    private ColorAdjustment font;
    private AntiDiagonalPaintContext textState;
    private Margins margins;
    private PatternResource pattern;

    public EmfGraphicsState(DrawingResource o, GraphicsState.AsyncOperation notifyAsync, int colorValue) {
        super(notifyAsync);

        // Either header type supplies the unit factors; any other resource fails with
        // ImageFormatException.
        MetafileHeader header = TypeHelper.tryCast(o, MetafileHeader.class);
        if (header != null) {
            Size2 devicePixels = header.getDeviceSize();
            Size2 deviceMm = header.getMillimeterSize();
            // Example: 1920 pixels over 508 mm gives about 3.78 pixels per millimetre.
            scaleX = (float) devicePixels.getWidth() / (float) deviceMm.getWidth();
            scaleY = (float) devicePixels.getHeight() / (float) deviceMm.getHeight();
            mmPerUnitX = deviceMm.getWidth() / MM_PER_INCH / devicePixels.getWidth();
            mmPerUnitY = deviceMm.getHeight() / MM_PER_INCH / devicePixels.getHeight();
        } else {
            FileHeader fileHeader = TypeHelper.tryCast(o, FileHeader.class);
            if (fileHeader != null) {
                PageInfo pageInfo = fileHeader.getPageInfo();
                mmPerUnitX = pageInfo.getScaleNumerator();
                mmPerUnitY = pageInfo.getScaleNumerator();
            } else {
                throw new ImageFormatException("Header read error.");
            }
        }
        // Must be stored before clearState, which copies it into colorValue.
        this.initialValue = colorValue;
        clearState();
    }

    /**
     * Returns the horizontal pixels-per-millimetre factor, which is 0 when built from a
     * FileHeader.
     */
    public float ensurePrimaryOptions() {
        return scaleX;
    }

    /**
     * Returns the vertical pixels-per-millimetre factor, which is 0 when built from a FileHeader.
     */
    public float notifyOwner() {
        return scaleY;
    }

    public PatternResource getPattern() {
        return pattern;
    }

    public void setPattern(PatternResource value) {
        pattern = value;
    }

    public BigNumber getBrush() {
        return brush;
    }

    public void setBrush(BigNumber value) {
        brush = value;
    }

    public ConditionalOperand getPen() {
        return pen;
    }

    public void setPen(ConditionalOperand value) {
        pen = value;
    }

    /**
     * Sets color value.
     * @param value New value.
     */
    public void setColorValue(int value) {
        colorValue = value;
    }

    /**
     * Gets color value. Result may depend on current fill mode.
     * @return Color value.
     */
    public int getColorValue() {
        // Fill mode 1 drops the top byte, so 0x80FF0000 is returned as 0x00FF0000. Other modes
        // return the stored value whole.
        if (fillMode == 1) {
            return colorValue & 0xffffff;
        }
        return colorValue;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int value) {
        fillMode = value;
    }

    public FloatPoint getClipPath() {
        return clipPath.copy();
    }

    public void setClipPath(FloatPoint value) {
        clipPath = value.copy();
    }

    public ColorAdjustment getFont() {
        return font;
    }

    public void setFont(ColorAdjustment value) {
        font = value;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int value) {
        lineWidth = value;
    }

    public AntiDiagonalPaintContext getTextState() {
        return textState;
    }

    public void setTextState(AntiDiagonalPaintContext value) {
        textState = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public IndexedValue[] getDashes() {
        return dashes;
    }

    public void setDashes(IndexedValue[] value) {
        dashes = value;
    }

    public int getDashPhase() {
        return dashPhase;
    }

    public void setDashPhase(int value) {
        dashPhase = value;
    }

    public int getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(int value) {
        miterLimit = value;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int value) {
        fontSize = value;
    }

    public int getTextRise() {
        return textRise;
    }

    public void setTextRise(int value) {
        textRise = value;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int value) {
        charSpacing = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins value) {
        margins = value;
    }

    /**
     * Gets the horizontal unit conversion factor.
     * @return Horizontal factor.
     */
    public float getMmPerUnitX() {
        return mmPerUnitX;
    }

    /**
     * Gets the vertical unit conversion factor.
     * @return Vertical factor.
     */
    public float getMmPerUnitY() {
        return mmPerUnitY;
    }

    /**
     * Map mode.
     * @return Current map mode value.
     */
    public int getMapMode() {
        return mapMode;
    }

    /**
     * Also resets mirrored, so mode 7 uses its fixed scale until setViewBox is called again.
     */
    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
        this.clearCaches();
        mirrored = false;
    }

    /**
     * Gets the view box.
     * @return View box.
     */
    public DrawContext getViewBox() {
        return viewBox;
    }

    public void setViewBox(DrawContext value) {
        // The field keeps referencing its own object; value is only passed to copyTo.
        value.copyTo(viewBox);

        clearCaches();
        // Marks the view box as set, which makes map mode 7 fall through to the mode 8 scaling.
        mirrored = true;
    }

    /**
     * Gets the window.
     * @return Window.
     */
    public DrawContext getWindow() {
        return window;
    }

    public void setWindow(DrawContext value) {
        value.copyTo(window);
        clearCaches();
    }

    /**
     * Gets window view origin.
     * @return The view origin.
     */
    public IntPoint getViewOrigin() {
        return viewOrigin;
    }

    public void setViewOrigin(IntPoint value) {
        value.copyTo(this.viewOrigin);
        clearCaches();
    }

    /**
     * Gets window view offset.
     * @return The offset.
     */
    public IntPoint getViewOffset() {
        return viewOffset;
    }

    public void setOffset(IntPoint value) {
        value.copyTo(this.viewOffset);
        clearCaches();
    }

    /**
     * True for modes 7 and 8, the two whose transform can come from the window and view box.
     */
    public boolean isFlipMode() {
        return mapMode == 7 || mapMode == 8;
    }

    /**
     * Adds w to the current offset and stores the sum through setOffset: offset (10, 5) plus (3,
     * -2) gives (13, 3).
     */
    public void setOffsetCoords(IntPoint w) {
        IntPoint off = viewOffset.copy();
        off.offset(w.getX(), w.getY());
        setOffset(off);
    }

    /**
     * Same as setOffsetCoords, but for the view origin through setViewOrigin.
     */
    public void setOriginCoords(IntPoint w) {
        IntPoint orig = viewOrigin.copy();
        orig.offset(w.getX(), w.getY());
        setViewOrigin(orig);
    }

    public void clearPen() {
        this.pen = null;
    }

    /**
     * clone gives the copy its own window, view box, origin and offset objects. copyTo from the
     * base class is then applied onto the copy.
     */
    public EmfGraphicsState duplicate() {
        EmfGraphicsState copy = (EmfGraphicsState) cloneState();
        this.copyTo(copy);

        return copy;
    }

    @Override
    protected Matrix2 createOptions() {
        Matrix2 matrix = new Matrix2();

        float sx, sy;
        float wx, wy;

        // Each map mode yields a different transform. The y axis is negated in modes 2 to 6, and
        // in mode 7 before a view box is set.
        switch (mapMode) {
            case 0:
            case 1:
                // Only a shift, by offset minus origin: origin (100, 50) with offset (10, 0)
                // translates by (-90, -50).
                matrix.translate((float) -viewOrigin.getX() + viewOffset.getX(), (float) -viewOrigin.getY() + viewOffset.getY(), 0);
                break;
            case 2:
                // Uses a tenth of the device factor when it is known, otherwise the fixed factor.
                sx = scaleX <= 0 ? 0.28346458f : scaleX * 0.1f;
                sy = scaleY <= 0 ? 0.28346458f : scaleY * 0.1f;
                matrix.scale(sx, -sy, 0);
                break;
            case 3:
                // Uses a hundredth of the device factor, or a fixed factor ten times smaller than
                // mode 2's.
                sx = scaleX <= 0 ? 0.028346458f : scaleX * 0.01f;
                sy = scaleY <= 0 ? 0.028346458f : scaleY * 0.01f;
                matrix.scale(sx, -sy, 0);
                break;
            case 4:
                // Modes 4 to 6 use fixed factors and ignore the device size.
                matrix.scale(0.71999997f, -0.71999997f, 0);
                break;
            case 5:
                matrix.scale(0.072000004f, -0.072000004f, 0);
                break;
            case 6:
                matrix.scale(0.05f, -0.05f, 0);
                break;
            case 7:
                // Before a view box is set, mode 7 uses mode 2's fixed factor with y negated.
                if (!mirrored) {
                    matrix.scale(0.28346458f, -0.28346458f, 0);
                    break;
                }
                // fall through once the view box was set
            case 8:
                DrawContext ext = viewBox.copy();
                DrawContext win = window.copy();
                // A window still equal to the 1 by 1 default is replaced by the view box extent,
                // giving scale 1 on that axis. Example: window width 2000 and view box width 1000
                // give sx 2, and with origin x 100 and offset 0 the translation is -200.
                wx = win.getWidth() == pageSize.getWidth() ? (float) ext.getWidth() : win.getWidth();
                wy = win.getHeight() == pageSize.getHeight() ? (float) ext.getHeight() : win.getHeight();
                // A zero view box extent gives scale 0 instead of a division by zero.
                sx = ext.getWidth() == 0 ? 0 : wx / ext.getWidth();
                sy = ext.getHeight() == 0 ? 0 : wy / ext.getHeight();
                matrix.translate(-viewOrigin.getX() * sx + viewOffset.getX(), -viewOrigin.getY() * sy + viewOffset.getY(), 0);
                matrix.scale(sx, sy, 0);
                break;
            default:
                // Any other map mode is rejected.
                throw new NotSupportedException(StringHelper.concat(new String[]{"The following MapMode is not supported: ",
                        MapMode.toString(MapMode.class, mapMode)}));
        }

        return matrix;
    }

    @Override
    protected void clearState() {
        // Field initialisers run after the superclass constructor, so pageSize is null if this is
        // called from there. The reset is skipped in that case, and the constructor calls
        // clearState again at its end.
        if (this.pageSize == null) {
            return;
        }

        super.clearState();
        // Defaults: map mode 1, window and view box back to 1 by 1, zero origin and offset, no
        // view box flag, fill mode 2 and the constructor's colour.
        mapMode = 1;
        pageSize.copyTo(viewBox);
        pageSize.copyTo(window);
        viewOrigin = new IntPoint(0, 0);
        viewOffset = new IntPoint(0, 0);
        mirrored = false;
        fillMode = 2;
        colorValue = initialValue;
        lineJoin = Color2.getBlack().toArgb();
        fontSize = 13;
        setZOrder(0);
        setRotation(1);
        setOffset(new PointF2(0.0f, 0.0f));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the four mapping objects are replaced with
        // copies below. Brush, pen, dashes, font and the other references stay shared with the
        // original.
        EmfGraphicsState state = (EmfGraphicsState) super.clone();

        // Clone DrawContext objects
        state.window = state.window.copy();
        state.viewBox = state.viewBox.copy();

        // Clone IntPoint objects
        state.viewOffset = state.viewOffset.copy();
        state.viewOrigin = state.viewOrigin.copy();

        return state;
    }

    /**
     * Clones the state. Shallow copy.
     * @return New instance of {@link EmfGraphicsState}
     */
    protected Object cloneState() {
        // Turns the checked CloneNotSupportedException into an unchecked IllegalStateException.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Left and top values, both 0 until set.
     */
    public static class Margins {
        private int left;
        private int top;

        public Margins() {
        }
        public int getLeft() {
            return left;
        }
        public void setLeft(int value) {
            left = value;
        }
        public int getTop() {
            return top;
        }
        public void setTop(int value) {
            top = value;
        }
    }

    public static class PatternResource {
        private boolean flag;
        private String name;
        private byte[] data;

        public PatternResource() {
        }
        public boolean isFlag() {
            return flag;
        }
        public void setFlag(boolean value) {
            flag = value;
        }
        public String getName() {
            return name;
        }
        public void setName(String value) {
            name = value;
        }
        public byte[] getData() {
            return data;
        }
        public void setData(byte[] value) {
            data = value;
        }
        /**
         * Returns all three fields to their defaults: false and two nulls.
         */
        public void reset() {
            flag = false;
            name = null;
            data = null;
        }
    }
}
