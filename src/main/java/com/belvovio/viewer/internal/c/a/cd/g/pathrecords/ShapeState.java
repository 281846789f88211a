/*
 * Keeps a shape's origin data: index, type, resolution, bounding box, rounded-rectangle radii, box
 * corners, transform and an invalidated flag. Each value counts as present only after its setter
 * has run. A dictionary keyed by keyNames records which values are set. Every getter checks its
 * key and throws ArgumentException2 until then, and every such setter records the key and marks
 * the state dirty. The constructor registers a Disposables registry with the shared collector and
 * fills the dictionary with false for each key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class ShapeState {
    /**
     * Getters, setters and hasKey look up these exact strings, so renaming one here means renaming
     * it in each of them, or the lookups stop matching the seeded keys.
     */
    public static final String[] keyNames = new String[]{"keyOriginIndex", "keyShapeInvalidated", "keyOriginType", "keyOriginResolution", "keyOriginShapeBBox", "keyOriginRRectRadii", "keyOriginBoxCorners", "Trnf"};
    private final Dictionary2<String, Boolean> keyFlags = new Dictionary2(keyNames.length);
    private final Disposables registry = new Disposables();
    private boolean shapeInvalidated;
    private int originIndex;
    private int originType;
    private double originResolution;
    private RectBounds originShapeBox;
    private RRectRadii originRRectRadii;
    private double[] originBoxCorners;
    private AffineTransform2 transform;
    /**
     * modified changes only through setModified, while every origin setter sets dirty. Nothing
     * here clears dirty except setDirty(false).
     */
    private boolean modified;
    private boolean dirty;

    public ShapeState() {
        // Registers the registry with the shared collector; getRegistry returns the same object.
        Disposables.getCollector().register(this.registry);
        String[] names = keyNames;
        int count = names.length;

        for (int index = 0; index < count; ++index) {
            String key = names[index];
            // Every key starts as false, so each getter throws until its setter runs. For example,
            // getOriginIndex() throws on a new instance, but after setOriginIndex(3) it returns 3.
            this.keyFlags.addItem(key, false);
        }
    }

    public final boolean isShapeInvalidated() {
        if (this.keyFlags.get_Item("keyShapeInvalidated")) {
            return this.shapeInvalidated;
        } else {
            throw new ArgumentException2("The IsShapeInvalidated is not set.");
        }
    }

    public final void setShapeInvalidated(boolean value) {
        this.shapeInvalidated = value;
        // The key is marked set even when the value is false, so after setShapeInvalidated(false)
        // the getter returns false instead of throwing.
        this.keyFlags.set_Item("keyShapeInvalidated", true);
        this.setDirty(true);
    }

    public final int getOriginIndex() {
        if (this.keyFlags.get_Item("keyOriginIndex")) {
            return this.originIndex;
        } else {
            throw new ArgumentException2("The OriginIndex is not set.");
        }
    }

    public final void setOriginIndex(int value) {
        this.originIndex = value;
        this.keyFlags.set_Item("keyOriginIndex", true);
        this.setDirty(true);
    }

    public final int getOriginType() {
        if (this.keyFlags.get_Item("keyOriginType")) {
            return this.originType;
        } else {
            throw new ArgumentException2("The OriginType property is not set.");
        }
    }

    public final void setOriginType(int value) {
        this.originType = value;
        this.keyFlags.set_Item("keyOriginType", true);
        this.setDirty(true);
    }

    public final double getOriginResolution() {
        if (this.keyFlags.get_Item("keyOriginResolution")) {
            return this.originResolution;
        } else {
            throw new ArgumentException2("The OriginResolution property is not set.");
        }
    }

    public final void setOriginResolution(double value) {
        this.originResolution = value;
        this.keyFlags.set_Item("keyOriginResolution", true);
        this.setDirty(true);
    }

    public final RectBounds getOriginShapeBox() {
        if (this.keyFlags.get_Item("keyOriginShapeBBox")) {
            return this.originShapeBox;
        } else {
            throw new ArgumentException2("The OriginShapeBox property is not set.");
        }
    }

    public final void setOriginShapeBox(RectBounds value) {
        // The key counts as set even when value is null, and the getter then returns null.
        this.originShapeBox = value;
        this.keyFlags.set_Item("keyOriginShapeBBox", true);
        this.setDirty(true);
    }

    public final RRectRadii getOriginRRectRadii() {
        if (this.keyFlags.get_Item("keyOriginRRectRadii")) {
            return this.originRRectRadii;
        } else {
            throw new ArgumentException2("The OriginRRectRadii property is not set.");
        }
    }

    public final void setOriginRRectRadii(RRectRadii value) {
        this.originRRectRadii = value;
        this.keyFlags.set_Item("keyOriginRRectRadii", true);
        this.setDirty(true);
    }

    public final AffineTransform2 getTransform() {
        if (this.keyFlags.get_Item("Trnf")) {
            return this.transform;
        } else {
            throw new ArgumentException2("The Transform property is not set.");
        }
    }

    public final void setTransform(AffineTransform2 value) {
        this.transform = value;
        this.keyFlags.set_Item("Trnf", true);
        this.setDirty(true);
    }

    public final boolean hasOriginShapeBox() {
        // Unlike getOriginShapeBox, this asks without throwing, so callers can test before
        // reading.
        return this.hasKey("keyOriginShapeBBox");
    }

    public final boolean hasOriginBoxCorners() {
        return this.hasKey("keyOriginBoxCorners");
    }

    public final double[] getOriginBoxCorners() {
        if (this.keyFlags.get_Item("keyOriginBoxCorners")) {
            return this.originBoxCorners;
        } else {
            throw new ArgumentException2("The OriginBoxCorners property is not set.");
        }
    }

    public final void setOriginBoxCorners(double[] value) {
        // The array is kept by reference, so later changes the caller makes to it show through
        // getOriginBoxCorners.
        this.originBoxCorners = value;
        this.keyFlags.set_Item("keyOriginBoxCorners", true);
        this.setDirty(true);
    }

    public final boolean isModified() {
        return this.modified;
    }

    public final void setModified(boolean value) {
        this.modified = value;
    }

    public final Disposables getRegistry() {
        return this.registry;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    public final boolean hasKey(String key) {
        // containsKey is checked first, so any string outside keyNames gives false. A known key
        // gives whether its setter has run.
        return this.keyFlags.containsKey(key) && this.keyFlags.get_Item(key);
    }
}
