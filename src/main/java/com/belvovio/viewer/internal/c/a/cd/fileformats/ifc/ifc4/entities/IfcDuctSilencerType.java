package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuctSilencerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An flow treatment device for the attenuation of sound waves. .
 */
public class IfcDuctSilencerType extends IfcFlowTreatmentDeviceType {

    /// <summary>
    /// Predefined generic types for a duct silencer. Specific types of devices are related by 
    /// assigning a type to IfcFlowTreatmentDeviceType. 
    /// </summary>
    private IfcDuctSilencerTypeEnum predefinedType;

    
    /**
     * Uses the same IfcDuctSilencerTypeEnum as IfcDuctSilencer, but each class stores its own
     * value and neither reads the other's.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcDuctSilencerTypeEnum getPredefinedType() {
        // Returns null when the setter has not been called yet, so callers must handle that case.
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcDuctSilencerTypeEnum value) {
        this.predefinedType = value;
    }

}
