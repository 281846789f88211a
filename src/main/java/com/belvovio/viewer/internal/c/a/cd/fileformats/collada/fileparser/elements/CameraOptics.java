/*
 * Groups a camera's optics: one common technique block, any number of technique blocks and any
 * extra blocks, each behind an annotated getter and setter pair that only stores or returns the
 * reference.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute

@ClassSpec
public class CameraOptics {
    private CameraOpticsTechniqueCommon techniqueCommon;
    /**
     * Technique and extra are arrays that can hold several child blocks; the setter keeps the
     * caller's array, so later changes to it show through the getter.
     */
    private Technique[] technique;
    private Extra[] extra;

    @GeometrySpec(name = "technique_common")
    public final CameraOpticsTechniqueCommon getTechniqueCommon() {
        return techniqueCommon;
    }

    @GeometrySpec(name = "technique_common")
    public final void setTechniqueCommon(CameraOpticsTechniqueCommon value) {
        techniqueCommon = value;
    }



    @GeometrySpec(name = "technique")
    public final Technique[] getTechnique() {
        return technique;
    }

    @GeometrySpec(name = "technique")
    public final void setTechnique(Technique[] value) {
        technique = value;
    }



    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }
}
