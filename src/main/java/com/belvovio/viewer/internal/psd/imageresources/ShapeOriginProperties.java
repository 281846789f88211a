/*
 * Holds optional shape-origin values, each tracked by a presence flag in keyFlags under a name
 * from keyNames. A setter stores the value, marks its key present and sets dirty. A getter returns
 * the value only when its key is present and otherwise throws ArgumentException, so callers should
 * test with hasKey or the has methods first. Only a caller clears dirty, through setDirty(false),
 * and locked and lock are kept apart from the flags.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2;

public final class ShapeOriginProperties {
    public static final String[] keyNames = {
            "keyOriginIndex",
            "keyShapeInvalidated",
            "keyOriginType",
            "keyOriginResolution",
            "keyOriginShapeBBox",
            "keyOriginRRectRadii",
            "keyOriginBoxCorners",
            "Trnf"
    };
    private boolean shapeInvalidated;
    private int originIndex;
    private int originType;
    private double originResolution;
    private BoundingBox originShapeBBox;
    private RoundedRectRadii originRRectRadii;
    private double[] originBoxCorners;
    private boolean locked;
    private boolean dirty;
    /**
     * Starts with every name from keyNames mapped to false; a key becomes true only through a
     * setter, and nothing here turns it back.
     */
    private final Dictionary2<String, Boolean> keyFlags = new Dictionary2<>(ShapeOriginProperties.keyNames.length);
    /**
     * Mutable value; getLock hands out this same instance, so changes a caller makes to it show up
     * here.
     */
    private final Guid2 lock = new Guid2();

    /**
     * Copies the empty value into lock rather than sharing the object that getEmpty returns.
     */
    public ShapeOriginProperties() {
        Guid2.getEmpty().cloneTo(this.lock);
        for(String name : keyNames) {
            keyFlags.addItem(name, false);
        }
    }

    public final boolean isShapeInvalidated() {
        // Checks the flag, not the field, so a value stored as false is still returned once set,
        // while an unset one throws.
        if (this.keyFlags.get_Item("keyShapeInvalidated"))
            return this.shapeInvalidated;
        throw new ArgumentException("The IsShapeInvalidated is not set.");
    }

    public final void setShapeInvalidated(boolean value) {
        this.shapeInvalidated = value;
        this.keyFlags.set_Item("keyShapeInvalidated", true);
        this.setDirty(true);
    }

    public final int getOriginIndex() {
        if (this.keyFlags.get_Item("keyOriginIndex"))
            return this.originIndex;
        throw new ArgumentException("The OriginIndex is not set.");
    }

    public final void setOriginIndex(int value) {
        this.originIndex = value;
        this.keyFlags.set_Item("keyOriginIndex", true);
        this.setDirty(true);
    }

    public final int getOriginType() {
        if (this.keyFlags.get_Item("keyOriginType"))
            return this.originType;
        throw new ArgumentException("The OriginType property is not set.");
    }

    public final void setOriginType(int value) {
        this.originType = value;
        this.keyFlags.set_Item("keyOriginType", true);
        this.setDirty(true);
    }

    public final double getOriginResolution() {
        if (this.keyFlags.get_Item("keyOriginResolution"))
            return this.originResolution;
        throw new ArgumentException("The OriginResolution property is not set.");
    }

    public final void setOriginResolution(double value) {
        this.originResolution = value;
        this.keyFlags.set_Item("keyOriginResolution", true);
        this.setDirty(true);
    }

    /**
     * Returns the stored object, so later edits to its fields neither set dirty nor go through the
     * setter.
     */
    public final BoundingBox getOriginShapeBBox() {
        if (this.keyFlags.get_Item("keyOriginShapeBBox"))
            return this.originShapeBBox;
        throw new ArgumentException("The OriginShapeBox property is not set.");
    }

    public final void setOriginShapeBBox(BoundingBox value) {
        this.originShapeBBox = value;
        this.keyFlags.set_Item("keyOriginShapeBBox", true);
        this.setDirty(true);
    }

    public final RoundedRectRadii getOriginRRectRadii() {
        if (this.keyFlags.get_Item("keyOriginRRectRadii"))
            return this.originRRectRadii;
        throw new ArgumentException("The OriginRRectRadii property is not set.");
    }

    public final void setOriginRRectRadii(RoundedRectRadii value) {
        this.originRRectRadii = value;
        this.keyFlags.set_Item("keyOriginRRectRadii", true);
        this.setDirty(true);
    }

    public final boolean hasOriginBoxCorners() {
        return this.hasKey("keyOriginBoxCorners");
    }

    public final boolean hasOriginShapeBBox() {
        return this.hasKey("keyOriginShapeBBox");
    }

    /**
     * Returns the stored array itself; changing its elements does not set dirty.
     */
    public final double[] getOriginBoxCorners() {
        if (this.keyFlags.get_Item("keyOriginBoxCorners"))
            return this.originBoxCorners;
        throw new ArgumentException("The OriginBoxCorners property is not set.");
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Changes only the locked field; unlike the property setters, it leaves dirty alone.
     */
    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final Guid2 getLock() {
        return this.lock;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Requires the key to be present in the map and flagged true; a name outside keyNames gives
     * false.
     */
    public final boolean hasKey(String key) {
        return this.keyFlags.containsKey(key) && this.keyFlags.get_Item(key);
    }
}
