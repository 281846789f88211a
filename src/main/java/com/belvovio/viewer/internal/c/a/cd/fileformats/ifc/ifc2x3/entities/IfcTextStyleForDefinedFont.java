/*
 * Holds a character style's foreground and background colours as plain fields with paired
 * accessors. As a CharacterStyleEntity it reports only the foreground colour, through
 * getColourSelect; the background colour is reachable only by its own getter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcColour;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.model.CharacterStyleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextStyleForDefinedFont extends IfcEntity implements CharacterStyleEntity {
    /**
     * Foreground colour, the one value CharacterStyleEntity consumers see.
     */
    private IfcColour colour;
    /**
     * Read by getBackgroundColour alone; no interface method uses it.
     */
    private IfcColour backgroundColour;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getColour")
    public final IfcColour getColour() {
        return colour;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setColour")
    public final void setColour(IfcColour value) {
        colour = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getBackgroundColour")
    public final IfcColour getBackgroundColour() {
        return backgroundColour;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setBackgroundColour")
    public final void setBackgroundColour(IfcColour value) {
        backgroundColour = value;
    }

    @Ordered(order = 4)
    @MemberName("getColourFromInterface_internalized")
    @Override
    public final IfcSelect getColourSelect() {
        // Returns the IfcColour select unchanged, null included, rather than a resolved colour
        // value.
        return this.getColour();
    }
}
