/*
 * Serializes render settings read from a MentalRayRenderSettings object as two subclass sections.
 * writeFields first lets the base serializer write its part, then emits the general render-setting
 * values, then the AcDbMentalRayRenderSettings marker and the renderer-specific values. Each value
 * is identified only by its group code and its position, and many codes repeat, so the call order
 * is the record layout.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.unmappedextra.MentalRayRenderSettings;

public class MLeaderTypeHandler extends CadObjectSerializer {
    /// <summary>
    /// Gets the name of the subclass.
    /// </summary>
    /// <value>
    /// The name of the subclass.
    /// </value>

    @Override
    protected String getSubclassName() {
        // The mental-ray subclass marker is not returned here but written inline in writeFields
        // after the general settings.
        return "AcDbRenderSettings";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // The base output comes first; the cast on the next line throws ClassCastException unless
        // the object is MentalRayRenderSettings.
        super.writeFields(cadBaseObject, writer);
        MentalRayRenderSettings cadRenderSettings = (MentalRayRenderSettings) cadBaseObject;
        // General settings: version, description, four flags under code 290 (enabled, caustics,
        // global illumination, final gather), two names and the sampling mode.
        writer.writeInt(90, cadRenderSettings.getVersion());
        writer.writeString(1, cadRenderSettings.getDescription());
        writer.writeBoolean(290, cadRenderSettings.getEnabled());
        writer.writeBoolean(290, cadRenderSettings.getUseCaustics());
        writer.writeBoolean(290, cadRenderSettings.getUseGlobalIllumination());
        writer.writeBoolean(290, cadRenderSettings.getUseFinalGather());
        writer.writeString(1, cadRenderSettings.getPhotonMapName());
        writer.writeString(1, cadRenderSettings.getLightProfile());
        writer.writeInt(90, cadRenderSettings.getSamplingMode());
        // Every later value belongs to the mental-ray section, so this marker must stay after the
        // sampling mode and before the trace depths.
        writer.writeStringValue(100, "AcDbMentalRayRenderSettings");
        writer.writeInt(90, cadRenderSettings.getMaxTraceDepth());
        writer.writeInt(90, cadRenderSettings.getMinTraceDepth());
        writer.writeInt(90, cadRenderSettings.getReflectionDepth());
        writer.writeValue(70, cadRenderSettings.getRefractionDepth());
        writer.writeDouble(40, cadRenderSettings.getGamma());
        writer.writeDouble(40, cadRenderSettings.getExposure());
        // The ambient colour goes out as four consecutive code 40 doubles in red, green, blue,
        // alpha order; swapping two of these lines would swap the channels a reader assigns by
        // position.
        writer.writeDouble(40, cadRenderSettings.getAmbientRed());
        writer.writeDouble(40, cadRenderSettings.getAmbientGreen());
        writer.writeDouble(40, cadRenderSettings.getAmbientBlue());
        writer.writeDouble(40, cadRenderSettings.getAmbientAlpha());
        writer.writeValue(70, cadRenderSettings.getDiagnosticLevel());
        writer.writeBoolean(290, cadRenderSettings.getIterativeSampling());
        writer.writeBoolean(290, cadRenderSettings.getAdaptiveSampling());
        writer.writeInt(90, cadRenderSettings.getSamplesPerPixel());
        writer.writeInt(90, cadRenderSettings.getMinSamples());
        writer.writeInt(90, cadRenderSettings.getMaxSamples());
        writer.writeBoolean(290, cadRenderSettings.getUseMotionBlur());
        writer.writeInt(90, cadRenderSettings.getShadowSamples());
        writer.writeBoolean(290, cadRenderSettings.getUseDepthOfField());
        writer.writeDouble(40, cadRenderSettings.getFocalDistance());
        writer.writeInt(90, cadRenderSettings.getFieldSamples());
        writer.writeInt(90, cadRenderSettings.getGatherSamples());
        writer.writeInt(90, cadRenderSettings.getGatherRadius());
        writer.writeInt(90, cadRenderSettings.getGatherDepth());
        writer.writeBoolean(290, cadRenderSettings.getUseSoftShadow());
        writer.writeInt(90, cadRenderSettings.getSoftShadowSamples());
        writer.writeBoolean(290, cadRenderSettings.getUseEnvironment());
        writer.writeBoolean(290, cadRenderSettings.getUseTransparency());
        writer.writeBoolean(290, cadRenderSettings.getUseReflections());
        writer.writeDouble(40, cadRenderSettings.getReflectionRadius());
        writer.writeDouble(40, cadRenderSettings.getRefractionRadius());
        writer.writeDouble(40, cadRenderSettings.getBlurRadius());
        writer.writeValue(70, cadRenderSettings.getShadingType());
        writer.writeValue(70, cadRenderSettings.getTraceType());
        writer.writeDouble(40, cadRenderSettings.getRayThreshold());
        // Bucket sizes X and Y share code 70 and are told apart only by their order.
        writer.writeValue(70, cadRenderSettings.getBucketSizeX());
        writer.writeValue(70, cadRenderSettings.getBucketSizeY());
        writer.writeValue(290, cadRenderSettings.getBucketOrder());
        writer.writeString(1, cadRenderSettings.getLabel());
        writer.writeInt(90, cadRenderSettings.getFrameCount());
        writer.writeValue(70, cadRenderSettings.getShadowType());
        writer.writeValue(90, cadRenderSettings.getFilterType());
        writer.writeBoolean(290, cadRenderSettings.getUseFilter());
        writer.writeDouble(40, cadRenderSettings.getFilterWidth());
    }
}
