package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuctSilencerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An flow treatment device for the attenuation of sound waves. .
 */
public class IfcDuctSilencer extends IfcFlowTreatmentDevice {

    /// <summary>
    /// Predefined generic types for a duct silencer. Specific types of devices are related by 
    /// assigning a type to IfcFlowTreatmentDeviceType. 
    /// </summary>
    private IfcDuctSilencerTypeEnum predefinedType;

    
    /**
     * The getter takes order 0 and the setter order 1, and the numbering restarts at 0 in every
     * class.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcDuctSilencerTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcDuctSilencerTypeEnum value) {
        // No check is made, so passing null clears the predefined type.
        this.predefinedType = value;
    }

}
