package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.MapModes;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PdfDictionaryRef;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ImageProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ShortFieldRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ObjectRecord;

/**
 * Represents information about a logical (device-independent) device context
 * including: 1. metafile attributes: current position, font, etc. 2. ways of
 * output: drawing mode, map mode and so on, and the ways of imaging: scale
 * factors, pips and the like.
 */
public final class DeviceContext extends GraphicsStateBase implements Cloneable {

    private static final float MILLIMETERS_PER_INCH = 25.4f;

    private float scaleX;
    private float scaleY;
    private final float inchesPerUnitX;
    private final float inchesPerUnitY;
    private int mapMode;
    private IntSize windowExtent = new IntSize();
    private IntSize viewportExtent = new IntSize();
    private IntPoint windowOrigin = new IntPoint();
    private IntPoint viewportOrigin = new IntPoint();
    private boolean customWindowExtent;
    private TextData textData;
    private ImageProperties imageProperties;
    private PdfDictionaryRef pdfDictionaryRef;
    private int textColor;
    private int backgroundMode;
    private FloatPoint currentPosition = new FloatPoint();
    private ShortFieldRecord shortFieldRecord;
    private int polyFillMode;
    private PenInfo penInfo;
    private int stretchMode;
    private ObjectRecord[] pathRecords;
    private int textAlign;
    private int textSpacing;
    private int fontHeight;
    private int arcDirection;
    private int cornerWidth;
    private int backgroundColor;
    private Extent extent;

    /**
     * Initializes a new instance of the {@link DeviceContext} class.
     *
     * @param extendedInfo The {@link ImagePath}.
     * @param changeHandler The {@link GraphicsStateBase.StateChangeHandler}.
     */
    public DeviceContext(
            ImagePath extendedInfo,
            GraphicsStateBase.StateChangeHandler changeHandler) {
        super(changeHandler);

        // The header type decides how the unit sizes are derived. inchesPerUnitX and
        // inchesPerUnitY are final, so each branch must assign both or throw.
        final ExtendedHeader eh = TypeHelper.tryCast(extendedInfo, ExtendedHeader.class);
        if (eh != null) {
            Size2 original = eh.getBounds();
            Size2 final_ = eh.getExtents();

            // Scale is bounds over extents on each axis, so bounds 1000 with extents 500 gives 2.
            // The division is done in float, so a zero extent gives Infinity or NaN instead of an
            // exception.
            this.scaleX = original.getWidth() / (float) final_.getWidth();
            this.scaleY = original.getHeight() / (float) final_.getHeight();

            // Extents are divided by 25.4 and then by bounds. Extents 254 with bounds 1000 gives
            // 254 / 25.4 / 1000 = 0.01.
            this.inchesPerUnitX = final_.getWidth() / MILLIMETERS_PER_INCH / (float) original.getWidth();
            this.inchesPerUnitY = final_.getHeight() / MILLIMETERS_PER_INCH / (float) original.getHeight();
        } else {
            final WmfImage wmfImage = TypeHelper.tryCast(extendedInfo, WmfImage.class);
            if (wmfImage != null) {
                // In this branch scaleX and scaleY stay at 0, and mode 3 in createPath falls back
                // to a fixed scale.
                final PlaceableHeader placeable = wmfImage.getPlaceableHeader();
                this.inchesPerUnitX = placeable.getLogicalUnits();
                this.inchesPerUnitY = placeable.getLogicalUnits();
            } else {
                // Any other header type has no unit sizes to derive, so construction fails.
                throw new ImageLoadException("Read header error!");
            }
        }

        // This runs last so the defaults are applied after the scales are computed. It also
        // replaces the extent and origin objects created by the field initializers.
        this.resetFields();
    }

    /**
     * Gets X-axis scale value.
     *
     * @return X-axis scale value
     */
    public final float getScaleX() {
        return scaleX;
    }

    /**
     * Gets Y-axis scale value.
     *
     * @return Y-axis scale value
     */
    public final float getScaleY() {
        return scaleY;
    }

    /**
     * Gets a value indicating information about text in current context.
     *
     * @return The {@link TextData} with information about text in current
     * context
     */
    public final TextData getTextData() {
        return this.textData;
    }

    /**
     * Sets a value indicating information about text in current context.
     *
     * @param value The {@link TextData} with information about text in current
     * context to set
     */
    public final void setTextData(TextData value) {
        this.textData = value;
    }

    /**
     * Gets a value indicating information about texture in current context.
     *
     * @return The {@link ImageProperties} with information about texture in
     * current context
     */
    public final ImageProperties getImageProperties() {
        return this.imageProperties;
    }

