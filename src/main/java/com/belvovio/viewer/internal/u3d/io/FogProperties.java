/*
 * Holds fog settings: a numeric fog type, a four-component color and near and far distances.
 * copyTo passes the color into the target's existing Vector4F through its copyTo instead of
 * assigning the reference, and equals compares all four fields.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class FogProperties extends TypedBase implements Cloneable {
    public long fogType;
    public Vector4F fogColor;
    public float fogNear;
    public float fogFar;

    public FogProperties() {
        // The color is created here because copyTo calls fogColor.copyTo and would throw on a null
        // color.
        fogColor = new Vector4F();
    }

    public void copyTo(FogProperties target) {
        target.fogType = fogType;
        fogColor.copyTo(target.fogColor);
        target.fogNear = fogNear;
        target.fogFar = fogFar;
    }

    public FogProperties copy() {
        FogProperties dstObj = new FogProperties();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Near and far are compared with ==, so NaN distances never match a copy.
     */
    private boolean matches(FogProperties obj) {
        return obj.fogType == fogType
                && DelegateUtils.areEqual(obj.fogColor, fogColor)
                && obj.fogNear == fogNear && obj.fogFar == fogFar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FogProperties)) return false;
        return matches((FogProperties) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((FogProperties) target);
    }
}
