/*
 * Stores optional shape properties, each paired with a flag in keyFlags that records whether it
 * has been set. Every setter stores its value, raises its flag and marks the object changed. Every
 * getter returns its value only when the flag is raised and otherwise throws ArgumentException, so
 * callers should test with the matching has method first. The changed flag is cleared only through
 * setChanged, while frozen and the notifier are simply stored and returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public final class ShapeState {

    public static final String KEY_SHAPE_INVALIDATED        = "keyShapeInvalidated";
    public static final String KEY_ORIGIN_INDEX             = "keyOriginIndex";
    public static final String KEY_ORIGIN_TYPE              = "keyOriginType";
    public static final String KEY_ORIGIN_RESOLUTION        = "keyOriginResolution";
    public static final String KEY_ORIGIN_SHAPE_BBOX        = "keyOriginShapeBBox";
    public static final String KEY_ORIGIN_RRECT_RADII       = "keyOriginRRectRadii";
    public static final String KEY_ORIGIN_BOX_CORNERS       = "keyOriginBoxCorners";
    public static final String KEY_TRANSFORM                = "Trnf";

    /**
     * The constructor adds a false flag for each entry here, so every key a getter looks up
     * already exists.
     */
    public static final String[] KEYS = {
            KEY_ORIGIN_INDEX,
            KEY_SHAPE_INVALIDATED,
            KEY_ORIGIN_TYPE,
            KEY_ORIGIN_RESOLUTION,
            KEY_ORIGIN_SHAPE_BBOX,
            KEY_ORIGIN_RRECT_RADII,
            KEY_ORIGIN_BOX_CORNERS,
            KEY_TRANSFORM
    };

    // Records which properties have been set.
    private final Dictionary2<String, Boolean> keyFlags = new Dictionary2<String, Boolean>(KEYS.length);

    private final BufferSource notifier = new BufferSource();

    private boolean shapeInvalidated;

    private int originIndex;

    private int originType;

    private double originResolution;

    private UnitRect originShapeBBox;

    private RoundRectRadii originRRectRadii;

    private double[] originBoxCorners;

    private AffineMatrix transform;

    private boolean frozen;

    /**
     * Flag is set to 'true' when any of internal fields was modified.
     */
    private boolean changed;

    /**
     * Initializes a new instance of the {@link ShapeState} class.
     *
     * @param shapeInvalidated A value indicating whether shape has been invalidated.
     * @param originIndex The index within shape collection.
     *
     * @deprecated use default constructor with explicit property setting.
     */
    @Deprecated
    public ShapeState(boolean shapeInvalidated, int originIndex) {
        // this() must run first so every key has a false entry before the two flags below are
        // raised. Unlike the setters, this constructor leaves changed false.
        this();

        keyFlags.set_Item(KEY_SHAPE_INVALIDATED, true);
        this.shapeInvalidated = shapeInvalidated;

        keyFlags.set_Item(KEY_ORIGIN_INDEX, true);
        this.originIndex = originIndex;
    }

    public ShapeState() {
        // The notifier field is final, so getNotifier returns the same object for the life of the
        // state. It is filled here from a freshly created BufferSource.
        BufferSource.create().copyTo(notifier);

        for (String keyValue : KEYS) {
            keyFlags.addItem(keyValue, false);
        }
    }

    public boolean isShapeInvalidated() {
        // Reading an unset property throws even though the field has a default. For example, new
        // ShapeState().isShapeInvalidated() throws rather than returning false.
        if (keyFlags.get_Item(KEY_SHAPE_INVALIDATED)) {
            return shapeInvalidated;
        }

        throw new ArgumentException("The IsShapeInvalidated is not set.");
    }

    public void setShapeInvalidated(boolean value) {
        this.shapeInvalidated = value;
        keyFlags.set_Item(KEY_SHAPE_INVALIDATED, true);

        // Set on every write, even when the new value equals the old one.
        changed = true;
    }

    public int getOriginIndex() {
        if (keyFlags.get_Item(KEY_ORIGIN_INDEX)) {
            return originIndex;
        }

        throw new ArgumentException("The OriginIndex is not set.");
    }

    public void setOriginIndex(int value) {
        this.originIndex = value;
        keyFlags.set_Item(KEY_ORIGIN_INDEX, true);

        changed = true;
    }

    public int getOriginType() {
        if (keyFlags.get_Item(KEY_ORIGIN_TYPE)) {
            return originType;
        }

        throw new ArgumentException("The OriginType property is not set.");
    }

    public void setOriginType(int value) {
        this.originType = value;

        keyFlags.set_Item(KEY_ORIGIN_TYPE, true);
        changed = true;
    }

    public double getOriginResolution() {
        if (keyFlags.get_Item(KEY_ORIGIN_RESOLUTION)) {
            return originResolution;
        }

        throw new ArgumentException("The OriginResolution property is not set.");
    }

    public void setOriginResolution(double value) {
        this.originResolution = value;

        keyFlags.set_Item(KEY_ORIGIN_RESOLUTION, true);
        changed = true;
    }

    public UnitRect getOriginShapeBBox() {
        if (keyFlags.get_Item(KEY_ORIGIN_SHAPE_BBOX)) {
            return originShapeBBox;
        }

        throw new ArgumentException("The OriginShapeBox property is not set.");
    }

    public void setOriginShapeBBox(UnitRect value) {
        // Storing null still marks the key as set, so the getter then returns null instead of
        // throwing.
        originShapeBBox = value;

        keyFlags.set_Item(KEY_ORIGIN_SHAPE_BBOX, true);
        changed = true;
    }

    public RoundRectRadii getOriginRRectRadii() {
        if (keyFlags.get_Item(KEY_ORIGIN_RRECT_RADII)) {
            return originRRectRadii;
        }

        throw new ArgumentException("The OriginRRectRadii property is not set.");
    }

    public void setOriginRRectRadii(RoundRectRadii value) {
        originRRectRadii = value;

        keyFlags.set_Item(KEY_ORIGIN_RRECT_RADII, true);
        changed = true;
    }

    public AffineMatrix getTransform() {
        if (keyFlags.get_Item(KEY_TRANSFORM)) {
            return transform;
        }

        throw new ArgumentException("The Transform property is not set.");
    }

    public void setTransform(AffineMatrix value) {
        transform = value;

        keyFlags.set_Item(KEY_TRANSFORM, true);
        changed = true;
    }

    /**
     * Safe to call at any time; unlike isShapeInvalidated, it never throws.
     */
    public boolean hasShapeInvalidated() {
        return isKeySet(KEY_SHAPE_INVALIDATED);
    }

    public boolean hasOriginIndex() {
        return isKeySet(KEY_ORIGIN_INDEX);
    }

    public boolean hasOriginType() {
        return isKeySet(KEY_ORIGIN_TYPE);
    }

    public boolean hasOriginResolution() {
        return isKeySet(KEY_ORIGIN_RESOLUTION);
    }

    public boolean hasOriginRRectRadii() {
        return isKeySet(KEY_ORIGIN_RRECT_RADII);
    }

    public boolean hasOriginShapeBBox() {
        return isKeySet(KEY_ORIGIN_SHAPE_BBOX);
    }

    public boolean hasOriginBoxCorners() {
        return isKeySet(KEY_ORIGIN_BOX_CORNERS);
    }

    public boolean hasTransform() {
        return isKeySet(KEY_TRANSFORM);
    }

    public double[] getOriginBoxCorners() {
        if (keyFlags.get_Item(KEY_ORIGIN_BOX_CORNERS)) {
            return originBoxCorners;
        }

        throw new ArgumentException("The OriginBoxCorners property is not set.");
    }

    public void setOriginBoxCorners(double[] value) {
        // The caller's array reference is kept as given, and the getter returns that same
        // reference.
        originBoxCorners = value;

        keyFlags.set_Item(KEY_ORIGIN_BOX_CORNERS, true);
        changed = true;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean value) {
        frozen = value;
    }

    public BufferSource getNotifier() {
        return notifier;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The only way to clear changed, since every property setter only ever sets it to true.
     */
    public void setChanged(boolean value) {
        changed = value;
    }

    public boolean isKeySet(String key) {
        // The containsKey check makes an unknown key report false without calling get_Item. For
        // the listed keys it simply reads the flag.
        return keyFlags.containsKey(key) && keyFlags.get_Item(key);
    }
}
