/*
 * Base class for the DXF entity writers. The final entry method a fixes the sequence: common and
 * subclass groups, then XDATA, then a call on the writer's eWm with baseEntity.k(). Subclasses
 * override writeEntityCommon and call super first, so the type, handle and shared entity groups
 * lead the output.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * Entity writer base implementation
 */
public abstract class EntityWriterBase implements com.belvovio.viewer.internal.c.a.cd.g.el.b {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    public final void a(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // Because a is final, subclasses cannot reorder these three steps, and XDATA always
        // follows whatever the overridden writeEntityCommon wrote.
        writeEntityCommon(baseEntity, dxfWriter);
        writeXData(baseEntity, dxfWriter);
        dxfWriter.eWm.a(baseEntity.k(), dxfWriter);
    }

    /**
     * Gets the name of the entity.
     */
    protected String getEntityName(CadEntityBase baseEntity) {
        return baseEntity.getTypeName().toString();
    }

    /**
     * Writes a CAD entity base fields to the DXF writer
     */
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // Group 0 must come first. It takes getEntityName, so overriding that method changes the
        // type name written here.
        dxfWriter.U(0, getEntityName(baseEntity));
        dxfWriter.T(5, baseEntity.getObjectHandle());
        dxfWriter.a(baseEntity.getApplicationCodesContainer(), "");
        dxfWriter.S(330, baseEntity.getSoftOwner());
        dxfWriter.U(100, "AcDbEntity");
        dxfWriter.a(67, baseEntity.n());
        dxfWriter.S(410, baseEntity.getLayoutTabName());
        dxfWriter.T(8, baseEntity.getLayerName());
        // Calling equals on the literal means a null line type name does not throw, and group 6 is
        // then written. The check reads getLineTypeName(), while the value comes from field b.
        if (!"BYLAYER".equals(baseEntity.getLineTypeName())) {
            dxfWriter.S(6, baseEntity.b);
        }
        dxfWriter.a(160, baseEntity.j());
        dxfWriter.S(347, baseEntity.c_5);
        // Fields d and f are skipped at -32768, and g_5 is skipped at -128; otherwise g_5 is
        // narrowed to short for group 60.
        if (baseEntity.d != -32768) {
            dxfWriter.a(62, baseEntity.d);
        }
        writeProxyData(baseEntity, dxfWriter);
        dxfWriter.a(420, baseEntity.getColorValue());
        dxfWriter.a(440, baseEntity.getTransparency());
        if (baseEntity.g_5 != -128) {
            dxfWriter.a(60, (short) baseEntity.g_5);
        }
        dxfWriter.S(430, baseEntity.getColorName());
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(baseEntity.e)) {
            dxfWriter.l(48, baseEntity.e);
        }
        dxfWriter.S(348, baseEntity.i());
        if (baseEntity.f != -32768) {
            dxfWriter.a(370, baseEntity.f);
        }
        dxfWriter.S(390, baseEntity.getPlotStyle());
        dxfWriter.a(284, baseEntity.m());
    }

    /**
     * Writes an XDATA section
     */
    private void writeXData(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        dxfWriter.a(baseEntity.getXdataContainer());
    }

    /**
     * Writes an entity proxy data to the DXF writer
     */
    protected void writeProxyData(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // The byte count is always written as group 92, even when the proxy data is null or empty
        // and no binary data follows.
        dxfWriter.a(92, baseEntity.getProxyBytesCount());
        if (baseEntity.getProxyData() != null && baseEntity.getProxyData().length > 0) {
            dxfWriter.ba(baseEntity.getProxyData());
        }
    }

}
