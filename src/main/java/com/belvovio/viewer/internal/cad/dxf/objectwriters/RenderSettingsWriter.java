/*
 * Writes render settings in two sections. The first holds a version, the name, four flags, the
 * light profile, the photon map name, a maximum trace depth and an optional transparency flag.
 * Then a subclass marker opens the second section, which holds the depths, sample counts, shading
 * and trace types, gamma, exposure and a final flag. Several codes repeat (90, 1, 290, 70, 40), so
 * a reader tells the values apart only by their order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;

public class RenderSettingsWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbRenderSettings";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        RapidRTRenderSettings settings = (RapidRTRenderSettings) obj;
        writer.writeInt(90, settings.getVersion());
        writer.writeString(1, settings.getName());
        writer.writeBoolean(290, settings.getUseGlobalIllumination());
        writer.writeBoolean(290, settings.getUseCaustics());
        writer.writeBoolean(290, settings.getUseFinalGather());
        writer.writeBoolean(290, settings.getUseShadows());
        writer.writeString(1, settings.getLightProfile());
        writer.writeString(1, settings.getPhotonMapName());
        writer.writeInt(90, settings.getMaxTraceDepth());

        // The transparency pair is written only when the flag is true, and a false value leaves
        // out the pair entirely. The number of 290 pairs before the marker is therefore five when
        // the flag is true and four when it is false.
        if (settings.getUseTransparency()) {
            writer.writeBoolean(290, settings.getUseTransparency());
        }

        // Everything written after this marker belongs to the second section, so moving a field
        // across it changes which section holds that field.
        writer.writeMarker(100, "AcDbRapidRTRenderSettings");

        writer.writeInt(90, settings.getReflectionDepth());
        writer.writeValue(70, settings.getRefractionDepth());
        writer.writeInt(90, settings.getSamplesPerPixel());
        writer.writeInt(90, settings.getMinSamples());
        writer.writeValue(70, settings.getShadingType());
        writer.writeValue(70, settings.getTraceType());
        // Gamma and exposure share code 40 and differ only by position, with gamma first.
        writer.writeDouble(40, settings.getGamma());
        writer.writeDouble(40, settings.getExposure());
        writer.writeBoolean(290, settings.getUseGlobalIllumination());
    }


}
