package com.belvovio.viewer.internal.cad.unmappedextra;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents a MENTALRAYRENDERSETTINGS object.
/// </summary>

public class MentalRayRenderSettings extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    /**
     * All fields start at Java defaults until a setter runs: numbers are 0, flags are false and
     * strings are null.
     */
    private int version, samplingMode, maxTraceDepth, minTraceDepth, reflectionDepth, maxSamples, minSamples, samplesPerPixel, gatherSamples, gatherRadius, gatherDepth, softShadowSamples, shadowSamples, frameCount, fieldSamples;
    private String description, label;
    private boolean enabled, useGlobalIllumination, useCaustics, useFinalGather, useReflections, iterativeSampling, useDepthOfField, useEnvironment, useTransparency, adaptiveSampling, useMotionBlur, useSoftShadows, useFilter;
    /**
     * Ambient components are not clamped, so values outside 0 to 1, negatives or NaN are stored as
     * given.
     */
    private double gamma, exposure, focalDistance, reflectionRadius, refractionRadius, blurRadius, rayThreshold, ambientRed, ambientGreen, ambientBlue, ambientAlpha, filterWidth;
    /**
     * Short fields hold -32768 to 32767. An int passed in needs a cast, which wraps: (short) 40000
     * stores -25536.
     */
    private short refractionDepth, diagnosticLevel, shadingType, traceType, bucketSizeX, bucketSizeY, bucketOrder, shadowType, filterType;
    private String lightProfile, photonMapName;

    ///  Initializes a new instance of the <see cref="MentalRayRenderSettings"/> class.
    public MentalRayRenderSettings() {
        // The type name is fixed at construction. It is the only state the constructor sets.
        setTypeName(CadObjectTypeName.MENTALRAYRENDERSETTINGS);
    }

    ///  Get or sets the version number.
    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        // Any int is accepted, with no check against known versions.
        version = value;
    }

    ///  Gets or sets the settings description.
    public final String getDescription() {
        // Returns null until setDescription is called.
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    ///  Gets or sets a value indicating whether rendering is enabled.
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    ///  Gets or sets the sampling mode.
    public final int getSamplingMode() {
        return samplingMode;
    }

    public final void setSamplingMode(int value) {
        samplingMode = value;
    }

    ///  Gets or sets a value indicating whether to use global illumination.
    public final boolean getUseGlobalIllumination() {
        return useGlobalIllumination;
    }

    public final void setUseGlobalIllumination(boolean value) {
        useGlobalIllumination = value;
    }

    ///  Gets or sets a value indicating whether to use caustics.
    public final boolean getUseCaustics() {
        return useCaustics;
    }

    public final void setUseCaustics(boolean value) {
        useCaustics = value;
    }

    ///  Gets or sets a value indicating whether to use final gathering.
    public final boolean getUseFinalGather() {
        return useFinalGather;
    }

    public final void setUseFinalGather(boolean value) {
        useFinalGather = value;
    }

    ///  Gets or sets the light profile.
    public final String getLightProfile() {
        // Returns null until setLightProfile is called.
        return lightProfile;
    }

    public final void setLightProfile(String value) {
        lightProfile = value;
    }

    ///  Gets or sets the photon map name.
    public final String getPhotonMapName() {
        // Returns null until setPhotonMapName is called.
        return photonMapName;
    }

    public final void setPhotonMapName(String value) {
        photonMapName = value;
    }

    ///  Gets or sets the top trace depth.
    public final int getMaxTraceDepth() {
        return maxTraceDepth;
    }

    public final void setMaxTraceDepth(int value) {
        // This is not compared with getMinTraceDepth, so a maximum below the minimum is stored
        // unchanged.
        maxTraceDepth = value;
    }

    ///  Gets or sets the minimum trace depth.
    public final int getMinTraceDepth() {
        return minTraceDepth;
    }

    public final void setMinTraceDepth(int value) {
        // This is not compared with getMaxTraceDepth, and negative depths are accepted.
        minTraceDepth = value;
    }

    ///  Gets or sets the reflection depth.
    public final int getReflectionDepth() {
        return reflectionDepth;
    }

    public final void setReflectionDepth(int value) {
        reflectionDepth = value;
    }

    ///  Gets or sets the refraction depth.
    public final short getRefractionDepth() {
        return refractionDepth;
    }

    public final void setRefractionDepth(short value) {
        refractionDepth = value;
    }

    ///  Gets or sets the gamma value.
    public final double getGamma() {
        return gamma;
    }

    public final void setGamma(double value) {
        // Gamma is stored as given, including 0, negatives or NaN.
        gamma = value;
    }

    ///  Gets or sets the exposure level.
    public final double getExposure() {
        return exposure;
    }

    public final void setExposure(double value) {
        exposure = value;
    }

    ///  Gets or sets the red component of the ambient color.
    public final double getAmbientRed() {
        return ambientRed;
    }

    public final void setAmbientRed(double value) {
        ambientRed = value;
    }

    ///  Gets or sets the green component of the ambient color.
    public final double getAmbientGreen() {
        return ambientGreen;
    }

    public final void setAmbientGreen(double value) {
        ambientGreen = value;
    }

    ///  Gets or sets the blue component of the ambient color.
    public final double getAmbientBlue() {
        return ambientBlue;
    }

    public final void setAmbientBlue(double value) {
        ambientBlue = value;
    }

    ///  Gets or sets the alpha component of ambient color.
    public final double getAmbientAlpha() {
        return ambientAlpha;
    }

    public final void setAmbientAlpha(double value) {
        ambientAlpha = value;
    }

    ///  Gets or sets the diagnostic level.
    public final short getDiagnosticLevel() {
        return diagnosticLevel;
    }

    public final void setDiagnosticLevel(short value) {
        diagnosticLevel = value;
    }

    ///  Gets or sets a value indicating whether to use iterative sampling.
    public final boolean getIterativeSampling() {
        return iterativeSampling;
    }

    public final void setIterativeSampling(boolean value) {
        iterativeSampling = value;
    }

    ///  Gets or sets samples per pixel.
    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        // This is kept independent of getMinSamples and getMaxSamples. Nothing derives one from
        // the others.
        samplesPerPixel = value;
    }

    ///  Gets or sets a value indicating whether to use adaptive sampling.
    public final boolean getAdaptiveSampling() {
        return adaptiveSampling;
    }

    public final void setAdaptiveSampling(boolean value) {
        adaptiveSampling = value;
    }

    ///  Gets or sets the minimum number of samples.
    public final int getMinSamples() {
        return minSamples;
    }

    public final void setMinSamples(int value) {
        // This may exceed getMaxSamples; no ordering is enforced between the two.
        minSamples = value;
    }

    ///  Gets or sets the maximum number of samples.
    public final int getMaxSamples() {
        return maxSamples;
    }

    public final void setMaxSamples(int value) {
        // A value below getMinSamples is stored as given.
        maxSamples = value;
    }

    ///  Gets or sets a value indicating whether to use motion blur.
    public final boolean getUseMotionBlur() {
        return useMotionBlur;
    }

    public final void setUseMotionBlur(boolean value) {
        useMotionBlur = value;
    }

    ///  Gets or sets the number of shadow samples.
    public final int getShadowSamples() {
        return shadowSamples;
    }

    public final void setShadowSamples(int value) {
        shadowSamples = value;
    }

    ///  Gets or sets a value indicating whether to use depth of field.
    public final boolean getUseDepthOfField() {
        return useDepthOfField;
    }

    public final void setUseDepthOfField(boolean value) {
        useDepthOfField = value;
    }

    ///  Gets or sets the focal distance of the camera.
    public final double getFocalDistance() {
        return focalDistance;
    }

    public final void setFocalDistance(double value) {
        // The focal distance is stored whether or not getUseDepthOfField is true, and its sign is
        // not checked.
        focalDistance = value;
    }

    ///  Gets or sets the number of field samples.
    public final int getFieldSamples() {
        return fieldSamples;
    }

    public final void setFieldSamples(int value) {
        fieldSamples = value;
    }

    ///  Gets or sets the number of samples for final gather.
    public final int getGatherSamples() {
        return gatherSamples;
    }

    public final void setGatherSamples(int value) {
        // Gather values are kept even when getUseFinalGather is false; the flag does not clear
        // them.
        gatherSamples = value;
    }

    ///  Gets or sets the final gather radius.
    public final int getGatherRadius() {
        // The gather radius is an int, unlike the double reflection, refraction and blur radii, so
        // only whole numbers are held.
        return gatherRadius;
    }

    public final void setGatherRadius(int value) {
        gatherRadius = value;
    }

    ///  Gets or sets the final gather depth.
    public final int getGatherDepth() {
        return gatherDepth;
    }

    public final void setGatherDepth(int value) {
        gatherDepth = value;
    }

    ///  Gets or sets a value indicating whether to use soft shadows.
    public final boolean getUseSoftShadows() {
        return useSoftShadows;
    }

    public final void setUseSoftShadows(boolean value) {
        useSoftShadows = value;
    }

    ///  Gets or sets the number of soft shadow samples.
    public final int getSoftShadowSamples() {
        return softShadowSamples;
    }

    public final void setSoftShadowSamples(int value) {
        // This count is kept whatever getUseSoftShadows holds, and zero or negative counts are
        // accepted.
        softShadowSamples = value;
    }

    ///  Gets or sets a value indicating whether to use the environment.
    public final boolean getUseEnvironment() {
        return useEnvironment;
    }

    public final void setUseEnvironment(boolean value) {
        useEnvironment = value;
    }

    ///  Gets or sets a value indicating whether to use transparency.
    public final boolean getUseTransparency() {
        return useTransparency;
    }

    public final void setUseTransparency(boolean value) {
        useTransparency = value;
    }

    ///  Gets or sets a value indicating whether to use reflections.
    public final boolean getUseReflections() {
        return useReflections;
    }

    public final void setUseReflections(boolean value) {
        useReflections = value;
    }

    ///  Gets or sets the reflection radius.
    public final double getReflectionRadius() {
        return reflectionRadius;
    }

    public final void setReflectionRadius(double value) {
        reflectionRadius = value;
    }

    ///  Gets or sets the refraction radius.
    public final double getRefractionRadius() {
        return refractionRadius;
    }

    public final void setRefractionRadius(double value) {
        refractionRadius = value;
    }

    ///  Gets or sets the blur radius.
    public final double getBlurRadius() {
        return blurRadius;
    }

    public final void setBlurRadius(double value) {
        blurRadius = value;
    }

    ///  Gets or sets the shading type.
    public final short getShadingType() {
        return shadingType;
    }

    public final void setShadingType(short value) {
        shadingType = value;
    }

    ///  Gets or sets the trace type.
    public final short getTraceType() {
        return traceType;
    }

    public final void setTraceType(short value) {
        traceType = value;
    }

    ///  Gets or sets the ray threshold.
    public final double getRayThreshold() {
        return rayThreshold;
    }

    public final void setRayThreshold(double value) {
        rayThreshold = value;
    }

    ///  Gets or sets the bucket X dimension size.
    public final short getBucketSizeX() {
        return bucketSizeX;
    }

    public final void setBucketSizeX(short value) {
        bucketSizeX = value;
    }

    ///  Gets or sets the bucket Y dimension size.
    public final short getBucketSizeY() {
        return bucketSizeY;
    }

    public final void setBucketSizeY(short value) {
        bucketSizeY = value;
    }

    ///  Gets or sets the bucket rendering order.
    public final short getBucketOrder() {
        return bucketOrder;
    }

    public final void setBucketOrder(short value) {
        bucketOrder = value;
    }

    ///  Gets or sets the label.
    public final String getLabel() {
        // Returns null until setLabel is called.
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    ///  Gets or sets the frame count.
    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    ///  Gets or sets the shadow type.
    public final short getShadowType() {
        return shadowType;
    }

    public final void setShadowType(short value) {
        shadowType = value;
    }

    ///  Gets or sets the filter type.
    public final short getFilterType() {
        return filterType;
    }

    public final void setFilterType(short value) {
        filterType = value;
    }

    ///  Gets or sets a value indicating whether to use filtering.
    public final boolean getUseFilter() {
        return useFilter;
    }

    public final void setUseFilter(boolean value) {
        useFilter = value;
    }

    ///  Gets or sets the filter width.
    public final double getFilterWidth() {
        return filterWidth;
    }

    public final void setFilterWidth(double value) {
        // Any double is accepted here, including negatives, and it is kept even when getUseFilter
        // is false.
        filterWidth = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The call resolves to the visit overload for this class's static type.
        visitor.visit(this);
    }
}