    /**
     * Sets a value indicating information about texture in current context.
     *
     * @param value The {@link ImageProperties} with information about texture
     * in current context to set
     */
    public final void setImageProperties(ImageProperties value) {
        this.imageProperties = value;
    }

    /**
     * Gets a value indicating reference to PDF dictionary.
     *
     * @return The {@link PdfDictionaryRef} with reference to PDF dictionary
     */
    public final PdfDictionaryRef getPdfDictionaryRef() {
        return this.pdfDictionaryRef;
    }

    /**
     * Sets a value indicating reference to PDF dictionary.
     *
     * @param value The {@link PdfDictionaryRef} with reference to PDF
     * dictionary to set
     */
    public final void setPdfDictionaryRef(PdfDictionaryRef value) {
        this.pdfDictionaryRef = value;
    }

    /**
     * Sets text color in current context.
     */
    public final void setTextColor(int value) {
        this.textColor = value;
    }

    // With background mode 1 the alpha byte of the text color is dropped.
    public final int getTextColor() {
        return this.backgroundMode == 1 ? this.textColor & 0x00ffffff : this.textColor;
    }

    /**
     * Gets a value indicating whether the background remains untouched or
     * whether it is removed.
     *
     * @return The {@link #getBackgroundMode()} value
     */
    public final int getBackgroundMode() {
        return this.backgroundMode;
    }

    /**
     * Sets a value indicating whether the background remains untouched or
     * whether it is removed.
     *
     * @param value The {@link #getBackgroundMode()} value to set
     */
    public final void setBackgroundMode(int value) {
        this.backgroundMode = value;
    }

    /**
     * Returns a copy, so changing the result does not move the stored position.
     */
    public final FloatPoint getCurrentPosition() {
        return this.currentPosition.copy();
    }

    /**
     * Stores a copy, so the caller may keep reusing its own point.
     */
    public final void setCurrentPosition(FloatPoint value) {
        this.currentPosition = value.copy();
    }

    public final ShortFieldRecord getShortFieldRecord() {
        return this.shortFieldRecord;
    }

    public final void setShortFieldRecord(ShortFieldRecord value) {
        this.shortFieldRecord = value;
    }

    public final int getPolyFillMode() {
        return this.polyFillMode;
    }

    public final void setPolyFillMode(int value) {
        this.polyFillMode = value;
    }

    public final PenInfo getPenInfo() {
        return this.penInfo;
    }

    public final void setPenInfo(PenInfo value) {
        this.penInfo = value;
    }

    public final int getStretchMode() {
        return this.stretchMode;
    }

    public final void setStretchMode(int value) {
        this.stretchMode = value;
    }

    public final ObjectRecord[] getPathRecords() {
        return this.pathRecords;
    }

