/*
 * Holds the box geometry a text style may impose on characters (box height and width, slant and
 * rotation angles, and character spacing) as five plain fields with paired accessors. Nothing is
 * derived or validated: setters overwrite the field, and getters return it as stored, or null when
 * it was never set. It implements no interface, so other code reads these values through the
 * getters directly.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSizeSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextStyleWithBoxCharacteristics extends IfcEntity {
    /**
     * Typed as positive length measures, but this class adds no range check of its own.
     */
    private IfcPositiveLengthMeasure boxHeight;
    private IfcPositiveLengthMeasure boxWidth;
    /**
     * Both angles are plane angle measures stored untouched; they are not normalised to any range
     * here.
     */
    private IfcPlaneAngleMeasure boxSlantAngle;
    private IfcPlaneAngleMeasure boxRotateAngle;
    /**
     * Unlike the box dimensions, spacing is a size select, so its held value must be type-checked
     * before it is used as a number.
     */
    private IfcSizeSelect characterSpacing;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getBoxHeight")
    public final IfcPositiveLengthMeasure getBoxHeight() {
        return boxHeight;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setBoxHeight")
    public final void setBoxHeight(IfcPositiveLengthMeasure value) {
        // Replaces the height outright and leaves the width untouched, so the pair can disagree
        // until both are set.
        boxHeight = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getBoxWidth")
    public final IfcPositiveLengthMeasure getBoxWidth() {
        return boxWidth;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setBoxWidth")
    public final void setBoxWidth(IfcPositiveLengthMeasure value) {
        boxWidth = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getBoxSlantAngle")
    public final IfcPlaneAngleMeasure getBoxSlantAngle() {
        return boxSlantAngle;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setBoxSlantAngle")
    public final void setBoxSlantAngle(IfcPlaneAngleMeasure value) {
        boxSlantAngle = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getBoxRotateAngle")
    public final IfcPlaneAngleMeasure getBoxRotateAngle() {
        return boxRotateAngle;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setBoxRotateAngle")
    public final void setBoxRotateAngle(IfcPlaneAngleMeasure value) {
        boxRotateAngle = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getCharacterSpacing")
    public final IfcSizeSelect getCharacterSpacing() {
        return characterSpacing;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setCharacterSpacing")
    public final void setCharacterSpacing(IfcSizeSelect value) {
        characterSpacing = value;
    }
}
