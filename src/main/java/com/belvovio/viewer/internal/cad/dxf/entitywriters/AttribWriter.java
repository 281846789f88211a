/*
 * Writes an attribute entity to DXF. The inherited common groups come first, then a text subclass
 * block and an attribute subclass block, and finally any attached multiline text through
 * MTextWriter. The call sequence fixes the output order, so each subclass marker precedes the
 * groups that belong to it.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

/**
 * The attribute entity writer
 */
public class AttribWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // Fields h, i, a and j feed groups 71, 72, 73 and 74, and each is skipped when it equals
        // -32768.
        CadAttrib attrib = (CadAttrib) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbText");
        // This double and the later ones for groups 50, 41 and 51 are emitted only when G.c
        // returns false for them.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.p)) {
            dxfWriter.l(39, attrib.p);
        }
        dxfWriter.a(10, 20, 30, attrib.getTextStartPoint());
        dxfWriter.l(40, attrib.getTextHeight());
        dxfWriter.S(1, attrib.l);
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.n)) {
            dxfWriter.l(50, attrib.n);
        }
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.r)) {
            dxfWriter.l(41, attrib.r);
        }
        dxfWriter.a(51, attrib.getTextSubClassAttribute51());
        dxfWriter.S(7, attrib.k);
        if (-32768 != attrib.h) {
            dxfWriter.a(71, attrib.h);
        }
        if (-32768 != attrib.i) {
            dxfWriter.a(72, attrib.i);
        }
        dxfWriter.a(11, 21, 31, attrib.getAttribAlignmentPoint());
        dxfWriter.U(100, "AcDbAttribute");
        dxfWriter.a(280, attrib.getVersion());
        dxfWriter.S(2, attrib.getAttributeString());
        dxfWriter.a(70, attrib.getAttributeFlags());
        if (-32768 != attrib.a) {
            dxfWriter.a(73, attrib.a);
        }
        // A second set of 50, 41, 51 and 7 groups follows inside the attribute subclass. These
        // take their values from fields o, s, q and m rather than n, r,
        // getTextSubClassAttribute51() and k.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.o)) {
            dxfWriter.l(50, attrib.o);
        }
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.s)) {
            dxfWriter.l(41, attrib.s);
        }
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attrib.q)) {
            dxfWriter.l(51, attrib.q);
        }
        dxfWriter.S(7, attrib.m);
        if (-32768 != attrib.j) {
            dxfWriter.a(74, attrib.j);
        }
        dxfWriter.a(210, 220, 230, attrib.getExtrusionDirection());
        // Group 280 appears a second time here, carrying getLockPositionFlag() after getVersion(),
        // and group 2 is likewise repeated with the definition tag.
        dxfWriter.a(280, attrib.getLockPositionFlag());
        dxfWriter.S(2, attrib.getDefinitionTagString());
        if (attrib.getMultiText() != null) {
            new MTextWriter().writeEmbeddedObjects(attrib.getMultiText(), dxfWriter);
        }
    }
}