    public final void setPathRecords(ObjectRecord[] value) {
        this.pathRecords = value;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final void setTextAlign(int value) {
        this.textAlign = value;
    }

    public final int getTextSpacing() {
        return this.textSpacing;
    }

    public final void setTextSpacing(int value) {
        this.textSpacing = value;
    }

    public final int getFontHeight() {
        return this.fontHeight;
    }

    public final void setFontHeight(int value) {
        this.fontHeight = value;
    }

    public final int getArcDirection() {
        return this.arcDirection;
    }

    public final void setArcDirection(int value) {
        this.arcDirection = value;
    }

    public final int getCornerWidth() {
        return this.cornerWidth;
    }

    public final void setCornerWidth(int value) {
        this.cornerWidth = value;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(int value) {
        this.backgroundColor = value;
    }

    public final Extent getExtent() {
        return this.extent;
    }

    public final void setExtent(Extent value) {
        this.extent = value;
    }

    public final float getInchesPerUnitX() {
        return this.inchesPerUnitX;
    }

    public final float getInchesPerUnitY() {
        return this.inchesPerUnitY;
    }

    public final int getMapMode() {
        return this.mapMode;
    }

    /**
     * Changing the map mode stops mode 7 from using any window extent set earlier. Set the window
     * extent again after setting the mode.
     */
    public final void setMapMode(int value) {
        this.mapMode = value;
        this.invalidatePathCache();
        this.customWindowExtent = false;
    }

    /**
     * Returns the live object. Changing it directly skips invalidatePathCache, so use
     * setWindowExtent instead. The same holds for the other extent and origin getters.
     */
    public final IntSize getWindowExtent() {
        return this.windowExtent;
    }

    /**
     * Copies into the existing instance instead of keeping the argument. clone copies these
     * instances so each context has its own.
     */
    public final void setWindowExtent(IntSize value) {
        value.copyTo(this.windowExtent);
        this.invalidatePathCache();
        this.customWindowExtent = true;
    }

    public final IntSize getViewportExtent() {
        return this.viewportExtent;
    }

    public final void setViewportExtent(IntSize value) {
        value.copyTo(this.viewportExtent);
        this.invalidatePathCache();
    }

    public final IntPoint getWindowOrigin() {
        return this.windowOrigin;
    }

    public final void setWindowOrigin(IntPoint value) {
        value.copyTo(this.windowOrigin);
        this.invalidatePathCache();
    }

    public final IntPoint getViewportOrigin() {
        return this.viewportOrigin;
    }

    public final void setViewportOrigin(IntPoint value) {
        value.copyTo(this.viewportOrigin);
        this.invalidatePathCache();
    }

    /**
     * Only modes 7 and 8 take scale and translation from the window and viewport settings in
     * createPath.
     */
    public final boolean usesScaling() {
        return this.mapMode == 7 || this.mapMode == 8;
    }

    /// <summary>
    /// Translates <see cref="ViewportOrigin"/> value by specified coordinate offsets.
    /// </summary>
    ///
    /// <param name="value">Translation value.</param>
    public final void offsetViewportOrigin(IntPoint value) {
        // Offsets a copy and then goes through the setter, so the path cache is invalidated.
        IntPoint origin = this.viewportOrigin.copy();
        origin.offset(value.getX(), value.getY());

        this.setViewportOrigin(origin);
    }

    public final void offsetWindowOrigin(IntPoint value) {
        IntPoint origin = this.windowOrigin.copy();
        origin.offset(value.getX(), value.getY());

        this.setWindowOrigin(origin);
    }

    public final void clearPdfDictionaryRef() {
        this.pdfDictionaryRef = null;
    }

    /**
     * cloneInternal gives the clone its own extent and origin objects. copyTo then copies this
     * context's base-class state into the clone.
     */
    public final DeviceContext copy() {
        DeviceContext clone = (DeviceContext) this.cloneInternal();
        this.copyTo(clone);

        return clone;
    }

    @Override
    protected ShapeStyle3 createPath() {
        final ShapeStyle3 path = new ShapeStyle3();
        switch (this.mapMode) {
            // Modes 0 and 1 set neither a scale nor a translation.
            case 0:
            case 1:
                break;

            // Logical scales
            case 2:
                // Fixed modes use a negative Y scale, which flips the Y axis.
                path.setScale(0.28346458f, -0.28346458f, 0);
                break;
            case 3:
                // This is the only fixed mode that uses the header scale. For a WMF header that
                // scale is 0, so the fixed 0.01 mm factor is used instead.
                path.setScale(this.scaleX <= 0 ? 0.028346458f : this.scaleX * 0.01f,
                        -(this.scaleY <= 0 ? 0.028346458f : this.scaleY * 0.01f), 0);
                break;
            case 4:
                path.setScale(0.71999997f, -0.71999997f, 0);
                break;
            case 5:
                path.setScale(0.072000004f, -0.072000004f, 0);
                break;
            case 6:
                path.setScale(0.05f, -0.05f, 0);
                break;
            // Custom modes
            case 7:
                // Fitting applies only when a window extent was set after the last map mode
                // change. Otherwise this mode falls back to the mode 2 scale.
                if (this.customWindowExtent) {
                    // Here the fitted size, not the raw window extent, is the divisor.
                    FloatSize fittingSize = computeFittedSize(this.windowExtent);

                    // A viewport extent of 1 is the reset default and is read as unset, so the
                    // window extent stands in for it.
                    float viewWDisplay = this.viewportExtent.getWidth() == 1 ? this.windowExtent.getWidth() : this.viewportExtent.getWidth();
                    float viewHDisplay = this.viewportExtent.getHeight() == 1 ? this.windowExtent.getHeight() : this.viewportExtent.getHeight();

                    // A zero divisor gives a scale of 0 instead of a division by zero.
                    float scaleW = fittingSize.getWidth() == 0 ? 0 : viewWDisplay / fittingSize.getWidth();
                    float scaleH = fittingSize.getHeight() == 0 ? 0 : viewHDisplay / fittingSize.getHeight();

                    // The window origin is scaled and negated, then the viewport origin is added.
                    // Window origin 10 at scale 2 with viewport origin 5 gives -15.
                    float offsetLeft = (-this.windowOrigin.getX() * scaleW) + this.viewportOrigin.getX();
                    float offsetTop = (-this.windowOrigin.getY() * scaleH) + this.viewportOrigin.getY();

                    path.setTranslation(offsetLeft, offsetTop, 0);
                    path.setScale(scaleW, scaleH, 0);
                } else {
                    path.setScale(0.28346458f, -0.28346458f, 0);
                }
                break;
            case 8:
                // Same as mode 7 but divides by the raw window extent. Window 1000 with viewport
                // 2000 gives scale 2. With the viewport left at 1 the scale is exactly 1.
                float viewWDisplay = this.viewportExtent.getWidth() == 1 ? this.windowExtent.getWidth() : this.viewportExtent.getWidth();
                float viewHDisplay = this.viewportExtent.getHeight() == 1 ? this.windowExtent.getHeight() : this.viewportExtent.getHeight();

                float scaleW = this.windowExtent.getWidth() == 0 ? 0 : viewWDisplay / this.windowExtent.getWidth();
                float scaleH = this.windowExtent.getHeight() == 0 ? 0 : viewHDisplay / this.windowExtent.getHeight();

                float offsetLeft = (-this.windowOrigin.getX() * scaleW) + this.viewportOrigin.getX();
                float offsetTop = (-this.windowOrigin.getY() * scaleH) + this.viewportOrigin.getY();
                path.setTranslation(offsetLeft, offsetTop, 0);
                path.setScale(scaleW, scaleH, 0);
                break;

            // Not supported scalings
            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The following MapMode is not supported: ", MapModes.toString(MapModes.class, this.mapMode)}));
        }
        return path;
    }

    @Override
    protected void resetFields() {
        super.resetFields();
        // Extents of 1 are the value createPath reads as an unset viewport extent.
        this.mapMode = 1;
        // Fresh instances replace the old ones, so objects obtained earlier from the getters no
        // longer track this context.
        this.windowExtent = new IntSize(1, 1);
        this.viewportExtent = new IntSize(1, 1);
        this.windowOrigin = new IntPoint(0, 0);
        this.viewportOrigin = new IntPoint(0, 0);
        this.customWindowExtent = false;

        this.backgroundMode = 2;
        // The text color starts with a zero alpha byte.
        this.textColor = 0x00ffffff;
        this.backgroundColor = Color2.getDefaults().getDefaultBackgroundColor();
        this.fontHeight = 13;
        this.setOpacity(0);
        this.setFillRule(1);
        this.setOrigin(new PointF2(0, 0));
    }

    private static FloatSize computeFittedSize(IntSize logicalSize) {
        // The smaller base scale is applied to both axes, so the fitted size keeps the ratio of
        // the two scaleOf values.
        float importScale = Math.min((float) MathUtils.baseScale(logicalSize.getWidth()), (float) MathUtils.baseScale(logicalSize.getHeight()));

        float impScaledWidth = MathUtils.scaleOf(logicalSize.getWidth()) * (importScale);
        float impScaledHeight = MathUtils.scaleOf(logicalSize.getHeight()) * (importScale);

        return new FloatSize(impScaledWidth, impScaledHeight);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone is shallow. Extents and origins are copied because their setters write into
        // the existing instance, which would otherwise change both contexts. Other references,
        // such as textData, penInfo and pathRecords, stay shared.
        DeviceContext cloned = (DeviceContext) super.clone();
        cloned.viewportExtent = cloned.viewportExtent.copy();
        cloned.windowExtent = cloned.windowExtent.copy();
        cloned.viewportOrigin = cloned.viewportOrigin.copy();
        cloned.windowOrigin = cloned.windowOrigin.copy();

        return cloned;
    }

    protected Object cloneInternal() {
        // Turns the checked clone exception into an unchecked one for copy.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text of the current context, held as a string and as raw bytes, with a validity flag.
     */
    public static class TextData {

        private boolean valid;
        private String text;

        private byte[] data;

        /**
         * Gets or sets a value indicating whether this {@link TextData} instance is valid.
         *
         * @return
         * 		{@code true} if valid; otherwise, {@code false}.
         */
        public final boolean isValid() {
            return this.valid;
        }

        public final void setValid(boolean value) {
            this.valid = value;
        }

        /**
         * Gets or sets text.
         *
         * @return The text.
         */
        public final String getText() {
            return this.text;
        }

        public final void setText(String value) {
            this.text = value;
        }

        /**
         * Gets or sets a value indicating text data.
         *
         * @return The {@link #getData()}
         */
        public final byte[] getData() {
            return this.data;
        }

        public final void setData(byte[] value) {
            this.data = value;
        }

        /**
         * Resets data in this {@link TextData} instance.
         */
        public final void reset() {
            // Clears both forms and marks the data invalid.
            this.valid = false;
            this.text = null;
            this.data = null;
        }
    }

    /**
     * A plain mutable pair of width and height.
     */
    public static final class Extent {

        private int width;
        private int height;

        public final int getWidth() {
            return this.width;
        }

        public final void setWidth(int value) {
            this.width = value;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void setHeight(int value) {
            this.height = value;
        }
    }
}
