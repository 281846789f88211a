/*
 * Holds a text box's display settings as a freezable value object whose starting values come from
 * PropertyDefaults. Each setter checks the frozen state first. equals and computeHash cover the
 * same twelve fields, so equal formats hash alike. intern swaps an unfrozen, map-owned instance
 * for the pooled equal one in textboxFormatPool. The shared defaultExtrusion is built and frozen
 * once during class initialization, and cloneExtrusion hands out an editable copy of its values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TextboxFormat extends RenderContext8 {
    private static int defaultType = (Integer) PropertyDefaults.getDefault(4340);
    private static boolean defaultVisible = (Boolean) PropertyDefaults.getDefault(4240);
    /**
     * -1 marks depth as unset, and hasDepth tests for a non-negative value.
     */
    private static int defaultDepth = -1;
    private static boolean defaultShadowed = (Boolean) PropertyDefaults.getDefault(4380);
    private static String defaultName = "";
    /**
     * Instance initializers read static defaults, and class initialization sets all of them before
     * any constructor runs. That is why defaultFill and defaultExtrusion are ready even though
     * they are declared lower down.
     */
    private PreferredWidth fill = defaultFill;
    private int type = defaultType;
    private boolean visible = defaultVisible;
    private int depth = defaultDepth;
    private boolean shadowed = defaultShadowed;
    private String name = defaultName;
    private FloaterProperties extrusion = defaultExtrusion;
    private static PreferredWidth defaultFill = (PreferredWidth) PropertyDefaults.getDefault(4230);
    private int rotation;
    private int zOrder;
    private boolean locked;
    private IntList skew;
    private boolean hidden;

    static FloaterProperties defaultExtrusion;

    static {
        defaultExtrusion = new FloaterProperties(null, false);
        defaultExtrusion.setLockAnchor((Boolean) PropertyDefaults.getDefault(4350));
        // These defaults are multiplied by 50 before they are stored. cloneExtrusion copies the
        // stored values, so they are not scaled a second time.
        defaultExtrusion.setWrapLeft((Integer) PropertyDefaults.getDefault(4170) * 50);
        defaultExtrusion.setWrapTop((Integer) PropertyDefaults.getDefault(4190) * 50);
        defaultExtrusion.setVerticalAlignment((Integer) PropertyDefaults.getDefault(4150));
        defaultExtrusion.setHorizontalAlignment((Integer) PropertyDefaults.getDefault(4180));
        defaultExtrusion.setAnchorMode((Integer) PropertyDefaults.getDefault(4160));
        defaultExtrusion.setRelativeMode((Integer) PropertyDefaults.getDefault(4200));
        defaultExtrusion.setDistanceLeft((Integer) PropertyDefaults.getDefault(4210) * 50);
        defaultExtrusion.setDistanceTop((Integer) PropertyDefaults.getDefault(4220) * 50);
        defaultExtrusion.setDistanceRight((Integer) PropertyDefaults.getDefault(4270) * 50);
        defaultExtrusion.setDistanceBottom((Integer) PropertyDefaults.getDefault(4280) * 50);

        // Freezing stops setters that check the frozen state from changing this shared default.
        defaultExtrusion.freeze();
    }

    TextboxFormat(ReferenceMaps maps) {
        super(maps);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!this.isSameType(obj)) {
            return false;
        }

        TextboxFormat otherTextbox = (TextboxFormat) obj;

        return this.type == otherTextbox.type
                && this.visible == otherTextbox.visible
                && this.shadowed == otherTextbox.shadowed
                && StringUtil.areEqual(this.name, otherTextbox.name)
                && this.locked == otherTextbox.locked
                && this.rotation == otherTextbox.rotation
                && this.zOrder == otherTextbox.zOrder
                && ArchiveUtil.areEqual(this.extrusion, otherTextbox.extrusion)
                && ArchiveUtil.areEqual(this.fill, otherTextbox.fill)
                && ArchiveUtil.areEqual(this.skew, otherTextbox.skew)
                && this.hidden == otherTextbox.hidden
                && this.depth == otherTextbox.depth;
    }

    @Override
    protected final void computeHash() {
        this.addIntHash(this.type);
        this.addBooleanHash(this.visible);
        this.addBooleanHash(this.shadowed);
        this.addObjectHash(this.name);
        this.addBooleanHash(this.locked);
        this.addIntHash(this.rotation);
        this.addIntHash(this.zOrder);
        this.addObjectHash(this.extrusion);
        this.addObjectHash(this.fill);
        this.addObjectHash(this.skew);
        this.addBooleanHash(this.hidden);
        this.addIntHash(this.depth);
    }

    final int getType() {
        return this.type;
    }

    final void setType(int value) {
        checkNotFrozen();
        this.type = value;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(boolean value) {
        checkNotFrozen();
        this.visible = value;
    }

    final boolean hasDepth() {
        return this.depth >= 0;
    }

    final int getDepth() {
        // A negative depth reads as 0, so after setDepth(-5) getDepth returns 0, and only hasDepth
        // tells unset apart from 0.
        return this.hasDepth() ? depth : 0;
    }

    final void setDepth(int value) {
        checkNotFrozen();
        this.depth = value;
    }

    final boolean isShadowed() {
        return shadowed;
    }

    final void setShadowed(boolean value) {
        checkNotFrozen();
        this.shadowed = value;
    }

    final PreferredWidth getFill() {
        return this.fill;
    }

    final void setFill(PreferredWidth value) {
        checkNotFrozen();
        this.fill = value;
    }

    final int getRotation() {
        return this.rotation;
    }

    final void setRotation(int value) {
        checkNotFrozen();
        this.rotation = value;
    }

    final int getZOrder() {
        return this.zOrder;
    }

    final void setZOrder(int value) {
        checkNotFrozen();
        this.zOrder = value;
    }

    final FloaterProperties getExtrusion() {
        return this.extrusion;
    }

    final void setExtrusion(FloaterProperties value) {
        this.checkNotFrozen();
        this.extrusion = value;
    }

    final FloaterProperties cloneExtrusion() {
        // The result starts from defaultExtrusion's values, not from this instance's extrusion. It
        // is unfrozen and tied to this format's maps so that it can be edited.
        FloaterProperties result = new FloaterProperties(this.getReferenceMaps(), false);
        result.setLockAnchor(defaultExtrusion.isLockAnchor());
        result.setWrapLeft(defaultExtrusion.getWrapLeft());
        result.setWrapTop(defaultExtrusion.getWrapTop());
        result.setVerticalAlignment(defaultExtrusion.getVerticalAlignment());
        result.setHorizontalAlignment(defaultExtrusion.getHorizontalAlignment());
        result.setAnchorMode(defaultExtrusion.getAnchorMode());
        result.setRelativeMode(defaultExtrusion.getRelativeMode());
        result.setDistanceLeft(defaultExtrusion.getDistanceLeft());
        result.setDistanceTop(defaultExtrusion.getDistanceTop());
        result.setDistanceRight(defaultExtrusion.getDistanceRight());
        result.setDistanceBottom(defaultExtrusion.getDistanceBottom());

        return result;
    }

    final boolean hasExtrusion() {
        // A null extrusion counts as none, and so does one whose wrap is not enabled.
        return this.extrusion != null && this.extrusion.isWrapEnabled();
    }

    static TextboxFormat intern(TextboxFormat src) {
        // A format without maps has no pool and a frozen one is already shared, so both are
        // returned as they are.
        if (src.getReferenceMaps() == null) {
            return src;
        }

        if (src.isFrozen()) {
            return src;
        }

        TextboxFormat dst = ArchiveUtil.getValue(src.getReferenceMaps().textboxFormatPool, src);
        if (dst == null) {
            // On a miss, src itself becomes the pooled instance, so later equal formats resolve to
            // this object.
            dst = src;

            ArchiveUtil.putValue(src.getReferenceMaps().textboxFormatPool, src, dst);
        }

        return dst;
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        checkNotFrozen();
        name = value;
    }

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean value) {
        checkNotFrozen();
        locked = value;
    }

    final IntList getSkew() {
        return skew;
    }

    final void setSkew(IntList value) {
        checkNotFrozen();
        skew = value;
    }

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden(boolean value) {
        checkNotFrozen();
        hidden = value;
    }
}
