/*
 * Extends the UCS writer with more fields and references. a() adds elevation, orthographic view
 * type and orthographic type after the axes. a(fR) appends a base UCS reference and a named UCS
 * reference after those from ew. Each of the two is always added, either as a hard ownership
 * reference to its handle or as an empty hard pointer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

public class ey extends ew {
    public ey(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadUcsTableObject ucsTable,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, ucsTable, header);
    }

    @Override
    public void a(fR handleCollection) {
        // super runs first, so the base and named UCS references come after the empty hard pointer
        // that ew adds.
        super.a(handleCollection);

        // a missing base or named UCS is written as an empty hard pointer
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gPJ.getBaseUCSHandle())) {
            // Unlike the owners in ew, this handle is not looked up in handleCollection, so it is
            // referenced whenever F.b does not hold.
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gPJ.getBaseUCSHandle(), 16);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d hardOwner = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            hardOwner.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            hardOwner.b(bk(handle));
            hardOwner.a(handle);
            cee().addItem(hardOwner);
        } else {
            com.belvovio.viewer.internal.c.a.cd.g.eI.d acsReferences = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            acsReferences.a(HandleCodes.HARD_POINTER_REFERENCE);
            cee().addItem(acsReferences);
        }

        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gPJ.getNamedUCSHandle())) {
            // As with the base UCS, the named UCS handle is referenced without a lookup, through
            // n.d.g with 16.
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gPJ.getNamedUCSHandle(), 16);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d hardOwner = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            hardOwner.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            hardOwner.b(bk(handle));
            hardOwner.a(handle);
            cee().addItem(hardOwner);
        } else {
            com.belvovio.viewer.internal.c.a.cd.g.eI.d acsReferences = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            acsReferences.a(HandleCodes.HARD_POINTER_REFERENCE);
            cee().addItem(acsReferences);
        }
    }

    @Override
    protected void a() {
        bW(gPJ.getElevation());
        aZ(gPJ.getOrthographicViewType());
        // The orthographic type goes through di.aa.a with a short 0 before aZ, while the view type
        // is passed as is.
        aZ(com.belvovio.viewer.internal.c.a.cd.g.di.aa.a(gPJ.getOrthographicType(), (short) 0).shortValue());
    }
}
