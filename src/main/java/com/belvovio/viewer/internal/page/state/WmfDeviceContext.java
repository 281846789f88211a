/*
 * Keeps the drawing state that metafile records act on during playback: the mapping mode with its
 * window and viewport, the world, page and base transforms, the selected brush, pen, font, palette
 * and region, colors and assorted modes, plus a table of graphics objects. Objects enter the table
 * through addObject and are later addressed by a 16-bit index in selectObject, getBrushAt,
 * getRegionAt, selectPalette and deleteObject. Changing the map mode, the window or viewport
 * origin, or the viewport extent rebuilds the world transform from computeMappingTransform.
 * setWindow and setViewport only copy values and leave the world transform as it is. pushState
 * snapshots most fields onto a stack, and restoreState pops back to an earlier snapshot.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.render.core.lib.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.render.core.lib.exceptions.BigNumber;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.records4.FillRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.ItemsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.PenRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.render5.BitmapMetafileRenderer;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.model.ColorPalette2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class WmfDeviceContext {
    /**
     * Source of metricScale and of the header width and height; it stays null when the boolean
     * constructor is used.
     */
    private BitmapMetafileRenderer header;

    /**
     * Mode 1 makes computeMappingTransform produce a 1:1 scale with only the window-to-viewport
     * offset.
     */
    private int mapMode = 1;
    /**
     * Per-unit factors read by map modes 2 through 6; they stay 0 until setMapWidth and
     * setMapHeight are called, so those modes give a zero scale before then.
     */
    private float mapWidth;
    private float mapHeight;
    /**
     * Kept as one mutable instance: setWindow copies into it and getWindow returns it directly, so
     * a caller that edits the returned rectangle changes this state without the transform being
     * recomputed.
     */
    private IntRect window = new IntRect();
    private boolean metricScale = true;
    private IntRect viewport = new IntRect();

    /**
     * Overwritten by updateMappingTransform whenever the map mode, an origin or the viewport
     * extent changes, so a value given through setWorldTransform lasts only until the next such
     * call. The getter hands out copies while the setter keeps the given reference.
     */
    private TransformMatrix worldTransform = new TransformMatrix();
    private TransformMatrix pageTransform = new TransformMatrix();
    private TransformMatrix baseTransform = new TransformMatrix();
    private TransformablePaint currentBrush;
    private Pen currentPen;
    private FontRecord currentFont;
    private ColorPalette2 palette;
    /**
     * Background and foreground colors are private instances that the setters and restoreState
     * copy into, so a reference obtained from a getter follows later changes.
     */
    private ArgbColor backgroundColor = ArgbColor.namedColor35().duplicate();
    private int polyFillMode = 2;
    private ArgbColor foregroundColor = ArgbColor.namedColor164().duplicate();
    private int textAlignment;
    private int backgroundMode;
    private IntPoint currentPosition = new IntPoint(0, 0);
    private int rop2Mode = 13;
    private ColorMatrix2 clipRegion = new ColorMatrix2();
    private RasterBitmap clipStart;
    private RasterBitmap clipEnd;
    private int stretchBltMode;
    private boolean pathActive;
    private int textExtraSpacing;
    private int lineSpacing = 3;
    private short stateDepth;
    /**
     * Filled by pushState and drained by restoreState; the values in each entry are taken over by
     * reference when that entry is restored.
     */
    private NodeStack<PageState> savedStates = new NodeStack<PageState>();
    private int miterLimit;
    private boolean hasCustomClip;
    /**
     * Starts with zero length, so addObject stores nothing until setObjectTable installs an array
     * with slots; a null slot counts as free.
     */
    private Object[] objectTable = new Object[]{};
    private ColorMatrix2 secondaryRegion;
    private ColorMatrix2 outlineRegion = new ColorMatrix2();
    private TransformMatrix compositeTransform = new TransformMatrix();

    private IntRect extentBounds = new IntRect(-0x400000, -0x400000, 0x800000, 0x800000);

    public WmfDeviceContext(boolean metricScale) {
        this.metricScale = metricScale;
    }

    public WmfDeviceContext(BitmapMetafileRenderer header) {
        this.header = header;
        // metricScale is true only when the metafile reports format type 2.
        this.metricScale = this.header.getMetafile().getFormatType() == 2;
    }

    // properties

    public final int getMapMode() {
        return this.mapMode;
    }

    public final void setMapMode(int value) {
        this.mapMode = value;
        // The isotropic adjustment runs first so that the transform built next uses the adjusted
        // viewport extent.
        this.updateIsotropicScale();
        this.updateMappingTransform();
    }

    public final IntRect getWindow() {
        return this.window;
    }

    public final void setWindow(IntRect r) {
        // Copies values only; unlike setWindowOrigin it does not rebuild the world transform,
        // which keeps reflecting the old window until updateMappingTransform runs.
        r.copyTo(this.window);
    }

    public final void setWindowOrigin(IntPoint window) {
        // The origin is copied, so later edits to the caller's point do not move the window.
        this.window.setLocation(window.copy());
        this.updateMappingTransform();
    }

    public final IntRect getViewport() {
        return this.viewport;
    }

    public final void setViewport(IntRect r) {
        r.copyTo(this.viewport);
    }

    public final void setViewportOrigin(IntPoint window) {
        this.viewport.setLocation(window.copy());
        this.updateMappingTransform();
    }

    public final void setViewportExtent(IntSize window) {
        // Changing the extent does not rerun updateIsotropicScale, so in mode 7 the new extent is
        // used exactly as given.
        this.viewport.setSize(window.copy());
        this.updateMappingTransform();
    }

    public final TransformMatrix getWorldTransform() {
        // Returns a copy, so callers such as getCombinedTransform can concatenate onto it without
        // altering the stored matrix.
        return this.worldTransform.copy();
    }

    public final void setWorldTransform(TransformMatrix value) {
        this.worldTransform = value;
    }

    public final TransformMatrix getPageTransform() {
        return this.pageTransform.copy();
    }

    public final void setPageTransform(TransformMatrix value) {
        this.pageTransform = value;
    }

    public final TransformMatrix getBaseTransform() {
        return this.baseTransform.copy();
    }

    public final void setBaseTransform(TransformMatrix value) {
        this.baseTransform = value;
    }

    public final void setCompositeTransform(TransformMatrix compositeTransform) {
        this.compositeTransform = compositeTransform;
    }

    public final void setOutlineRegion(ColorMatrix2 outlineRegion) {
        this.outlineRegion = outlineRegion;
    }

    public final Object[] getObjectTable() {
        return this.objectTable;
    }

    public final void setObjectTable(Object[] value) {
        this.objectTable = value;
    }

    public final TransformablePaint getCurrentBrush() {
        return this.currentBrush;
    }

    public final void setCurrentBrush(TransformablePaint value) {
        this.currentBrush = value;
    }

    public final Pen getCurrentPen() {
        return this.currentPen;
    }

    public final void setCurrentPen(Pen value) {
        this.currentPen = value;
    }

    public final void setSecondaryRegion(ColorMatrix2 value) {
        this.secondaryRegion = value;
    }

    public final FontRecord getCurrentFont() {
        return this.currentFont;
    }

    public final void setCurrentFont(FontRecord value) {
        this.currentFont = value;
    }

    public final ColorPalette2 getPalette() {
        return this.palette;
    }

    public final void setPalette(ColorPalette2 value) {
        this.palette = value;
    }

    public final ArgbColor getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(ArgbColor value) {
        value.copyTo(this.backgroundColor);
    }

    public final int getPolyFillMode() {
        return this.polyFillMode;
    }

    public final void setPolyFillMode(int value) {
        this.polyFillMode = value;
    }

    public final ArgbColor getForegroundColor() {
        return this.foregroundColor;
    }

    public final void setForegroundColor(ArgbColor value) {
        value.copyTo(this.foregroundColor);
    }

    public final int getTextAlignment() {
        return this.textAlignment;
    }

    public final void setTextAlignment(int value) {
        this.textAlignment = value;
    }

    public final int getBkMode() {
        return this.backgroundMode;
    }

    public final void setBkMode(int value) {
        this.backgroundMode = value;
    }

    public final IntPoint getCurrentPosition() {
        // Returns the live point; setCurrentPosition copies into it rather than replacing it.
        return this.currentPosition;
    }

    public final void setCurrentPosition(IntPoint value) {
        value.copyTo(this.currentPosition);
    }

    public final int getRop2Mode() {
        return this.rop2Mode;
    }

    public final void setRop2Mode(int value) {
        this.rop2Mode = value;
    }

    public final RasterBitmap getClipStart() {
        return this.clipStart;
    }

    public final void setClipStart(RasterBitmap value) {
        this.clipStart = value;
    }

    public final RasterBitmap getClipEnd() {
        return this.clipEnd;
    }

    public final void setClipEnd(RasterBitmap value) {
        this.clipEnd = value;
    }

    public final boolean isPathActive() {
        return this.pathActive;
    }

    public final void setPathActive(boolean value) {
        this.pathActive = value;
    }

    public final ColorMatrix2 getClipRegion() {
        return this.clipRegion;
    }

    public final void setClipRegion(ColorMatrix2 value) {
        this.clipRegion = value;
    }

    public final int getStretchBltMode() {
        return this.stretchBltMode;
    }

    public final void setStretchBltMode(int value) {
        this.stretchBltMode = value;
    }

    public final int getTextExtraSpacing() {
        return this.textExtraSpacing;
    }

    public final void setTextExtraSpacing(int value) {

        this.textExtraSpacing = value;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final void setLineSpacing(int value) {
        this.lineSpacing = value;
    }

    public final short getStateDepth() {
        return this.stateDepth;
    }

    public final void setStateDepth(short value) {
        this.stateDepth = value;
    }

    public final int getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(int value) {
        this.miterLimit = value;

    }

    public final boolean hasCustomClip() {
        return this.hasCustomClip;
    }

    public final void setHasCustomClip(boolean value) {
        this.hasCustomClip = value;
    }

    public final int getHeaderWidth() {
        // With no header (boolean constructor), both extents report 0.
        if (this.header != null) {
            return this.header.getMetafile().getWidth();
        }
        return 0;
    }

    public final int getHeaderHeight() {
        if (this.header != null) {
            return this.header.getMetafile().getHeight();
        }
        return 0;
    }

    public final boolean isMetricScale() {
        return this.metricScale;
    }

    public final IntRect getExtentBounds() {
        return this.extentBounds;
    }

    public final void setExtentBounds(IntRect value) {
        value.copyTo(this.extentBounds);
    }

    // methods

    public final void pushState() {

        // Saves mode, window, viewport, transforms, brush, pen, font, palette, colors, modes,
        // position, clip region, extent bounds and depth. It does not save the object table, map
        // width and height, clip start and end, the path flag, or the secondary and outline
        // regions.
        PageState st = new PageState();
        // Each PageState setter here is paired with the same-named getter in restoreState (for
        // example, the world transform goes through setBorderBrush and getBorderBrush, and the pen
        // through setTransform and getTransform). A new field must be added to both methods under
        // the same pair.
        st.setIndex(getMapMode());
        st.setClipRect(getWindow().copy());
        st.setViewRect(getViewport().copy());
        if (getWorldTransform() != null) {
            st.setBorderBrush(getWorldTransform().copy());
        }
        if (getPageTransform() != null) {
            st.setFillBrush(getPageTransform().copy());
        }
        if (getBaseTransform() != null) {
            st.setShadowBrush(getBaseTransform().copy());
        }
        // Brush and pen are deep-cloned so later edits to the live objects do not reach the
        // snapshot; when either is null its setter is skipped and the snapshot keeps PageState's
        // own value.
        if (getCurrentBrush() != null) {
            st.setPalette((TransformablePaint) getCurrentBrush().deepClone());
        }
        if (getCurrentPen() != null) {
            st.setTransform((Pen) getCurrentPen().deepClone());
        }
        // Font and palette are stored by reference, not cloned.
        st.setImageSource(getCurrentFont());
        st.setLayer(getPalette());
        st.setMargins(getBackgroundColor().duplicate());
        st.setWidth(getPolyFillMode());
        st.setPadding(getForegroundColor().duplicate());
        st.setHeight(getTextAlignment());
        st.setDepth(getBkMode());
        st.setDimensions(getCurrentPosition().copy());
        st.setOffset(getRop2Mode());
        if (getClipRegion() != null) {
            st.setScale(getClipRegion().copy());
        }
        st.setOrigin(getExtentBounds().copy());
        st.setColumns(getStretchBltMode());
        st.setRows(getTextExtraSpacing());
        st.setZOrder(getLineSpacing());
        st.setFlags(getStateDepth());
        st.setLevel(getMiterLimit());
        st.setVisible(hasCustomClip());

        this.savedStates.push(st);
    }

    public final void restoreState(short index) {
        PageState st = null;

        // A non-negative index is the stack size to return to. With five saved states and index 2,
        // three are popped and the last one popped (the third pushed) is restored. An index at or
        // above the current size changes nothing.
        if (index >= 0) {
            if (this.savedStates.size() <= index) {
                return;
            }

            while (this.savedStates.size() > index) {
                st = this.savedStates.pop();
            }
        } else if (index < 0) {
            if (this.savedStates.size() < -index) {
                return;
            }

            while (index < 0) {
                st = this.savedStates.pop();
                index++;
            }
        }

        // The popped entry is no longer on the stack, so its transforms, brush, pen and clip
        // region are taken over by reference rather than copied.
        if (st != null) {
            this.mapMode = st.getIndex();
            this.worldTransform = st.getBorderBrush();
            // Window and viewport go through setters that only copy, so the world transform is the
            // saved one and is not recomputed from them.
            this.setWindow(st.getClipRect().copy());
            this.setViewport(st.getViewRect().copy());
            this.pageTransform = st.getFillBrush();
            this.baseTransform = st.getShadowBrush();
            this.currentBrush = st.getPalette();
            this.currentPen = st.getTransform();
            this.currentFont = st.getImageSource();
            this.palette = st.getLayer();
            st.getMargins().copyTo(this.backgroundColor);
            this.polyFillMode = st.getWidth();
            st.getPadding().copyTo(this.foregroundColor);
            this.textAlignment = st.getHeight();
            this.backgroundMode = st.getDepth();
            st.getDimensions().copyTo(this.currentPosition);
            this.rop2Mode = st.getOffset();
            this.clipRegion = st.getScale();
            this.setExtentBounds(st.getOrigin().copy());
            this.stretchBltMode = st.getColumns();
            this.textExtraSpacing = st.getRows();
            this.lineSpacing = st.getZOrder();
            this.stateDepth = st.getFlags();
            this.setMiterLimit(st.getLevel());
            this.setHasCustomClip(st.isVisible());
        }
    }

    /**
     * Fills the first null slot, reusing slots freed by deleteObject; when no slot is null the
     * object is not stored and no error is raised.
     */
    public final void addObject(Object graphicsObject) {
        for (int i = 0; i < this.objectTable.length; i++) {
            if (this.objectTable[i] == null) {
                this.objectTable[i] = graphicsObject;
                break;
            }
        }
    }

    public final TransformablePaint getBrushAt(int objectIndex) {
        TransformablePaint brush = null;

        // Only the low 16 bits of the index are used, so -1 becomes 65535 and 0x10002 addresses
        // slot 2. An index past the table end throws BigNumber.
        if ((objectIndex & 0xFFFF) >= this.objectTable.length) {
            throw new BigNumber(
                    "object index greater then wmf object table size");
        }

        Object wmfObject = this.objectTable[objectIndex & 0xFFFF];

        // A FillRecord yields a newly created brush on each call, and a stored TransformablePaint
        // is returned as is. Any other object gives null.
        if (TypeUtil.isInstance(wmfObject, FillRecord.class)) {
            FillRecord wmfBrushObject = TypeUtil.cast(wmfObject, FillRecord.class);
            brush = wmfBrushObject.createBrush();
        } else if (TypeUtil.isInstance(wmfObject, TransformablePaint.class)) {
            brush = (TransformablePaint) wmfObject;
        }

        return brush;
    }

    public final ColorMatrix2 getRegionAt(int objectIndex) {
        ColorMatrix2 region = null;

        if ((objectIndex & 0xFFFF) >= this.objectTable.length) {
            throw new BigNumber(
                    "object index greater then wmf object table size");
        }

        Object wmfObject = this.objectTable[objectIndex & 0xFFFF];
        // Only RleImage entries produce a region, rebuilt on each call; other entries give null.
        if (TypeUtil.isInstance(wmfObject, RleImage.class)) {
            RleImage wmfRegionObject = TypeUtil.cast(wmfObject, RleImage.class);
            region = wmfRegionObject.buildRegions();
        }

        return region;
    }

    public final void selectObject(int objectIndex) {
        if ((objectIndex & 0xFFFF) >= this.objectTable.length) {
            throw new BigNumber(
                    "object index greater then wmf object table size");
        }

        Object wmfObject = this.objectTable[objectIndex & 0xFFFF];

        // The entry's type decides what becomes current. Fill records and paints become the brush,
        // and pen records become the pen via createPen. Font records are kept as the current font,
        // and RleImage regions go to the secondary region, not the clip region. Any other type
        // changes nothing.
        if (TypeUtil.isInstance(wmfObject, FillRecord.class)) {
            FillRecord wmfBrushObject = TypeUtil.cast(wmfObject, FillRecord.class);
            this.setCurrentBrush(wmfBrushObject.createBrush());
        } else if (TypeUtil.isInstance(wmfObject, TransformablePaint.class)) {
            this.setCurrentBrush((TransformablePaint) wmfObject);
        } else if (TypeUtil.isInstance(wmfObject, PenRecord.class)) {
            PenRecord wmfPenObject = TypeUtil.cast(wmfObject, PenRecord.class);
            this.setCurrentPen(wmfPenObject.createPen());
        } else if (TypeUtil.isInstance(wmfObject, FontRecord.class)) {
            FontRecord wmfFontObject = TypeUtil.cast(wmfObject, FontRecord.class);
            this.setCurrentFont(wmfFontObject);
        } else if (TypeUtil.isInstance(wmfObject, RleImage.class)) {
            RleImage wmfRegionObject = TypeUtil.cast(wmfObject, RleImage.class);
            this.setSecondaryRegion(wmfRegionObject.buildRegions());
        }
    }

    public final void deleteObject(int objectIndex) {
        if ((objectIndex & 0xFFFF) >= this.objectTable.length) {
            throw new BigNumber("object index is greater then wmf object table size");
        }

        // Clearing the slot lets addObject reuse it; a brush, pen or font already made current
        // stays current.
        this.objectTable[objectIndex & 0xFFFF] = null;
    }

    public final void selectPalette(int objectIndex) {
        if ((objectIndex & 0xFFFF) >= this.objectTable.length) {
            throw new BigNumber(
                    "Palette index greater then wmf object table size");
        }

        Object wmfObject = this.objectTable[objectIndex & 0xFFFF];

        // Anything but an ItemsRecord throws ArgumentException2 and leaves the palette unchanged.
        if (TypeUtil.isInstance(wmfObject, ItemsRecord.class)) {
            ItemsRecord wmfPaletteObject = TypeUtil.cast(wmfObject, ItemsRecord.class);
            this.setPalette(ColorPalette2
                    .fromStyleRecord(wmfPaletteObject));
        } else {
            throw new ArgumentException2("Selected object is not WmfPalette object");
        }
    }

    public final TransformMatrix getCombinedTransform() {
        // Starts from a fresh matrix and appends the world, base and page transforms in that order
        // with the same order flag. The getters return copies, so the stored transforms are not
        // modified.
        TransformMatrix m = new TransformMatrix();

        m.concatenateMatrixOrdered(
                this.getWorldTransform(),
                1);

        m.concatenateMatrixOrdered(
                this.getBaseTransform(),
                1);
        m.concatenateMatrixOrdered(
                this.getPageTransform(),
                1);

        return m;
    }

    public final TransformMatrix computeMappingTransform() {
        float xRatio = 0.0F;
        float yRatio = 0.0F;

        // Chooses x and y scale by map mode. Mode 1 keeps 1:1. Modes 2 to 6 scale mapWidth and
        // mapHeight by fixed factors and negate y; for example, mapWidth 3.78 gives xRatio 0.378
        // in mode 2, and mode 4 gives mapWidth * 0.254. Modes 7 and 8 use viewport extent over
        // window extent per axis.
        switch (this.getMapMode()) {
            case 1:
                xRatio = 1.0F;
                yRatio = 1.0F;
                break;
            case 2:
                xRatio = (mapWidth / 10.0F);
                yRatio = -(mapHeight / 10.0F);
                break;
            case 3:
                xRatio = (mapWidth / 100.0F);
                yRatio = -(mapHeight / 100.0F);
                break;
            case 4:
                xRatio = mapWidth * 25.4F / 100F;
                yRatio = -mapHeight * 25.4F / 100F;
                break;
            case 5:
                xRatio = mapWidth * 25.4F / 1000F;
                yRatio = -mapHeight * 25.4F / 1000F;
                break;
            case 6:
                xRatio = mapWidth * 25.4F / 1440F;
                yRatio = -mapHeight * 25.4F / 1440F;
                break;
            case 7:
            case 8:
                // Falls back to 1 when either rectangle is empty. Otherwise a viewport width of
                // 200 over a window width of 100 gives 2, and a negative extent on one side flips
                // that axis.
                xRatio = ((this.getViewport().isEmpty() || this.getWindow().isEmpty())) ? 1.0F
                        : (float) this.getViewport().getWidth() / (float) this.getWindow().getWidth();
                yRatio = ((this.getViewport().isEmpty() || this.getWindow().isEmpty())) ? 1.0F
                        : (float) this.getViewport().getHeight() / (float) this.getWindow().getHeight();
                break;
            default:
                // Unknown modes return a new, untouched matrix and skip the window-to-viewport
                // offset.
                return new TransformMatrix();
        }

        // The offset makes the window origin land on the viewport origin, since wx * xRatio + dx
        // equals vx. With viewport x 10, window x 50 and xRatio 2, dx is 10 - 100 = -90.
        float dx = this.getViewport().getX() + this.getWindow().getX() * -xRatio;
        float dy = this.getViewport().getY() + this.getWindow().getY() * -yRatio;

        TransformMatrix m = new TransformMatrix();
        m.translate16(dx, dy);
        m.scale(xRatio, yRatio);
        return m;
    }

    public final void updateMappingTransform() {
        // The result replaces the world transform entirely, discarding anything given earlier
        // through setWorldTransform.
        this.setWorldTransform(this.computeMappingTransform());
    }

    // in isotropic mode the viewport extent is shrunk so both axes use the same scale
    public final void updateIsotropicScale() {
        if (this.getMapMode() != 7) {
            return;
        }

        // Both axes take the smaller absolute ratio while each keeps its own sign. For example, a
        // viewport of 400 by -200 over a 100 by 100 window gives ratios 4 and -2, scale 2, and a
        // new viewport of 200 by -200. Only the size of the copy changes, so the viewport's
        // position is kept.
        double xRatio = (float) this.getViewport().getWidth() / this.getWindow().getWidth();
        double yRatio = (float) this.getViewport().getHeight() / this.getWindow().getHeight();

        double scale = MathUtils.minDouble(MathUtils.absDouble(xRatio), MathUtils.absDouble(yRatio));

        IntRect vp = this.getViewport().copy();
        // Sizes are rounded half to even, so 2.5 becomes 2 and 3.5 becomes 4.
        vp.setSize(
                new IntSize(
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(this.getWindow().getWidth() * scale * MathUtils.signDouble(xRatio))), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(this.getWindow().getHeight() * scale * MathUtils.signDouble(yRatio))), 14)));

        this.setViewport(vp.copy());
    }

    public final void setMapWidth(float value) {
        // Setting the factor does not rebuild the world transform; it takes effect at the next
        // setMapMode or origin or extent change.
        this.mapWidth = value;
    }

    public final void setMapHeight(float value) {
        this.mapHeight = value;
    }

    private RenderSettings drawingContext;

    public final RenderSettings getDrawingContext() {
        return this.drawingContext;
    }

    public final void setDrawingContext(RenderSettings value) {
        this.drawingContext = value;
    }

}
