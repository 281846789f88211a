/*
 * A dictionary variant that adds a default-value hard pointer, a handle string mapped to group
 * code 340 under its own subclass name, and reports object type code 70. Lookups and entry lists
 * come from CadDictionaryBase.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadDictionaryWithDefault extends CadDictionaryBase {

    public CadDictionaryWithDefault() {
        setTypeName(CadObjectTypeName.ACDBDICTIONARYWDFLT);
    }

    /**
     * Null until set. The base-class lookups never read it, so a missing key still throws instead
     * of falling back to this pointer.
     */
    private String hardPointer;

    /**
     * Default value's hard pointer link.
     */

    @MemberName(value = "getHardPointer")
    @CadValueMapping(code = (short) 340, version = (short) 0, dxfName = "AcDbDictionaryWithDefault")
    public final String getHardPointer() {
        return hardPointer;
    }

    /**
     * Default value's hard pointer link.
     */

    @MemberName(value = "setHardPointer")
    @CadValueMapping(code = (short) 340, version = (short) 0, dxfName = "AcDbDictionaryWithDefault")
    public final void setHardPointer(String value) {
        hardPointer = value;
    }

    @Override
    public int getObjectTypeCode() {
        return 70;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
