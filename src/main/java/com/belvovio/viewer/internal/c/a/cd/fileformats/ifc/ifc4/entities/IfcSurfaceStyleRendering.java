/*
 * Holds the rendering attributes that extend an inherited surface colour and transparency: five
 * colour-or-factor slots, a specular highlight and a reflectance method. Each attribute is a
 * private field reached through a final getter and setter pair. The setters store the passed
 * reference without checks, so null is accepted and read back as null. The Ordered values number
 * the accessors from 0 to 13 in field order, with each getter before its setter, starting again at
 * 0 here instead of continuing the parent's 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcColourOrFactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReflectanceMethodEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSpecularHighlightSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSurfaceStyleRendering.
 */
public class IfcSurfaceStyleRendering extends IfcSurfaceStyleShading {
    /**
     * All five colour fields share the IfcColourOrFactor type and stay null until their setter is
     * called.
     */
    private IfcColourOrFactor diffuseColour;
    private IfcColourOrFactor transmissionColour;
    private IfcColourOrFactor diffuseTransmissionColour;
    private IfcColourOrFactor reflectionColour;
    private IfcColourOrFactor specularColour;
    /**
     * The specular highlight is stored apart from specularColour and has its own select type.
     */
    private IfcSpecularHighlightSelect specularHighlight;
    /**
     * The reflectance method is an enum value; null means none has been set.
     */
    private IfcReflectanceMethodEnum reflectanceMethod;

    /**
     * Returns the stored reference directly, with no copy or default, so callers must handle null.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getDiffuseColour")
    public final IfcColourOrFactor getDiffuseColour() {
        return diffuseColour;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setDiffuseColour")
    public final void setDiffuseColour(IfcColourOrFactor value) {
        // Overwrites any previous value, with no validation and no change notification.
        this.diffuseColour = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTransmissionColour")
    public final IfcColourOrFactor getTransmissionColour() {
        return transmissionColour;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTransmissionColour")
    public final void setTransmissionColour(IfcColourOrFactor value) {
        this.transmissionColour = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getDiffuseTransmissionColour")
    public final IfcColourOrFactor getDiffuseTransmissionColour() {
        return diffuseTransmissionColour;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setDiffuseTransmissionColour")
    public final void setDiffuseTransmissionColour(IfcColourOrFactor value) {
        this.diffuseTransmissionColour = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getReflectionColour")
    public final IfcColourOrFactor getReflectionColour() {
        return reflectionColour;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setReflectionColour")
    public final void setReflectionColour(IfcColourOrFactor value) {
        this.reflectionColour = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getSpecularColour")
    public final IfcColourOrFactor getSpecularColour() {
        return specularColour;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setSpecularColour")
    public final void setSpecularColour(IfcColourOrFactor value) {
        this.specularColour = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getSpecularHighlight")
    public final IfcSpecularHighlightSelect getSpecularHighlight() {
        return specularHighlight;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setSpecularHighlight")
    public final void setSpecularHighlight(IfcSpecularHighlightSelect value) {
        this.specularHighlight = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getReflectanceMethod")
    public final IfcReflectanceMethodEnum getReflectanceMethod() {
        return reflectanceMethod;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setReflectanceMethod")
    public final void setReflectanceMethod(IfcReflectanceMethodEnum value) {
        this.reflectanceMethod = value;
    }
}
