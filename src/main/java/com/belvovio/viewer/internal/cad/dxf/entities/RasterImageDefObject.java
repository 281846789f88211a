/*
 * Holds an owner handle (group 330) and a version (group 90), both created by DxfParameterFactory
 * under the AcDbRasterImageDefReactor marker. The getters and setters read and write through those
 * parameter objects.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class RasterImageDefObject extends DwgCompositeObject {
    private final StringParameter ownerHandle;
    private final IntegerParameter version;

    public RasterImageDefObject() {
        setTypeCode(53);
        // Both fields are final, so these parameter objects are the only ones this instance ever
        // uses.
        this.ownerHandle = (StringParameter) DxfParameterFactory.createFromObject(330, this, "AcDbRasterImageDefReactor");
        this.version = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbRasterImageDefReactor");
    }

    public final String getOwnerHandle() {
        return this.ownerHandle.getValueOrDefault();
    }

    public final void setOwnerHandle(String value) {
        this.ownerHandle.setValue(value);
    }

    /**
     * Unboxes getValueOrDefault with intValue.
     */
    public final int getVersion() {
        return this.version.getValueOrDefault().intValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(value);
    }
}
