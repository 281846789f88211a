package com.belvovio.viewer.internal.cad.unmappedextra;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents a RENDERGLOBAL object.
/// </summary>

public class RenderGlobal extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    /**
     * Numbers start at 0, flags at false and the name at null until their setters run.
     */
    private int version, samplesPerPixel, maxTraceDepth, gatherSamples, gatherDepth;
    private String name;
    private boolean enabled, useSoftShadows, useCaustics;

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
    /// Gets or sets the samples per pixel.
    /// </summary>
    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        samplesPerPixel = value;
    }

    /// <summary>
    /// Gets or sets the top trace depth.
    /// </summary>
    public final int getMaxTraceDepth() {
        return maxTraceDepth;
    }

    public final void setMaxTraceDepth(int value) {
        maxTraceDepth = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether rendering is enabled.
    /// </summary>
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        // This flag does not reset or hide the other values; they are kept whichever way it is
        // set.
        enabled = value;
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
    /// Gets or sets the number of samples for final gather.
    /// </summary>
    public final int getGatherSamples() {
        return gatherSamples;
    }

    public final void setGatherSamples(int value) {
        // This count is kept whether or not any flag is set, and zero or negative values are
        // accepted.
        gatherSamples = value;
    }

    /// <summary>
    /// Gets or sets the final gather depth.
    /// </summary>
    public final int getGatherDepth() {
        return gatherDepth;
    }

    public final void setGatherDepth(int value) {
        // This is independent of getMaxTraceDepth; no relation between the two is enforced.
        gatherDepth = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether to use soft shadows.
    /// </summary>
    public final boolean getUseSoftShadows() {
        return useSoftShadows;
    }

    public final void setUseSoftShadows(boolean value) {
        useSoftShadows = value;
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
    /// Initializes a new instance of the <see cref="RenderGlobal"/> class.
    /// </summary>
    public RenderGlobal() {
        // The type name is fixed at construction.
        setTypeName(CadObjectTypeName.RENDERGLOBAL);
    }

    /// <summary>
    /// Accepts visitor for processing the RENDERGLOBAL object.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The call resolves to the visit overload for this class's static type.
        visitor.visit(this);
    }
}
