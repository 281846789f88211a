/*
 * Holds observable settings for a pattern-style fill. Each setter stores a new value and calls
 * notifyChanged only when the value really differs; setEnabled is the one exception and notifies
 * on every call. Doubles are compared with a 1E-05 tolerance. The interface getters read fields
 * whose names differ from theirs: isTiled reads visible, getWidth reads count and getHeight reads
 * flags. applyPreset and applyDefaults copy a Pattern2's pixels, size and names in through the
 * setters. buildStops assembles a keyed descriptor list from the given colour, name and location
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Pattern2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class GradientFillSettings extends ObservableElement implements PatternSettings {
    private boolean visible = true;
    private double scale = 100;
    private String name;
    private String title;
    private String description;
    private ShadowOffset transform = new ShadowOffset();
    /**
     * Final and owned by this object: setStartColor copies into it instead of replacing it, so a
     * reference returned by getStartColor stays current.
     */
    private final Color2 startColor = new Color2();
    private int[] indexes;
    private int count;
    private int flags;
    private boolean enabled = true;

    public static GradientFillSettings create() {
        return new GradientFillSettings();
    }

    public final Color2 getStartColor() {
        return startColor;
    }

    public final void setStartColor(Color2 value) {
        // Notifies only when the colours differ; the incoming value's contents are copied, and the
        // caller keeps its own instance.
        if (Color2.notEquals(startColor, value)) {
            value.copyTo(this.startColor);
            notifyChanged();
        }
    }


    @Override
    public int getType() {
        // Fixed type code shared by every instance; nothing here varies it.
        return 2;
    }

    @Override
    public final boolean isTiled() {
        return visible;
    }

    public final void setVisible(boolean value) {
        if (visible != value) {
            visible = value;
            notifyChanged();
        }
    }

    @Override
    public final double getScalePercent() {
        return scale;
    }

    public final void setScale(double value) {
        // The tolerance keeps tiny floating differences from firing a notification. For example,
        // moving from 100 to 100.000001 is ignored, while moving to 100.1 is stored.
        if (MathOps.abs(scale - value) > 1E-05) {
            scale = value;
            notifyChanged();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Unlike the other setters this one has no equality check, so setting the same value still
     * calls notifyChanged.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
        notifyChanged();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        if (!Strings.areEqual(name, value)) {
            name = value;
            notifyChanged();
        }
    }

    @Override
    public final String getSourceName() {
        return title;
    }

    public final void setTitle(String value) {
        if (!Strings.areEqual(title, value)) {
            title = value;
            notifyChanged();
        }
    }

    @Override
    public final String getMimeType() {
        return description;
    }

    public final void setDescription(String value) {
        if (!Strings.areEqual(description, value)) {
            description = value;
            notifyChanged();
        }
    }

    @Override
    public final int getOffsetX() {
        // The offset is held as a double inside transform and rounded half-even on read, so 2.5
        // reads as 2 and 3.5 reads as 4.
        return TypeHelper.castToInt(MathOps.roundHalfEven(transform.getHorizontal()));
    }

    public final void setOffsetX(int value) {
        // Compares the int against the stored double. If 3.4 is stored, getOffsetX reports 3, yet
        // setOffsetX(3) still differs by 0.4, so it stores exactly 3 and notifies.
        if (MathOps.abs(transform.getHorizontal() - value) > 1E-05) {
            transform.setHorizontal(value);
            notifyChanged();
        }
    }

    @Override
    public final int getOffsetY() {
        return TypeHelper.castToInt(MathOps.roundHalfEven(transform.getVertical()));
    }

    public final void setOffsetY(int value) {
        if (MathOps.abs(transform.getVertical() - value) > 1E-05) {
            transform.setVertical(value);
            notifyChanged();
        }
    }

    @Override
    public final int[] getPixels() {
        return indexes;
    }

    public final void setIndexes(int[] pixels) {
        // This is a reference comparison. A new array with equal contents still notifies, and
        // edits made inside the current array never do.
        if (indexes != pixels) {
            indexes = pixels;
            notifyChanged();
        }
    }

    @Override
    public final int getWidth() {
        return count;
    }

    public final void setCount(int value) {
        if (count != value) {
            count = value;
            notifyChanged();
        }
    }

    @Override
    public final int getHeight() {
        return flags;
    }

    public final void setFlags(int value) {
        if (flags != value) {
            flags = value;
            notifyChanged();
        }
    }

    public final ShadowOffset getTransform() {
        return transform;
    }

    public final void setTransform(ShadowOffset value) {
        // This is also a reference comparison. The object returned by getTransform is live, so
        // edits made on it skip this object's notifyChanged.
        if (transform != value) {
            transform = value;
            notifyChanged();
        }
    }

    /**
     * Goes through the setters, so each field that actually changes sends its own notification, up
     * to five per call.
     */
    public final void applyPreset(Pattern2 preset) {
        setIndexes(preset.getPixels());
        setCount(preset.getWidth());
        setFlags(preset.getHeight());
        setTitle(preset.getName());
        setDescription(preset.getUnicodeName());
    }

    /**
     * Pixels and both size values are always overwritten from the default pattern. The title and
     * description are filled only when they are null or empty, so names the caller set are kept.
     */
    public static void applyDefaults(GradientFillSettings settings) {
        Pattern2 preset = Pattern2.createDefault();
        settings.setIndexes(preset.getPixels());
        settings.setFlags(preset.getHeight());
        settings.setCount(preset.getWidth());
        if (Strings.isNullOrEmpty(settings.description)) {
            settings.setDescription(preset.getUnicodeName());
        }
        if (Strings.isNullOrEmpty(settings.title)) {
            settings.setTitle(preset.getName());
        }
    }

    /**
     * Items are added in a fixed order: the typed enum, the RGB section, the pattern reference,
     * the scale, the linked flag and the phase offset. The ClassId keys are used exactly as
     * written, including the trailing space in the scale key. isOpacity goes into the linked flag,
     * and locWidth goes into the scale value.
     */
    public static ChunkIterable<KeyedResource> buildStops(String stopType, Color2 color, String name, String desc, double locWidth, boolean isOpacity, PointF2 location) {
        ItemList<KeyedResource> stops = new ItemList<KeyedResource>();

        stops.addItem(new TypedEnumValue(new ClassId("PntT"), new ClassId("FrFl"), new ClassId(stopType)));
        stops.addItem(GradientConverter.createRgbSection(color.getR(), color.getG(), color.getB()));
        stops.addItem(GradientConverter.createPattern(name, desc));

        NumericPairValue scale = new NumericPairValue(new ClassId("Scl "));
        scale.setDoubleValue(locWidth);
        stops.addItem(scale);

        BooleanValue linked = new BooleanValue(new ClassId("Lnkd"));
        linked.setValue(isOpacity);
        stops.addItem(linked);

        stops.addItem(ShadowOffset.createOffset("phase", location.getX(), location.getY()));

        return stops;
    }
}
