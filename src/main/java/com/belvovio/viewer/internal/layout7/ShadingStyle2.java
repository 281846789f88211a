/*
 * Style value holding alignment, wrap, spacing, visibility and a floater format, whose defaults
 * come from AttributeSink default values loaded in a static initializer. Every setter calls
 * ensureWritable before changing its field. equals and refreshState cover the same five fields,
 * and both read the format through getFormat so a lazily created format is included. getFormat
 * builds a format on demand by copying properties from the shared defaultFormat.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ShadingStyle2 extends RenderContext8 {
    /**
     * Each instance field starts from a static default that the static block has already loaded,
     * because class initialization finishes before any constructor runs.
     */
    private int alignment = defaultAlignment;
    private boolean wrap = defaultWrap;
    private int spacing = defaultSpacing;
    /**
     * A new instance points at the shared defaultFormat object itself, so the lazy copy in
     * getFormat runs only after the format has been set to null.
     */
    private FloaterProperties format = defaultFormat;
    private boolean visible = defaultVisible;
    private static boolean defaultVisible = false;

    private static int defaultAlignment = 0;

    static FloaterProperties defaultFormat;

    private static boolean defaultWrap = false;

    private static int defaultSpacing = 0;

    ShadingStyle2(ReferenceMaps maps) {
        super(maps);
    }

    @Override
    final boolean isAtomic() {
        return true;
    }

    @Override
    public final boolean equals(Object value) {
        if (value == this) {
            return true;
        } else if (!isSameType(value)) {
            return false;
        } else {
            ShadingStyle2 other = (ShadingStyle2) value;
            // The format is compared through getFormat with ArchiveUtil.objectsEqual, so a null
            // format is first replaced by a fresh copy built from the defaults.
            return this.alignment == other.alignment && this.wrap == other.wrap && this.spacing == other.spacing && this.visible == other.visible && ArchiveUtil.objectsEqual(this.getFormat(), other.getFormat());
        }
    }

    @Override
    protected final void refreshState() {
        // Feeds the same five fields that equals compares, so equal objects hash alike; keep the
        // two methods in step when adding a field.
        hashInt(this.alignment);
        hashBoolean(this.wrap);
        hashInt(this.spacing);
        hashBoolean(this.visible);
        hashObject(this.getFormat());
    }

    final int getAlignment() {
        return alignment;
    }

    final void setAlignment(int value) {
        ensureWritable();
        alignment = value;
    }

    final boolean isWrap() {
        return wrap;
    }

    final void setWrap(boolean value) {
        ensureWritable();
        wrap = value;
    }

    final int getSpacing() {
        return spacing;
    }

    final void setSpacing(int value) {
        ensureWritable();
        spacing = value;
    }

    final FloaterProperties getFormat() {
        // Creates a fresh ownerless-by-default copy bound to this object's owner and copies seven
        // wrap, alignment and anchor properties from defaultFormat, so the shared default is never
        // changed through this instance.
        if (format == null) {
            format = new FloaterProperties(getOwner(), false);
            format.setWrapType(defaultFormat.getWrapType());
            format.setWrapLeft(defaultFormat.getWrapLeft());
            format.setWrapTop(defaultFormat.getWrapTop());
            format.setVerticalAlignment(defaultFormat.getVerticalAlignment());
            format.setHorizontalAlignment(defaultFormat.getHorizontalAlignment());
            format.setRelativeMode(defaultFormat.getRelativeMode());
            format.setAnchorMode(defaultFormat.getAnchorMode());
        }

        return format;
    }

    final void setFormat(FloaterProperties value) {
        ensureWritable();
        format = value;
    }

    final boolean isVisible() {
        return visible;
    }

    final void setVisible(boolean value) {
        ensureWritable();
        visible = value;
    }

    static ShadingStyle2 resolve(ShadingStyle2 value) {
        return value.getOwner() == null ? value : value;
    }

    // Zero type gives zero; otherwise the flag sets the sign bit on top of the clamped value plus one.
    static int computeWidth(int type, int mv, boolean visible) {
        // For example, type 1, mv 5 and visible false give 6; visible true gives Integer.MIN_VALUE
        // + 6; a negative mv such as -3 is clamped, giving 1.
        return type == 0 ? 0 : (visible ? Integer.MIN_VALUE : 0) + Math.max(0, mv) + 1;
    }

    static {
        // Each default is cast to Boolean or Integer and unboxed, so a lookup that returns another
        // type or null fails class initialization.
        defaultWrap = (Boolean) AttributeSink.getDefaultValue(944);
        defaultSpacing = (Integer) AttributeSink.getDefaultValue(136);
        // The alignment default is not read directly but computed by computeWidth from three other
        // attribute defaults.
        defaultAlignment = computeWidth((Integer) AttributeSink.getDefaultValue(4097), (Integer) AttributeSink.getDefaultValue(4154), (Boolean) AttributeSink.getDefaultValue(954));
        defaultWrap = (Boolean) AttributeSink.getDefaultValue(944);
        defaultSpacing = (Integer) AttributeSink.getDefaultValue(136);
        defaultVisible = (Boolean) AttributeSink.getDefaultValue(948);
        // The default format has no owner, is sealed after setup and is shared by every instance.
        defaultFormat = new FloaterProperties(null, false);
        defaultFormat.setWrapType(3);
        defaultFormat.setWrapLeft(ArchiveUtil.fromDouble(0.0));
        defaultFormat.setWrapTop(ArchiveUtil.fromDouble(0.0));
        defaultFormat.setVerticalAlignment(2);
        defaultFormat.setHorizontalAlignment(0);
        defaultFormat.setRelativeMode(0);
        defaultFormat.setAnchorMode(2);
        defaultFormat.setLockAnchor(true);
        defaultFormat.seal();
    }


}
