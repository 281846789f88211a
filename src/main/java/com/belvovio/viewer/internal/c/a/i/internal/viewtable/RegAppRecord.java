/*
 * Holds a registered application table record with a name under group code 2 and a short under
 * code 70. Both parameters are created inline and then registered with the record under
 * "AcDbRegAppTableRecord" in the constructor, name first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class RegAppRecord extends DwgOwnedObject {
    private final StringParameter nameParameter = new StringParameter(2);

    public final String getName() {
        return this.nameParameter.getValueOrDefault();
    }

    public final void setName(String value) {
        this.nameParameter.setValue(value);
    }

    /**
     * Reports the name parameter's own default-used flag rather than comparing the name text.
     */
    public final boolean isDefaultUsed() {
        return this.nameParameter.isDefaultUsed();
    }

    private final ShortParameter codeParameter = new ShortParameter(70);

    public final short getCode() {
        return this.codeParameter.getValueOrDefault().shortValue();
    }

    public final void setCode(short value) {
        this.codeParameter.setValue(value);
    }

    public RegAppRecord() {
        this.addEntry("AcDbRegAppTableRecord", this.nameParameter);
        this.addEntry("AcDbRegAppTableRecord", this.codeParameter);
    }
}
