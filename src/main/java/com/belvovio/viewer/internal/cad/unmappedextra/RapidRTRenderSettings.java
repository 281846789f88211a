package com.belvovio.viewer.internal.cad.unmappedextra;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents a RAPIDRTRENDERSETTINGS object.
/// </summary>

public class RapidRTRenderSettings extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    /**
     * Fields start at Java defaults until set: numbers are 0, flags are false and strings are
     * null.
     */
    private int version, maxTraceDepth, samplesPerPixel, minSamples;
    private String name;
    private double gamma, exposure;
    private boolean useGlobalIllumination, useCaustics, useFinalGather, useShadows, useTransparency;
    /**
     * Short fields wrap when given a cast int. For example, (short) 40000 stores -25536.
     */
    private short refractionDepth, shadingType, traceType;
    private String lightProfile, photonMapName;

    /// <summary>
    /// Get or sets the version number.
    /// </summary>
    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /// <summary>
    /// Gets or sets the name of the setting.
    /// </summary>
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether to use global illumination.
    /// </summary>
    public final boolean getUseGlobalIllumination() {
        return useGlobalIllumination;
    }

    public final void setUseGlobalIllumination(boolean value) {
        useGlobalIllumination = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether to use caustics.
    /// </summary>
    public final boolean getUseCaustics() {
        return useCaustics;
    }

    public final void setUseCaustics(boolean value) {
        useCaustics = value;
    }

    /// <summary>
    /// Gets or sets a boolean value indicating whether FinalGather is used.
    /// </summary>
    public final boolean getUseFinalGather() {
        return useFinalGather;
    }

    public final void setUseFinalGather(boolean value) {
        useFinalGather = value;
    }

    /// <summary>
    /// Gets or sets a boolean value indicating whether shadows are used or not.
    /// </summary>
    public final boolean getUseShadows() {
        return useShadows;
    }

    public final void setUseShadows(boolean value) {
        useShadows = value;
    }

    /// <summary>
    /// Gets or sets the light profile.
    /// </summary>
    public final String getLightProfile() {
        return lightProfile;
    }

    public final void setLightProfile(String value) {
        lightProfile = value;
    }

    ///  Gets or sets the photon map name.
    public final String getPhotonMapName() {
        return photonMapName;
    }

    public final void setPhotonMapName(String value) {
        photonMapName = value;
    }

    /// <summary>
    /// Gets or sets the top trace depth.
    /// </summary>
    public final int getMaxTraceDepth() {
        return maxTraceDepth;
    }

    public final void setMaxTraceDepth(int value) {
        // This is not checked against getReflectionDepth or getRefractionDepth; each depth is
        // independent.
        maxTraceDepth = value;
    }

    /// <summary>
    /// Gets or sets a boolean value showing whether transparency is used or not.
    /// </summary>
    public final boolean getUseTransparency() {
        return useTransparency;
    }

    public final void setUseTransparency(boolean value) {
        useTransparency = value;
    }

    /**
     * This field is declared apart from the others but also starts at 0 until set.
     */
    private int reflectionDepth;

    /// <summary>
    /// Gets or sets the reflection depth.
    /// </summary>
    public final int getReflectionDepth() {
        return reflectionDepth;
    }

    public final void setReflectionDepth(int value) {
        reflectionDepth = value;
    }

    /// <summary>
    /// Gets or sets the refraction depth.
    /// </summary>
    public final short getRefractionDepth() {
        return refractionDepth;
    }

    public final void setRefractionDepth(short value) {
        refractionDepth = value;
    }

    /// <summary>
    /// Gets or sets the samples per one pixel.
    /// </summary>
    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        samplesPerPixel = value;
    }

    /// <summary>
    /// Gets or sets the minimum samples.
    /// </summary>
    public final int getMinSamples() {
        return minSamples;
    }

    public final void setMinSamples(int value) {
        // This is not compared with getSamplesPerPixel, so a minimum above it is stored as given.
        minSamples = value;
    }

    /// <summary>
    /// Gets or sets the shading type.
    /// </summary>
    public final short getShadingType() {
        return shadingType;
    }

    public final void setShadingType(short value) {
        shadingType = value;
    }

    /// <summary>
    /// Gets or sets the trace type.
    /// </summary>
    public final short getTraceType() {
        return traceType;
    }

    public final void setTraceType(short value) {
        traceType = value;
    }

    /// <summary>
    /// Gets or sets the gamma.
    /// </summary>
    public final double getGamma() {
        return gamma;
    }

    public final void setGamma(double value) {
        // Gamma is stored unchecked, so 0, negatives or NaN pass through.
        gamma = value;
    }

    /// <summary>
    /// Gets or sets the exposure.
    /// </summary>

    public final double getExposure() {
        return exposure;
    }

    public final void setExposure(double _value) {
        // Exposure is stored unchecked; no range applies.
        exposure = _value;
    }

    public RapidRTRenderSettings() {
        // The type name is set here, while getTypeCode returns its own fixed value. The two are
        // not derived from each other.
        setTypeName(CadObjectTypeName.RAPIDRTRENDERSETTINGS);
    }

    /// <summary>
    /// Gets the fixed type code of <b>RapidRTRenderSettings</b> (115).
    /// </summary>
    @Override
    public int getTypeCode() {
        // Returns 115 for every instance, whatever its fields hold.
        return 115;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The call resolves to the visit overload for this class's static type.
        visitor.visit(this);
    }
}
