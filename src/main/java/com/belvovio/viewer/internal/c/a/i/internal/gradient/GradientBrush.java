package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents fill parameters with an image transform and pixel data.
 */
public class GradientBrush extends FillFormatBase implements GradientOptions {
    /**
     * The epsilon value.
     */
    private static final double EPSILON = 1e-05;
    /**
     * Flag of using the fill.
     */
    private boolean enabled = true;
    /**
     * Scale percentage.
     */
    private double scale = 100;
    /**
     * The label that helps to identify the object.
     */
    private String label;
    /**
     * The color name.
     */
    private String colorName;
    /**
     * The title.
     */
    private String title;
    /**
     * The image transform.
     */
    private ShadowOffset transform = new ShadowOffset();
    /**
     * The color map.
     */
    private final Color2 colorMap = new Color2();
    /**
     * The colors;
     */
    private int[] colors;
    /**
     * Width in pixels
     */
    private int widthPx;
    /**
     * Height in pixels
     */
    private int heightPx;
    /**
     * Flag of smoothing.
     */
    private boolean smooth = true;

    /**
     * Initializes a new instance of the {@link GradientBrush} class.
     */
    GradientBrush() {
    }

    /**
     * The constructor is package-private, so code outside the package creates instances here.
     */
    public static GradientBrush create() {
        return new GradientBrush();
    }

    /**
     * Builds the descriptor list in a fixed order: the enum item, the color, the name pair, the
     * scale, the linked flag and then the phase point. The keys are written exactly as given.
     */
    public static BufferIterable<ResourceBlock2> buildItems(
            String type, Color2 color, String name, String colorName,
            double scale, boolean linked, PointF2 point) {
        final ObjectList objectList = new ObjectList<>();
        objectList.addItem(new EnumTypeItem(
                new ClassId("PntT"),
                new ClassId("FrFl"),
                new ClassId(type)
        ));
        // Only R, G and B are passed, so the color's alpha is not part of the list.
        objectList.addItem(ColorFactory.create(color.getR(), color.getG(), color.getB()));
        objectList.addItem(
                ColorFactory.create(name, colorName));
        // The trailing space is part of the four-character key.
        NumericRecord numericRecord = new NumericRecord(new ClassId("Scl "));
        numericRecord.setDoubleValue(scale);
        objectList.addItem(numericRecord);
        BooleanItem linkedItem = new BooleanItem(new ClassId("Lnkd"));
        linkedItem.setValue(linked);
        objectList.addItem(linkedItem);
        objectList.addItem(
                ShadowOffset.create("phase", point.getX(), point.getY()));
        return objectList;
    }

    /**
     * Gets the color map.
     */
    public final Color2 getColorMap() {
        // Returns the live instance. Changing it directly does not call invalidate.
        return colorMap;
    }

    /**
     * Sets the color map by copying the given color.
     *
     * @param color the color map.
     */
    public final void setColorMap(Color2 color) {
        // The value is copied into this object's own instance, so the caller may reuse its color.
        // Invalidation happens only on a real change.
        if (Color2.areNotEqual(colorMap, color)) {
            color.copyTo(colorMap);
            this.invalidate();
        }
    }

    @Override
    public int getKind() {
        // Fixed kind code for this fill type, the same for every instance.
        return 2;
    }

    /**
     * Gets the flag of using the fill.
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a flag of using the fill.
     */
    @Override
    public final void setEnabled(boolean value) {
        // Most setters here call invalidate only when the value actually changes, so writing the
        // same value again does nothing.
        if (this.enabled != value) {
            this.enabled = value;
            this.invalidate();
        }
    }

    /**
     * Gets scale percentage.
     *
     * @return scale percentage
     */
    @Override
    public final double getScale() {
        return this.scale;
    }

    @Override
    public final void setScale(double value) {
        // Changes of EPSILON (1e-5) or less are ignored. For example, going from 100 to 100.000001
        // keeps the old scale and does not invalidate.
        if (MathHelper.Abs(this.scale - value) > GradientBrush.EPSILON) {
            this.scale = value;
            this.invalidate();
        }
    }

    /**
     * Gets a value indicating whether [smooth].
     *
     * @return <code>true</code> if smooth; otherwise, <code>false</code>.
     */
    public final boolean isSmooth() {
        return this.smooth;
    }

    /**
     * Sets a value indicating whether [smooth].
     *
     * @param value <code>true</code> if smooth; otherwise, <code>false</code>.
     */
    public final void setSmooth(boolean value) {
        // Unlike the other setters, this one invalidates even when the value is unchanged.
        this.smooth = value;
        this.invalidate();
    }

    /**
     * Gets the label that helps to identify the object.
     *
     * @return the label that helps to identify the object.
     */
    @Override
    public final String getLabel() {
        return this.label;
    }

    /**
     * Sets the label that helps to identify the object.
     *
     * @param value
     *         the label that helps to identify the object.
     */
    @Override
    public final void setLabel(String value) {
        if (!StringHelper.areEqual(this.label, value)) {
            this.label = value;
            this.invalidate();
        }
    }

