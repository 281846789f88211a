/*
 * Writes a light entity to DXF as one unconditional run of groups after the common ones. These
 * cover version, name, type, status, groups 63 and 421, plot glyph, intensity, position and
 * target, attenuation settings, hotspot and falloff angles, and shadow settings.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLight;

/**
 * The light entity writer
 */
public class LightWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadLight lightEntity = (CadLight) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbLight");
        // No field is checked before writing, so every light produces every group below, always in
        // this fixed order.
        dxfWriter.bQ(90, lightEntity.getVersionNumber());
        dxfWriter.T(1, lightEntity.getLightName());
        dxfWriter.a(70, lightEntity.getLightType());
        dxfWriter.I(290, lightEntity.getStatus());
        dxfWriter.a(63, lightEntity.getAttribute63());
        dxfWriter.a(421, lightEntity.getAttribute421());
        dxfWriter.I(291, lightEntity.getPlotGlyph());
        dxfWriter.l(40, lightEntity.getIntenSity());
        dxfWriter.b(10, 20, 30, lightEntity.getLightPosition());
        dxfWriter.b(11, 21, 31, lightEntity.getTargetLocation());
        dxfWriter.a(72, lightEntity.getAttenuationType());
        dxfWriter.I(292, lightEntity.getAttenuationLimits());
        dxfWriter.l(41, lightEntity.getAttenuationStartLimit());
        dxfWriter.l(42, lightEntity.getAttenuationEndLimit());
        dxfWriter.l(50, lightEntity.getHotspotAngle());
        dxfWriter.l(51, lightEntity.getFalloffAngle());
        dxfWriter.I(293, lightEntity.getCastShadows());
        dxfWriter.a(73, lightEntity.getShadowType());
        dxfWriter.bQ(91, lightEntity.getShadowMapSize());
        dxfWriter.a(280, lightEntity.getShadowMapSoftness());
    }
}
