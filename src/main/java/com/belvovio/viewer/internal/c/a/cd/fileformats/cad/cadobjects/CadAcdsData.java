/*
 * ACDS data object that adds only a fixed type name and visitor dispatch to CadBaseAcds.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadAcdsTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

public class CadAcdsData extends CadBaseAcds {

    @Override
    public CadAcdsTypeName getTypeName() {
        return CadAcdsTypeName.ACDSDATA;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Selects the visit overload for this concrete class.
        visitor.visit(this);
    }
}
