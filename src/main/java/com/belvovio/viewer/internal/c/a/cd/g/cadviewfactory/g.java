/*
 * Extends f with the widest set of overrides in this package, covering dictionaries, layouts,
 * viewports, inserts, polylines and meshes, text, table styles and layer, style and vport tables.
 * Each method allocates a new product from the buffer, the object and the header and g keeps no
 * state, so calls can come in any order. Several types get both an a and a b method with different
 * products, so callers pick the method name as well as the argument. Every signature that both b
 * and g override gets a different class in each.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.objectwriters.F;
import com.belvovio.viewer.internal.cad.objectwriters.K;
import com.belvovio.viewer.internal.cad.objectwriters.aK;
import com.belvovio.viewer.internal.cad.objectwriters.aR;
import com.belvovio.viewer.internal.cad.objectwriters.aW;
import com.belvovio.viewer.internal.cad.objectwriters.az;
import com.belvovio.viewer.internal.cad.objectwriters.bJ;
import com.belvovio.viewer.internal.cad.objectwriters.bQ;
import com.belvovio.viewer.internal.cad.objectwriters.bV;
import com.belvovio.viewer.internal.cad.objectwriters.br;
import com.belvovio.viewer.internal.cad.objectwriters.cA;
import com.belvovio.viewer.internal.cad.objectwriters.cH;
import com.belvovio.viewer.internal.cad.objectwriters.cK;
import com.belvovio.viewer.internal.cad.objectwriters.cj;
import com.belvovio.viewer.internal.cad.objectwriters.cy;
import com.belvovio.viewer.internal.cad.objectwriters.dP;
import com.belvovio.viewer.internal.cad.objectwriters.dh;
import com.belvovio.viewer.internal.cad.objectwriters.dl;
import com.belvovio.viewer.internal.cad.objectwriters.eM;
import com.belvovio.viewer.internal.cad.objectwriters.ee;
import com.belvovio.viewer.internal.cad.objectwriters.eh;
import com.belvovio.viewer.internal.cad.objectwriters.ek;
import com.belvovio.viewer.internal.cad.objectwriters.en;
import com.belvovio.viewer.internal.cad.objectwriters.eq;
import com.belvovio.viewer.internal.cad.objectwriters.fG;
import com.belvovio.viewer.internal.cad.objectwriters.fH;
import com.belvovio.viewer.internal.cad.objectwriters.fY;
import com.belvovio.viewer.internal.cad.objectwriters.fZ;
import com.belvovio.viewer.internal.cad.objectwriters.fc;
import com.belvovio.viewer.internal.cad.objectwriters.fh;
import com.belvovio.viewer.internal.cad.objectwriters.fn;
import com.belvovio.viewer.internal.cad.objectwriters.j;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.cad.objects.B;
import com.belvovio.viewer.internal.cad.objects.q;

class g extends f
{

    @Override
    public aR a(com.belvovio.viewer.internal.c.a.cd.g.eX.c owner)
    {
        // Owner is wrapped in aW; b and d return aT and aV for this signature.
        return new aW(owner);
    }

    @Override
    public fH a(x buffer, CadAttDef attDef, s header)
    {
        // CadAttDef goes to eL.d here, and CadAttrib below goes to j.
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.d(buffer, attDef, header);
    }

    @Override
    public fH a(x buffer, CadAttrib attrib, s header)
    {
        return new j(buffer, attrib, header);
    }

    @Override
    public fH a(x buffer, CadLayout layout, s header)
    {
        return new bQ(buffer, layout, header);
    }

    /**
     * CadLeader maps to bV; b gives bT.
     */
    @Override
    public fH a(x buffer, CadLeader leader, s header)
    {
        return new bV(buffer, leader, header);
    }

    /**
     * CadMLineStyleObject maps to cH here and to cE in e, since e descends from d rather than from
     * g.
     */
    @Override
    public fH a(x buffer, CadMLineStyleObject mLineStyle, s header)
    {
        return new cH(buffer, mLineStyle, header);
    }

    @Override
    public fH a(x buffer, q object, s header)
    {
        // q from the objects package maps to ee; b maps it to ec.
        return new ee(buffer, object, header);
    }

    @Override
    public fH a(x buffer, CadLayerTable layerTable, s header)
    {
        // CadLayerTable has two products: a gives bJ and b gives cy.
        return new bJ(buffer, layerTable, header);
    }

    @Override
    public fH b(x buffer, CadLayerTable layerTable, s header)
    {
        return new cy(buffer, layerTable, header);
    }

    /**
     * Only a b overload is overridden for CadStyleTableObject, yielding fc.
     */
    @Override
    public fH b(x buffer, CadStyleTableObject styleTable, s header)
    {
        return new fc(buffer, styleTable, header);
    }

    /**
     * CadDictionary, CadDictionaryVar and CadDictionaryWithDefault each have their own overload,
     * giving K, az and F; overloads bind to the declared argument type at compile time, not the
     * runtime class.
     */
    @Override
    public fH a(x buffer, CadDictionary dictionary, s header)
    {
        return new K(buffer, dictionary, header);
    }

    @Override
    public fH a(x buffer, CadDictionaryVar dictionaryVar, s header)
    {
        return new az(buffer, dictionaryVar, header);
    }

    @Override
    public fH a(x buffer, CadDictionaryWithDefault dictionaryWithDefault, s header)
    {
        return new F(buffer, dictionaryWithDefault, header);
    }

    @Override
    public br.a b(br owner)
    {
        // Returns a plain br.a around the owner, where b returns the nested br.c.
        return new br.a(owner);
    }

    @Override
    public fH a(x buffer, CadXRecord xRecord, s header)
    {
        // CadXRecord maps to fG, differing from fD in b and fF in d.
        return new fG(buffer, xRecord, header);
    }

    @Override
    public fH b(x buffer, CadViewport viewport, s header)
    {
        return new fY(buffer, viewport, header);
    }

    /**
     * Despite the parameter name viewport, this b overload takes CadVportTableObject and yields
     * eM.
     */
    @Override
    public fH b(x buffer, CadVportTableObject viewport, s header)
    {
        return new eM(buffer, viewport, header);
    }

    /**
     * The a overload for CadViewport gives fZ and the b one above gives fY; both take the same
     * arguments, so the method name alone selects.
     */
    @Override
    public fH a(x buffer, CadViewport viewport, s header)
    {
        return new fZ(buffer, viewport, header);
    }

    @Override
    public fH a(x buffer, CadTableStyle tableStyle, s header)
    {
        return new fh(buffer, tableStyle, header);
    }

    @Override
    public fH a(x buffer, Cad3DFace cad3DFace, s header)
    {
        return new cA(buffer, cad3DFace, header);
    }

    /**
     * CadHatch goes to aK; b uses aP.
     */
    @Override
    public fH a(x buffer, CadHatch hatch, s header)
    {
        return new aK(buffer, hatch, header);
    }

    /**
     * CadInsertObject gets cj from a and dl from b.
     */
    @Override
    public fH a(x buffer, CadInsertObject cadInsert, s header)
    {
        return new cj(buffer, cadInsert, header);
    }

    @Override
    public fH b(x buffer, CadInsertObject cadInsert, s header)
    {
        return new dl(buffer, cadInsert, header);
    }

    /**
     * B, named sortEnts here, maps to dP.
     */
    @Override
    public fH a(x buffer, B sortEnts, s header)
    {
        return new dP(buffer, sortEnts, header);
    }

    /**
     * CadLwPolyline maps to dh here and to df in b.
     */
    @Override
    public fH a(x buffer, CadLwPolyline lwPolyline, s header)
    {
        return new dh(buffer, lwPolyline, header);
    }

    /**
     * CadPolyline, CadPolyline3D, CadPolyFaceMesh and CadPolygonMesh each have their own overload
     * and class, eq, en, eh and ek, so the declared type passed in picks among them.
     */
    @Override
    public fH a(x buffer, CadPolyline polyline, s header)
    {
        return new eq(buffer, polyline, header);
    }

    @Override
    public fH a(x buffer, CadPolyline3D polyline3D, s header)
    {
        return new en(buffer, polyline3D, header);
    }

    @Override
    public fH a(x buffer, CadPolyFaceMesh polyFaceMesh, s header)
    {
        return new eh(buffer, polyFaceMesh, header);
    }

    @Override
    public fH a(x buffer, CadPolygonMesh polygonMesh, s header)
    {
        return new ek(buffer, polygonMesh, header);
    }

    /**
     * CadText goes to fn.
     */
    @Override
    public fH a(x buffer, CadText text, s header)
    {
        return new fn(buffer, text, header);
    }

    /**
     * CadMText maps to cK here, while e maps it to cO.
     */
    @Override
    public fH a(x buffer, CadMText annotation, s header)
    {
        return new cK(buffer, annotation, header);
    }
}
