/*
 * Extends d with overrides for CadAttDef, CadAttrib, CadMLineStyleObject, the w type, CadMText and
 * CadSectionViewStyle, each returning a new fH built from the buffer, the object and the header.
 * Every other product, including aV from a(owner), comes unchanged from d.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.objectwriters.ar;
import com.belvovio.viewer.internal.cad.objectwriters.cE;
import com.belvovio.viewer.internal.cad.objectwriters.cO;
import com.belvovio.viewer.internal.cad.objectwriters.dH;
import com.belvovio.viewer.internal.cad.objectwriters.fH;
import com.belvovio.viewer.internal.cad.objectwriters.i;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.cad.objects.w;

class e extends d
{
    @Override
    public fH a(x buffer, CadAttDef attDef, s header)
    {
        // Replaces the CadAttDef product with eL.c; b and g use eL.a and eL.d for the same type.
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.c(buffer, attDef, header);
    }

    @Override
    public fH a(x buffer, CadAttrib attrib, s header)
    {
        // CadAttrib maps to i from objectwriters, while b uses eL.g and g uses j.
        return new i(buffer, attrib, header);
    }

    @Override
    public fH a(x buffer, CadMLineStyleObject mLineStyle, s header)
    {
        return new cE(buffer, mLineStyle, header);
    }

    @Override
    public fH a(x buffer, w detailViewStyle, s header)
    {
        return new ar(buffer, detailViewStyle, header);
    }

    @Override
    public fH a(x buffer, CadMText annotation, s header)
    {
        // CadMText goes to cO here and to cK in g.
        return new cO(buffer, annotation, header);
    }

    @Override
    public fH a(x buffer, CadSectionViewStyle sectionViewStyle, s header)
    {
        return new dH(buffer, sectionViewStyle, header);
    }
}
