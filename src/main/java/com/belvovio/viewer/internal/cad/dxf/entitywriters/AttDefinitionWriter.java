/*
 * Writes an attribute-definition entity as DXF groups. The inherited common entity groups come
 * first, followed by a text subclass block (height, alignment points, default string, optional
 * angles and justification values). An attribute-definition subclass block (prompt, tag, flags)
 * follows, and any attached multiline text is written last through MTextWriter.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

/**
 * The attribute definition entity writer
 */
public class AttDefinitionWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // The cast comes before the superclass call, so an entity of another type throws
        // ClassCastException before any group is written.
        CadAttDef attDef = (CadAttDef) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbText");
        // This double and the later ones for groups 50, 41 and 51 are written only when G.c
        // returns false for the field.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attDef.a)) {
            dxfWriter.l(39, attDef.a);
        }
        dxfWriter.b(10, 20, 30, attDef.getFirstAlignment());
        dxfWriter.l(40, attDef.getTextHeight());
        dxfWriter.T(1, attDef.getDefaultString());
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attDef.h)) {
            dxfWriter.l(50, attDef.h);
        }
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attDef.i)) {
            dxfWriter.l(41, attDef.i);
        }
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(attDef.j)) {
            dxfWriter.l(51, attDef.j);
        }
        dxfWriter.S(7, attDef.k);
        // Fields l, m, n, o and p are skipped when they equal -32768. For example, l = 2 yields
        // group 71 with value 2, while l = -32768 yields no 71 line.
        if (-32768 != attDef.l) {
            dxfWriter.a(71, attDef.l);
        }
        if (-32768 != attDef.m) {
            dxfWriter.a(72, attDef.m);
        }
        dxfWriter.a(11, 21, 31, attDef.getSecondAlignment());
        dxfWriter.a(210, 220, 230, attDef.getExtrusionDirection());
        dxfWriter.U(100, "AcDbAttributeDefinition");
        dxfWriter.a(280, attDef.getVersionNumber());
        dxfWriter.T(3, attDef.getPromptString());
        dxfWriter.T(2, attDef.getId());
        dxfWriter.a(70, attDef.getFlags());
        if (-32768 != attDef.n) {
            dxfWriter.a(73, attDef.n);
        }
        if (-32768 != attDef.o) {
            dxfWriter.a(74, attDef.o);
        }
        if (-32768 != attDef.p) {
            // Group 280 can appear twice in this subclass: once for getVersionNumber() and again
            // here for p.
            dxfWriter.a(280, attDef.p);
        }
        if (attDef.getMultiText() != null) {
            (new MTextWriter()).writeEmbeddedObjects(attDef.getMultiText(), dxfWriter);
        }
    }
}
