/*
 * Carries four per-vertex attributes, origin, angle, anchor and weight, and supplies the blending
 * that FragmentSource asks for: interpolate, lerp and scale cast their arguments and forward to
 * blend, mix and scale4, each of which builds a new Keyframe field by field. The constructor
 * copies every argument into the keyframe's own objects, and copy, clone and Clone all create a
 * fresh keyframe filled through copyFrom.
 */
package com.belvovio.viewer.internal.core.toolkit.engine.graphics.shaders;

import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Keyframe extends TypedBase implements FragmentSource, Cloneable {
    public Color2 origin = new Color2();

    @Override
    public Color2 getOutputState() {
        return origin;
    }

    public Vector3 angle = new Vector3();
    public Color2 anchor = new Color2();
    public Vector3 weight = new Vector3();

    public Keyframe() {
    }

    /**
     * Copies into the keyframe's own field objects, so later changes to the arguments do not reach
     * it.
     */
    public Keyframe(Color2 origin, Vector3 angle, Color2 anchor, Vector3 weight) {
        origin.copyTo(this.origin);
        angle.copyTo(this.angle);
        anchor.copyTo(this.anchor);
        weight.copyTo(this.weight);
    }

    /**
     * Each field is combined from this keyframe and the two others with the same barycentric
     * coordinates, and copies of the inputs are passed so that the originals are not handed over.
     */
    public final Keyframe blend(Keyframe keyframe1, Keyframe keyframe2, Vector3 barycentricCoordinates) {
        return new Keyframe(
                origin.interpolate(keyframe1.origin.copy(), keyframe2.origin.copy(), barycentricCoordinates.copy()).copy(),
                angle.barycentric(keyframe1.angle.copy(), keyframe2.angle.copy(), barycentricCoordinates.copy()).copy(),
                anchor.interpolate(keyframe1.anchor.copy(), keyframe2.anchor.copy(), barycentricCoordinates.copy()).copy(),
                weight.barycentric(keyframe1.weight.copy(), keyframe2.weight.copy(), barycentricCoordinates.copy()).copy());
    }

    public final Keyframe mix(Keyframe keyframe, float value) {
        return new Keyframe(
                origin.lerp(keyframe.origin.copy(), value).copy(),
                angle.lerp(keyframe.angle.copy(), value).copy(),
                anchor.lerp(keyframe.anchor.copy(), value).copy(),
                weight.lerp(keyframe.weight.copy(), value).copy());
    }

    public final Keyframe scale4(float scalar) {
        return new Keyframe(
                origin.scale2(scalar).copy(),
                angle.scaled(scalar).copy(),
                anchor.scale2(scalar).copy(),
                weight.scaled(scalar).copy());
    }

    /**
     * Copies this keyframe's fields into other, not the reverse; copy and CloneTo rely on that
     * direction.
     */
    public void copyFrom(Keyframe other) {
        origin.copyTo(other.origin);
        angle.copyTo(other.angle);
        anchor.copyTo(other.anchor);
        weight.copyTo(other.weight);
    }

    public Keyframe copy() {
        Keyframe copy = new Keyframe();

        copyFrom(copy);

        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(Keyframe obj) {
        return DelegateUtils.areEqual(obj.origin, origin) && DelegateUtils.areEqual(obj.angle, angle) && DelegateUtils.areEqual(obj.anchor, anchor) && DelegateUtils.areEqual(obj.weight, weight);
    }

    /**
     * The same reference gives true, and null or a non-Keyframe gives false, since instanceof
     * rejects null; otherwise the four fields are compared.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Keyframe)) {
            return false;
        }

        return sameAs((Keyframe) other);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(origin, angle, anchor, weight);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Casts obj, so anything other than a Keyframe throws ClassCastException.
        copyFrom((Keyframe) obj);
    }

    @Override
    public Object interpolate(Object other1, Object other2, Vector3 coeff) {
        return blend((Keyframe) other1, (Keyframe) other2, coeff);
    }

    @Override
    public Object lerp(Object other, float t) {
        return mix((Keyframe) other, t);
    }

    @Override
    public Object scale(float coeff) {
        return scale4(coeff);
    }
}