    /**
     * Gets the human-readable name.
     *
     * @return the human-readable name.
     */
    @Override
    public final String getColorName() {
        return this.colorName;
    }

    /**
     * Sets the human-readable name.
     *
     * @param value the human-readable name.
     */
    @Override
    public final void setColorName(String value) {
        if (!StringHelper.areEqual(this.colorName, value)) {
            this.colorName = value;
            this.invalidate();
        }
    }

    /**
     * Gets the title.
     *
     * @return the title.
     */
    @Override
    public final String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param value the title.
     */
    @Override
    public final void setTitle(String value) {
        if (!StringHelper.areEqual(this.title, value)) {
            this.title = value;
            this.invalidate();
        }
    }

    /**
     * Gets the x-offset.
     *
     * @return the x-offset.
     */
    @Override
    public final int getX() {
        // Offsets are stored as doubles in the transform. Reading rounds half to even, so 2.5
        // reads as 2 and 3.5 reads as 4.
        return TypeHelper.castToInt32(MathHelper.RoundToEven(this.transform.getHorizontalOffset()));
    }

    /**
     * Sets the x-offset.
     *
     * @param value the x-offset.
     */
    @Override
    public final void setX(int value) {
        // A fractional offset that came in through the transform, such as 2.4, differs from 2 by
        // more than EPSILON, so setX(2) replaces it.
        if (MathHelper.Abs(this.transform.getHorizontalOffset() - value) > GradientBrush.EPSILON) {
            this.transform.setHorizontalOffset(value);
            this.invalidate();
        }
    }

    /**
     * Gets the y-offset.
     *
     * @return the y-offset.
     */
    @Override
    public final int getY() {
        return TypeHelper.castToInt32(MathHelper.RoundToEven(this.transform.getVerticalOffset()));
    }

    /**
     * Sets the y-offset.
     *
     * @param value the y-offset.
     */
    @Override
    public final void setY(int value) {
        if (MathHelper.Abs(this.transform.getVerticalOffset() - value) > GradientBrush.EPSILON) {
            this.transform.setVerticalOffset(value);
            this.invalidate();
        }
    }

    /**
     * Gets the colors.
     *
     * @return the colors.
     */
    @Override
    public final int[] getColors() {
        return this.colors;
    }

    /**
     * Sets the colors.
     *
     * @param value the colors.
     */
    @Override
    public final void setColors(int[] value) {
        // This is a reference comparison. Editing the current array in place and setting it again
        // does not invalidate.
        if (this.colors != value) {
            this.colors = value;
            this.invalidate();
        }
    }

    /**
     * Gets the width in pixels.
     *
     * @return the width in pixels.
     */
    @Override
    public final int getWidthPx() {
        return widthPx;
    }

    /**
     * Sets the width in pixels.
     *
     * @param value the width in pixels.
     */
    @Override
    public final void setWidthPx(int value) {
        if (this.widthPx != value) {
            this.widthPx = value;
            this.invalidate();
        }
    }

    /**
     * Gets the height in pixels.
     *
     * @return the height in pixels.
     */
    @Override
    public final int getHeightPx() {
        return heightPx;
    }

    /**
     * Sets the height in pixels.
     *
     * @param value the height in pixels.
     */
    @Override
    public final void setHeightPx(int value) {
        if (this.heightPx != value) {
            this.heightPx = value;
            this.invalidate();
        }
    }

    /**
     * Gets image transformation.
     *
     * @return image transformation.
     */
    public final ShadowOffset getTransform() {
        return transform;
    }

    /**
     * Sets image transformation.
     *
     * @param value image transformation.
     */
    public final void setTransform(ShadowOffset value) {
        // This is also a reference check. getX and getY read from whichever transform is current.
        if (this.transform != value) {
            this.transform = value;
            this.invalidate();
        }
    }

    /**
     * Copies label, size, color name and title from the layer record.
     *
     * @param layer layer record
     */
    public final void setFromLayer(LayerRecord layer) {
        // Each setter invalidates only on a change. The title comes from the layer's name.
        this.setLabel(layer.getLabel());
        this.setWidthPx(layer.getWidthPx());
        this.setHeightPx(layer.getHeightPx());
        this.setColorName(layer.getColorName());
        this.setTitle(layer.getName());
    }

    /**
     * Applies default values.
     *
     * @param gradientBrush gradient brush
     */
    public static void applyDefaults(GradientBrush gradientBrush) {
        // Label and size are always overwritten. Title and color name are set only when null or
        // empty, so values already present are kept.
        LayerRecord layerRecord = LayerRecord.createDefault();
        gradientBrush.setLabel(layerRecord.getLabel());
        gradientBrush.setHeightPx(layerRecord.getHeightPx());
        gradientBrush.setWidthPx(layerRecord.getWidthPx());
        if (StringHelper.isNullOrEmpty(gradientBrush.title)) {
            gradientBrush.setTitle(layerRecord.getName());
        }
        if (StringHelper.isNullOrEmpty(gradientBrush.colorName)) {
            gradientBrush.setColorName(layerRecord.getColorName());
        }
    }
}
