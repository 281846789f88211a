/*
 * Supplies, as an f subclass, one product per CAD object type: each override builds a fixed class
 * from the objectwriters or eL package around the buffer, the object and the header, and b keeps
 * no state of its own. Which override runs is fixed by Java overload resolution on the declared
 * argument types, so the caller's static type picks the product. Any method of f that b does not
 * override keeps f's behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.objectwriters.aP;
import com.belvovio.viewer.internal.cad.objectwriters.aR;
import com.belvovio.viewer.internal.cad.objectwriters.aT;
import com.belvovio.viewer.internal.cad.objectwriters.bT;
import com.belvovio.viewer.internal.cad.objectwriters.br;
import com.belvovio.viewer.internal.cad.objectwriters.cT;
import com.belvovio.viewer.internal.cad.objectwriters.cU;
import com.belvovio.viewer.internal.cad.objectwriters.cd;
import com.belvovio.viewer.internal.cad.objectwriters.df;
import com.belvovio.viewer.internal.cad.objectwriters.dp;
import com.belvovio.viewer.internal.cad.objectwriters.dr;
import com.belvovio.viewer.internal.cad.objectwriters.eR;
import com.belvovio.viewer.internal.cad.objectwriters.ec;
import com.belvovio.viewer.internal.cad.objectwriters.fD;
import com.belvovio.viewer.internal.cad.objectwriters.fH;
import com.belvovio.viewer.internal.cad.objectwriters.gg;
import com.belvovio.viewer.internal.cad.objectwriters.gr;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.cad.objects.q;

class b extends f
{

    @Override
    public aR a(com.belvovio.viewer.internal.c.a.cd.g.eX.c owner)
    {
        // The owner is passed straight to aT, and each call makes a new aT, so callers never share
        // an instance.
        return new aT(owner);
    }

    @Override
    public fH a(x buffer, CadAttDef attDef, s header)
    {
        // CadAttDef and CadAttrib go to two classes of the eL package, eL.a and eL.g, not to
        // objectwriters classes.
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.a(buffer, attDef, header);
    }

    @Override
    public fH a(x buffer, CadAttrib attrib, s header)
    {
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.g(buffer, attrib, header);
    }

    @Override
    public br.a b(br owner)
    {
        // Returns the nested br.c, typed as br.a, built around the given br; g returns a plain
        // br.a for this signature.
        return new br.c(owner);
    }

    @Override
    public fH a(x buffer, CadHatch hatch, s header)
    {
        return new aP(buffer, hatch, header);
    }

    @Override
    public fH a(x buffer, CadRasterImage rasterImage, s header)
    {
        return new cd(buffer, rasterImage, header);
    }

    @Override
    public fH a(x buffer, CadLeader leader, s header)
    {
        return new bT(buffer, leader, header);
    }

    @Override
    public fH a(x buffer, CadMLeader mLeader, s header)
    {
        return new dr(buffer, mLeader, header);
    }

    /**
     * Takes the same CadMLeader as the a overload above, but cU receives only getContextData(), so
     * a null context would reach cU as null; the whole leader goes to dr through a.
     */
    @Override
    public cT b(x buffer, CadMLeader mLeader, s header)
    {
        return new cU(buffer, mLeader.getContextData(), header);
    }

    /**
     * CadLwPolyline maps to df here, whereas g maps it to dh.
     */
    @Override
    public fH a(x buffer, CadLwPolyline lwPolyline, s header)
    {
        return new df(buffer, lwPolyline, header);
    }

    @Override
    public fH a(x buffer, Cad2DVertex vertex2D, s header)
    {
        return new eR(buffer, vertex2D, header);
    }

    @Override
    public fH a(x buffer, CadMLeaderStyleObject object, s header)
    {
        return new dp(buffer, object, header);
    }

    /**
     * q, from the objects package, goes to ec; g sends the same type to ee.
     */
    @Override
    public fH a(x buffer, q object, s header)
    {
        return new ec(buffer, object, header);
    }

    @Override
    public fH a(x buffer, CadViewTableObject viewTable, s header)
    {
        return new gg(buffer, viewTable, header);
    }

    /**
     * CadXRecord goes to fD here; d and g pick fF and fG for it.
     */
    @Override
    public fH a(x buffer, CadXRecord xRecord, s header)
    {
        return new fD(buffer, xRecord, header);
    }

    @Override
    public fH a(x buffer, CadWipeout wipeout, s header)
    {
        return new gr(buffer, wipeout, header);
    }
}
