/*
 * Holds one group-code-70 value for a dynamic block purge preventer version object. The value is
 * stored as a primitive short but exposed as a nullable Short through the annotated accessor pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadAcDbDynamicBlockPurgePreventerVersion extends CadBaseObject {
    private short attribute70;

    public CadAcDbDynamicBlockPurgePreventerVersion() {
        // Short.MIN_VALUE marks the value as unset, so getAttribute70 returns null on a new object
        // until a value is assigned.
        attribute70 = Short.MIN_VALUE;

        setTypeName(CadObjectTypeName.ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION);
    }

    @MemberName(value = "getAttribute70")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbDynamicBlockPurgePreventer")
    public final Short getAttribute70() {
        if (Short.MIN_VALUE == attribute70) return null;
        return attribute70;
    }

    @MemberName(value = "setAttribute70")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbDynamicBlockPurgePreventer")
    public final void setAttribute70(Short value) {
        // A null argument stores the sentinel again. Passing Short.MIN_VALUE itself also reads
        // back as null.
        this.attribute70 = value == null ? Short.MIN_VALUE : value;
    }
}
