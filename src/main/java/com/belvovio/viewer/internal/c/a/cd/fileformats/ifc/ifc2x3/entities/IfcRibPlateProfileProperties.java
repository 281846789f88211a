package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcRibPlateDirectionEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A rib plate profile is described in terms of its thickness, rib height, rib width, rib spacing and direction.
 */
public class IfcRibPlateProfileProperties extends IfcProfileProperties {

    /**
     * Four lengths and a direction, each stored as given. The positive-length type is not checked
     * by these setters, and any field may be null.
     */
    private IfcPositiveLengthMeasure thickness;
    private IfcPositiveLengthMeasure ribHeight;
    private IfcPositiveLengthMeasure ribWidth;
    private IfcPositiveLengthMeasure ribSpacing;
    private IfcRibPlateDirectionEnum direction;

    /**
     * The thickness of the steel rib.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getThickness")
    public final IfcPositiveLengthMeasure getThickness() {
        return this.thickness;
    }

    /**
     * The thickness of the steel rib.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setThickness")
    public final void setThickness(IfcPositiveLengthMeasure value) {
        this.thickness = value;
    }

    /**
     * Height of stiffening rib
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getRibHeight")
    public final IfcPositiveLengthMeasure getRibHeight() {
        return this.ribHeight;
    }

    /**
     * Height of stiffening rib
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setRibHeight")
    public final void setRibHeight(IfcPositiveLengthMeasure value) {
        this.ribHeight = value;
    }

    /**
     * Width of stiffening rib at the top.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getRibWidth")
    public final IfcPositiveLengthMeasure getRibWidth() {
        return this.ribWidth;
    }

    /**
     * Width of stiffening rib at the top.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setRibWidth")
    public final void setRibWidth(IfcPositiveLengthMeasure value) {
        this.ribWidth = value;
    }

    /**
     * Spacing of the stiffening rib.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getRibSpacing")
    public final IfcPositiveLengthMeasure getRibSpacing() {
        return this.ribSpacing;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setRibSpacing")
    public final void setRibSpacing(IfcPositiveLengthMeasure value) {
        this.ribSpacing = value;
    }

    /**
     * Direction is an enum value. Null is accepted and is returned unchanged by the getter.
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getDirection")
    public final IfcRibPlateDirectionEnum getDirection() {
        return this.direction;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setDirection")
    public final void setDirection(IfcRibPlateDirectionEnum value) {
        this.direction = value;
    }

}
