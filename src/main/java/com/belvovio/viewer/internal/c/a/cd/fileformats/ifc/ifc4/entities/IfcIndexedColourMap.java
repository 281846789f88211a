/*
 * Describes indexed colouring of a tessellated face set: a palette of RGB colours, a list of
 * indices into that palette, an optional opacity and the face set the map applies to. All four
 * attributes are plain stored values with getters and setters. Nothing here checks that the
 * indices fall inside the palette or that their number matches the mapped faces, so code that
 * resolves colours has to do that itself.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveInteger;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcIndexedColourMap extends IfcPresentationItem {
    private IfcTessellatedFaceSet mappedTo;
    /**
     * Null means no opacity was given; as a normalised ratio, a set value lies between 0 and 1.
     */
    private IfcNormalisedRatioMeasure opacity;
    private IfcColourRgbList colours;
    /**
     * The entries are IfcPositiveInteger values, so they start at 1; index 1 picks the first
     * colour in colours, and a zero-based array lookup must subtract one.
     */
    private IfcCollection<IfcPositiveInteger> colourIndex;

    //region Attributes

    /**
     * The tessellated face set that the color map applies to.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getMappedTo")
    final public IfcTessellatedFaceSet getMappedTo() {
        return this.mappedTo;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setMappedTo")
    final public void setMappedTo(IfcTessellatedFaceSet value) {
        this.mappedTo = value;
    }

    /**
     * Optional opacity.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOpacity")
    final public IfcNormalisedRatioMeasure getOpacity() {
        return this.opacity;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOpacity")
    final public void setOpacity(IfcNormalisedRatioMeasure value) {
        this.opacity = value;
    }

    /**
     * A list of RGB color triplets.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getColours")
    final public IfcColourRgbList getColours() {
        return this.colours;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setColours")
    final public void setColours(IfcColourRgbList value) {
        this.colours = value;
    }

    /**
     * A list of indices into the colors list.
     */
    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcPositiveInteger.class)
    @MemberName(value = "getColourIndex")
    final public IfcCollection<IfcPositiveInteger> getColourIndex() {
        return this.colourIndex;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcPositiveInteger.class)
    @MemberName(value = "setColourIndex")
    final public void setColourIndex(IfcCollection<IfcPositiveInteger> value) {
        // The collection reference is stored as passed, not copied, so the caller and this map
        // share the same collection.
        this.colourIndex = value;
    }

    //endregion

}
