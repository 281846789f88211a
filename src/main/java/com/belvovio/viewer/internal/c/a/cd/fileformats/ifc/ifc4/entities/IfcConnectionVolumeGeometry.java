package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSolidOrShell;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * IfcConnectionVolumeGeometry is a subtype of IfcConnectionGeometry, which describes the geometrical connection of two elements at their body geometry volume.
 * VolumeOnRelatingElement: Location and extent of the connection volume, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
 * VolumeOnRelatedElement: Location and extent of the connection volume, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
 *
 */
public class IfcConnectionVolumeGeometry extends IfcConnectionGeometry

{
    private IfcSolidOrShell volumeOnRelatingElement;
    /**
     * Optional. Null stands for the case where no volume on the related element was supplied.
     */
    private IfcSolidOrShell volumeOnRelatedElement;

    /**
     * Location and extent of the connection volume, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getVolumeOnRelatingElement")
    public final IfcSolidOrShell getVolumeOnRelatingElement() {
        return this.volumeOnRelatingElement;
    }

    /**
     * Location and extent of the connection volume, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setVolumeOnRelatingElement")
    public final void setVolumeOnRelatingElement(IfcSolidOrShell volumeOnRelatingElement) {
        // Keeps the caller's reference as is. There is no copy, no validation and no null
        // rejection.
        this.volumeOnRelatingElement = volumeOnRelatingElement;
    }

    /**
     * Location and extent of the connection volume, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @MemberName(value = "getVolumeOnRelatedElement")
    public final IfcSolidOrShell getVolumeOnRelatedElement() {
        // Returns the stored instance directly, or null if it was never set.
        return this.volumeOnRelatedElement;
    }

    /**
     * Location and extent of the connection volume, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @MemberName(value = "setVolumeOnRelatedElement")
    public final void setVolumeOnRelatedElement(IfcSolidOrShell volumeOnRelatedElement) {
        // Null is stored like any other value.
        this.volumeOnRelatedElement = volumeOnRelatedElement;
    }



}
