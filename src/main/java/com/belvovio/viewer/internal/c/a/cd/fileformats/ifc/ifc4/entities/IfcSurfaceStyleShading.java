/*
 * Carries the base shading data, an RGB surface colour and a transparency ratio, as plain fields
 * behind final getter and setter pairs that IfcSurfaceStyleRendering inherits. Setters store the
 * reference as given, including null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSurfaceStyleShading.
 */
public class IfcSurfaceStyleShading extends IfcPresentationItem {
    private IfcColourRgb surfaceColour;
    /**
     * Transparency is an IfcNormalisedRatioMeasure, but the setter does not check its range, so
     * any value of that type is stored.
     */
    private IfcNormalisedRatioMeasure transparency;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getSurfaceColour")
    public final IfcColourRgb getSurfaceColour() {
        return surfaceColour;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setSurfaceColour")
    public final void setSurfaceColour(IfcColourRgb value) {
        this.surfaceColour = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTransparency")
    public final IfcNormalisedRatioMeasure getTransparency() {
        return transparency;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTransparency")
    public final void setTransparency(IfcNormalisedRatioMeasure value) {
        this.transparency = value;
    }
}
