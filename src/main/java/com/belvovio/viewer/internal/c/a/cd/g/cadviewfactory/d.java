/*
 * Extends c with overrides that each wrap the buffer, one table or entity object and the header in
 * a new objectwriters class. CadUcsTableObject and CadViewTableObject each get both an a and a b
 * overload yielding different classes, so the method name the caller uses, not just the argument,
 * decides the product. e extends this class and replaces none of these overrides, so they all
 * carry over to it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.objectwriters.aR;
import com.belvovio.viewer.internal.cad.objectwriters.aV;
import com.belvovio.viewer.internal.cad.objectwriters.co;
import com.belvovio.viewer.internal.cad.objectwriters.dS;
import com.belvovio.viewer.internal.cad.objectwriters.dc;
import com.belvovio.viewer.internal.cad.objectwriters.dt;
import com.belvovio.viewer.internal.cad.objectwriters.eA;
import com.belvovio.viewer.internal.cad.objectwriters.fF;
import com.belvovio.viewer.internal.cad.objectwriters.fH;
import com.belvovio.viewer.internal.cad.objectwriters.fW;
import com.belvovio.viewer.internal.cad.objectwriters.ft;
import com.belvovio.viewer.internal.cad.objectwriters.gk;
import com.belvovio.viewer.internal.cad.objectwriters.u;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;

class d extends c
{
    @Override
    public aR a(com.belvovio.viewer.internal.c.a.cd.g.eX.c owner)
    {
        // Each call returns a fresh aV around the owner; b and g return aT and aW for the same
        // signature.
        return new aV(owner);
    }

    @Override
    public fH a(x buffer, CadBlockTableObject blockTable, s header)
    {
        return new u(buffer, blockTable, header);
    }

    @Override
    public fH a(x buffer, CadLine line, s header)
    {
        return new dc(buffer, line, header);
    }

    @Override
    public fH a(x buffer, CadMLeader mLeader, s header)
    {
        return new dt(buffer, mLeader, header);
    }

    @Override
    public fH a(x buffer, CadSpline spline, s header)
    {
        return new dS(buffer, spline, header);
    }

    @Override
    public fH a(x buffer, CadXRecord xRecord, s header)
    {
        // CadXRecord maps to fF here, one of three classes the factories in this package use for
        // that type.
        return new fF(buffer, xRecord, header);
    }

    @Override
    public fH b(x buffer, CadLineTypeTableObject lineTypeTable, s header)
    {
        return new co(buffer, lineTypeTable, header);
    }

    @Override
    public fH a(x buffer, CadUcsTableObject ucsTable, s header)
    {
        return new ft(buffer, ucsTable, header);
    }

    /**
     * The b overload for CadUcsTableObject yields eA while a yields ft, though both receive the
     * same three arguments.
     */
    @Override
    public fH b(x buffer, CadUcsTableObject ucsTable, s header)
    {
        return new eA(buffer, ucsTable, header);
    }

    /**
     * For CadViewTableObject, b yields fW and a yields gk; class b maps the a overload to gg
     * instead.
     */
    @Override
    public fH b(x buffer, CadViewTableObject viewTable, s header)
    {
        return new fW(buffer, viewTable, header);
    }

    @Override
    public fH a(x buffer, CadViewTableObject viewTable, s header)
    {
        return new gk(buffer, viewTable, header);
    }
}
