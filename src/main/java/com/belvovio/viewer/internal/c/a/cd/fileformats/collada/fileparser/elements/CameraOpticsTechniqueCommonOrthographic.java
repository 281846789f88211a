/*
 * Holds the orthographic projection values of a camera, aspect_ratio, xmag, ymag, znear and zfar,
 * each as a TargetableFloat held by reference. Getters and setters only store and return the
 * field, so a value never set reads back as null and nothing checks the values against each other.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute

@ClassSpec
public class CameraOpticsTechniqueCommonOrthographic {
    private TargetableFloat aspectRatio;
    private TargetableFloat xmag;
    private TargetableFloat ymag;
    private TargetableFloat znear;
    private TargetableFloat zfar;

    /**
     * This pair is spelled getAspectratio and setAspectratio, unlike the perspective class's
     * getAspectRatio, so code that looks up accessors by name must match each class's own
     * spelling.
     */
    @GeometrySpec(name = "aspect_ratio", elementType = TargetableFloat.class)
    public final TargetableFloat getAspectratio() {
        return aspectRatio;
    }

    @GeometrySpec(name = "aspect_ratio", elementType = TargetableFloat.class)
    public final void setAspectratio(TargetableFloat value) {
        aspectRatio = value;
    }



    @GeometrySpec(name = "xmag", elementType = TargetableFloat.class)
    public final TargetableFloat getXmag() {
        return xmag;
    }

    @GeometrySpec(name = "xmag", elementType = TargetableFloat.class)
    public final void setXmag(TargetableFloat value) {
        xmag = value;
    }



    @GeometrySpec(name = "ymag", elementType = TargetableFloat.class)
    public final TargetableFloat getYmag() {
        return ymag;
    }

    @GeometrySpec(name = "ymag", elementType = TargetableFloat.class)
    public final void setYmag(TargetableFloat value) {
        ymag = value;
    }



    /**
     * znear and zfar carry no elementType in their annotations, while aspect_ratio, xmag and ymag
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
