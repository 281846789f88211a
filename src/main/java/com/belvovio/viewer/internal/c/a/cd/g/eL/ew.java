/*
 * Serializes a UCS table record. write() passes the xdata, reactor count, flag c_4, the name, and
 * two false booleans with a 0 short between them. It then passes the origin and X and Y
 * directions, calls the hook a() for subclass fields, and finishes with d(). a(fR) fills the
 * reference list from cee() with the soft owner, the hard owner and an empty hard pointer. c_4
 * starts true and is cleared by a(fR) when the hard owner resolves, so a(fR) must run before
 * write() for the flag to reflect the owner.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;

public class ew extends fQ {

    protected final CadUcsTableObject gPJ;
    private boolean c_4;

    public ew(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadUcsTableObject ucsTable,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, ucsTable, 63, header);
        this.gPJ = ucsTable;
        c_4 = true;
    }

    @Override
    public void write() {
        c(cef().getXdataContainer());

        cec().a(0);

        a(cef().getNumreactors());

        // c_4 is true unless an earlier a(fR) found the hard owner as a G in the handle
        // collection.
        cec().b(c_4);

        a(c());

        jz(e());
        a((short) 0);
        a(f());

        // b() always returns true here and in ey, so d() always runs. An override returning false
        // would skip d().
        if (b()) {
            d();
        }
    }

    @Override
    public boolean b() {
        u(gPJ.getOrigin());
        u(gPJ.getDirectionX());
        u(gPJ.getDirectionY());
        // Empty in this class. ey fills it with elevation and orthographic values, which therefore
        // come right after the Y direction.
        a();
        return true;
    }

    @Override
    public void a(fR handleCollection) {

        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gPJ.getSoftOwner())) {

            final long[] handle = {com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gPJ.getSoftOwner(), 16)};
            // dictionary is used below only as a presence test: no soft pointer is added unless
            // the handle resolves to an fo.
            fo dictionary = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(handleCollection.bl(handle[0]), fo.class);

            // This search stops the soft owner from being added twice when cee() already holds a
            // soft pointer with this handle, for example after an earlier call of a(fR).
            com.belvovio.viewer.internal.c.a.cd.g.eI.d referenceItem = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) cee()
                    .find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
                @Override
                public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d arg) {
                    return arg.a() == HandleCodes.SOFT_POINTER_REFERENCE && arg.c() == handle[0];
                }
            });

            // the soft owner is referenced once, and only when it resolves to a known object
            if (dictionary != null && referenceItem == null) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                entry.a(HandleCodes.SOFT_POINTER_REFERENCE);
                entry.b(bk(handle[0]));
                entry.a(handle[0]);
                cee().addItem(entry);
            }
        }

        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gPJ.getHardOwner())) {
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gPJ.getHardOwner(), 16);

            // Only a hard owner that resolves as a G is referenced. In that case c_4 becomes
            // false, so write() passes false where it otherwise passes true.
            if ((G) com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(handleCollection.bl(handle), G.class) != null) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d hardOwner = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                hardOwner.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                hardOwner.b(bk(handle));
                hardOwner.a(handle);
                cee().addItem(hardOwner);
                c_4 = false;
            }
        }

        // This hard pointer has no handle set and is appended on every call, after any owner
        // references.
        com.belvovio.viewer.internal.c.a.cd.g.eI.d acsReferences = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
        acsReferences.a(HandleCodes.HARD_POINTER_REFERENCE);
        cee().addItem(acsReferences);
    }

    /**
     * write() routes its constant 0 through here, which lets ez suppress it by overriding.
     */
    protected void a(short value) {
        aZ(value);
    }

    protected void a(boolean value) {
        jz(value);
    }

    /**
     * Called at the end of b(). ey writes its extra UCS fields from here.
     */
    protected void a() {

    }

    @Override
    protected String c() {
        return gPJ.getName();
    }

    /**
     * Both e() and f() return false, so write() passes false twice: once through jz directly and
     * once through a(boolean).
     */
    @Override
    protected boolean e() {
        return false;
    }

    @Override
    protected boolean f() {
        return false;
    }
}
