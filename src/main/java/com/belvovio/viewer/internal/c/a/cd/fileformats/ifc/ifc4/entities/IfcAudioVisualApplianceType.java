/*
 * Holds the predefined type of an audio-visual appliance type object. It uses the same enum as
 * IfcAudioVisualAppliance but keeps its own field, so setting one never changes the other. The
 * getter returns null until the setter has been called.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAudioVisualApplianceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAudioVisualApplianceType extends IfcFlowTerminalType {
    private IfcAudioVisualApplianceTypeEnum predefinedType;

    @Ordered(order = 0)
    @MemberName("getPredefinedType")
    @Deprecatable
    public final IfcAudioVisualApplianceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @Ordered(order = 1)
    @MemberName("setPredefinedType")
    @Deprecatable
    public final void setPredefinedType(IfcAudioVisualApplianceTypeEnum value) {
        predefinedType = value;
    }
}
