/*
 * Per-vertex output holding a four-component origin and two three-component vectors, which a
 * shading pipeline blends across a primitive through the FragmentSource methods.
 * TransformInterpolator fills it with a projected position, a world-space position and a
 * transformed size vector, then reads the blended result back for each fragment. The untyped
 * FragmentSource overrides cast their arguments and forward to interpolate, blend and scaled. Each
 * of those builds a new instance and leaves this one unchanged.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.transform;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Transform2 extends TypedBase implements FragmentSource, Cloneable {
    public Color2 origin = new Color2();
    public Vector3 xAxis = new Vector3();
    public Vector3 yAxis = new Vector3();

    public Transform2() {
    }

    public Transform2(Color2 origin, Vector3 xAxis, Vector3 yAxis) {
        origin.copyTo(this.origin);
        xAxis.copyTo(this.xAxis);
        yAxis.copyTo(this.yAxis);
    }

    /**
     * Returns the origin field itself, not a copy, so changes made through the result alter this
     * transform.
     */
    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource
    public final Color2 getOutputState() {
        return origin;
    }

    /**
     * Combines this transform with left and right, using amount as the weight vector: the origin
     * goes through interpolate and both vectors through barycentric. Every argument is copied
     * first, so nothing the helpers do to their arguments reaches the inputs.
     */
    public final Transform2 interpolate(Transform2 left, Transform2 right, Vector3 amount) {
        return new Transform2(origin.interpolate(left.origin.copy(), right.origin.copy(), amount.copy()).copy(), xAxis.barycentric(left.xAxis.copy(), right.xAxis.copy(), amount.copy()).copy(), yAxis.barycentric(left.yAxis.copy(), right.yAxis.copy(), amount.copy()).copy());
    }

    /**
     * Linear blend of each of the three parts with left by one scalar amount, again working on
     * copies.
     */
    public final Transform2 blend(Transform2 left, float amount) {
        return new Transform2(origin.lerp(left.origin.copy(), amount).copy(), xAxis.lerp(left.xAxis.copy(), amount).copy(), yAxis.lerp(left.yAxis.copy(), amount).copy());
    }

    /**
     * Scales all three parts by the same factor.
     */
    public final Transform2 scaled(float fixedPoint) {
        return new Transform2(origin.scale2(fixedPoint).copy(), xAxis.scaled(fixedPoint).copy(), yAxis.scaled(fixedPoint).copy());
    }

    /**
     * Like Placement, writes this transform's parts into other, which is how copy and CloneTo fill
     * their target.
     */
    public void copyFrom(Transform2 other) {
        origin.copyTo(other.origin);
        xAxis.copyTo(other.xAxis);
        yAxis.copyTo(other.yAxis);
    }

    public Transform2 copy() {
        Transform2 clone = new Transform2();
        copyFrom(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * All three parts must match according to DelegateUtils.areEqual. hashCode combines the same
     * three fields.
     */
    private boolean equalsTransform(Transform2 other) {
        return (!DelegateUtils.areEqual(other.origin, origin) || !DelegateUtils.areEqual(other.xAxis, xAxis)) ? false : DelegateUtils.areEqual(other.yAxis, yAxis);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transform2)) {
            return false;
        }
        return equalsTransform((Transform2) obj);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(origin, xAxis, yAxis);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destObj) {
        copyFrom((Transform2) destObj);
    }

    /**
     * These FragmentSource entry points cast their untyped arguments to Transform2, so any other
     * type fails with ClassCastException.
     */
    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource
    public Object interpolate(Object left, Object right, Vector3 position) {
        return interpolate((Transform2) left, (Transform2) right, position);
    }

    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource
    public Object lerp(Object other, float normalized) {
        return blend((Transform2) other, normalized);
    }

    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource
    public Object scale(float factor) {
        return scaled(factor);
    }
}
