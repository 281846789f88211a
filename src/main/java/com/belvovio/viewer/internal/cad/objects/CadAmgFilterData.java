/*
 * Holds the values of one CAD object whose type name is ACAMGFILTERDAT, as a CadBaseObject. Each
 * value sits in a private field and is read through a final getter. The getter's annotations bind
 * it to a DXF group code under the name AcAmgFilterDat: 70 for the short, 1 through 5 for the
 * strings and 290 for the boolean. Getters return the fields directly, so a field that has not
 * been assigned reads as 0, null or false.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class CadAmgFilterData extends CadBaseObject {
    private short attribute070;
    private String attribute001;
    private String attribute002;
    private String attribute003;
    private String attribute004;
    private String attribute005;
    private boolean attribute290;

    /**
     * Sets the type name at construction, so every instance reports ACAMGFILTERDAT before any
     * value is read.
     */
    public CadAmgFilterData() {
        setTypeName(CadObjectTypeName.ACAMGFILTERDAT);
    }

    /**
     * Group code 70 uses CadAttributeMapping, while codes 1 to 5 below use CadValueMapping.
     */
    @MemberName(value = "getAttribute070")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcAmgFilterDat")
    public final short getAttribute070() {
        return this.attribute070;
    }

    @MemberName(value = "getAttribute001")
    @CadValueMapping(code = 1, version = 0, dxfName = "AcAmgFilterDat")
    public final String getAttribute001() {
        return this.attribute001;
    }

    @MemberName(value = "getAttribute002")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcAmgFilterDat")
    public final String getAttribute002() {
        return this.attribute002;
    }

    @MemberName(value = "getAttribute003")
    @CadValueMapping(code = 3, version = 0, dxfName = "AcAmgFilterDat")
    public final String getAttribute003() {
        return this.attribute003;
    }

    @MemberName(value = "getAttribute004")
    @CadValueMapping(code = 4, version = 0, dxfName = "AcAmgFilterDat")
    public final String getAttribute004() {
        return this.attribute004;
    }

    @MemberName(value = "getAttribute005")
    @CadValueMapping(code = 5, version = 0, dxfName = "AcAmgFilterDat")
    public final String getAttribute005() {
        return this.attribute005;
    }

    /**
     * Unlike the other getters, code 290 is described by CadOptionalSpec with minCount 0 rather
     * than by a mapping annotation.
     */
    @MemberName(value = "getAttribute290")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = "AcAmgFilterDat")
    public final boolean getAttribute290() {
        return this.attribute290;
    }
}
