/*
 * Holds a position, rotation and scale as `Vector3` values and exposes them as fresh float arrays.
 * Every setter and `copyFrom` raises a version counter, and `getShapeId` returns that counter, so
 * a caller can tell when the transform has changed. `getStyle` looks up a `ColorSchemeInfo`
 * ancestor from `parentValue` and caches the result once one is found.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.Vector3;

class TransformState2 extends ChildObject<Copyable> implements ShapeInfo, TransformSource {
    private Vector3 position = new Vector3(0.0F, 0.0F, 0.0F);

    @Override
    public final float[] getPosition() {
        // A new array is returned each time, so changing it leaves the stored vector as it was.
        return new float[]{position.x, position.y, position.z};
    }

    @Override
    public final void setPosition(float[] value) {
        // Reads indices 0 to 2; an array shorter than three throws
        // `ArrayIndexOutOfBoundsException`.
        position = new Vector3(value[0], value[1], value[2]);
        incrementVersion();
    }

    private Vector3 rotation = new Vector3(0.0F, 0.0F, 0.0F);

    @Override
    public final float[] getRotation() {
        return new float[]{rotation.x, rotation.y, rotation.z};
    }

    @Override
    public final void setRotation(float[] value) {
        rotation = new Vector3(value[0], value[1], value[2]);
        incrementVersion();
    }

    /**
     * Scale starts as the zero vector, unlike a unit scale.
     */
    private Vector3 scale = new Vector3(0.0F, 0.0F, 0.0F);

    @Override
    public final float[] getScale() {
        return new float[]{scale.x, scale.y, scale.z};
    }

    @Override
    public final void setScale(float[] value) {
        scale = new Vector3(value[0], value[1], value[2]);
        // `normalize` is called on the stored vector before the version bump, so `getScale`
        // returns the vector after that call, not necessarily the values passed in.
        scale.normalize();
        incrementVersion();
    }

    final void copyFrom(TransformSource t) {
        // All three vectors are replaced with a single version increment, even when the values are
        // unchanged.
        rotation = new Vector3(t.getRotation()[0], t.getRotation()[1], t.getRotation()[2]);
        position = new Vector3(t.getPosition()[0], t.getPosition()[1], t.getPosition()[2]);
        scale = new Vector3(t.getScale()[0], t.getScale()[1], t.getScale()[2]);

        incrementVersion();
    }

    @Override
    public final long getShapeId() {
        // Equals the number of changes made so far. Example: `setPosition` followed by `setScale`
        // gives 2.
        return version;
    }

    private long version;

    private void incrementVersion() {
        version++;
    }

    private ColorSchemeInfo transform;

    @Override
    public final ColorSchemeInfo getStyle() {
        // The lookup fills the one-element array as an out-parameter. A result is cached only when
        // it is non-null, so if no ancestor is found the search runs again on each call.
        if (transform == null) {
            ColorSchemeInfo[] reference = new ColorSchemeInfo[]{transform};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parentValue, reference);
            transform = reference[0];
        }

        return transform;
    }

    TransformState2(Copyable container) {
        super(container);
    }
}
