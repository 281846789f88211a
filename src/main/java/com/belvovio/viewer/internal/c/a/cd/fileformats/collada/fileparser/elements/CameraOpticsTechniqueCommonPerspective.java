/*
 * Holds the perspective projection values of a camera, aspect_ratio, xfov, yfov, znear and zfar,
 * each as a TargetableFloat held by reference. Each getter and setter pair only returns or stores
 * its field, so nothing checks that the values agree with each other or that unset ones are
 * non-null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute

@ClassSpec
public class CameraOpticsTechniqueCommonPerspective {
    private TargetableFloat aspectRatio;
    private TargetableFloat xfov;
    private TargetableFloat yfov;
    private TargetableFloat znear;
    private TargetableFloat zfar;

    /**
     * Here the accessors use a capital R in AspectRatio, while the orthographic class uses
     * getAspectratio; name-based lookups must follow each class's spelling.
     */
    @GeometrySpec(name = "aspect_ratio", elementType = TargetableFloat.class)
    public final TargetableFloat getAspectRatio() {
        return aspectRatio;
    }

    @GeometrySpec(name = "aspect_ratio", elementType = TargetableFloat.class)
    public final void setAspectRatio(TargetableFloat value) {
        aspectRatio = value;
    }



    @GeometrySpec(name = "xfov", elementType = TargetableFloat.class)
    public final TargetableFloat getXfov() {
        return xfov;
    }

    @GeometrySpec(name = "xfov", elementType = TargetableFloat.class)
    public final void setXfov(TargetableFloat value) {
        xfov = value;
    }



    @GeometrySpec(name = "yfov", elementType = TargetableFloat.class)
    public final TargetableFloat getYfov() {
        return yfov;
    }

    @GeometrySpec(name = "yfov", elementType = TargetableFloat.class)
    public final void setYfov(TargetableFloat value) {
        yfov = value;
    }



    /**
     * znear and zfar carry no elementType in their annotations, while the three properties above
     * name TargetableFloat explicitly.
     */
    @GeometrySpec(name = "znear")
    public final TargetableFloat getZnear() {
        return znear;
    }

    @GeometrySpec(name = "znear")
    public final void setZnear(TargetableFloat value) {
        znear = value;
    }



    @GeometrySpec(name = "zfar")
    public final TargetableFloat getZfar() {
        return zfar;
    }

    @GeometrySpec(name = "zfar")
    public final void setZfar(TargetableFloat value) {
        zfar = value;
    }
}
