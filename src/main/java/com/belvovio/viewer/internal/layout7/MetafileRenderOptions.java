/*
 * Holds metafile rendering switches and turns them into a MetafileRenderSettings object for a
 * given resource cache. The document overload passes the document's text runs as that cache.
 * Integer modes go through NodeHelper converters before being set, and the boolean switches are
 * copied across as they are.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.document.internal.MetafileRenderSettings;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;

public class MetafileRenderOptions {
    private int emfPlusDualMode;
    private int renderingMode;
    private boolean useEmfEmbeddedToWmf;
    private boolean emulateRasterOperations;
    private boolean optimizeOutput;
    private boolean scaleWmfFonts;

    /**
     * scaleWmfFonts is not set here and defaults to false, while embedded-EMF, raster emulation
     * and output optimisation default to true.
     */
    public MetafileRenderOptions() {
        emfPlusDualMode = 0;
        renderingMode = 0;
        useEmfEmbeddedToWmf = true;
        emulateRasterOperations = true;
        optimizeOutput = true;
    }

    public int getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(int value) {
        renderingMode = value;
    }

    public int getEmfPlusDualMode() {
        return emfPlusDualMode;
    }

    public boolean isUseEmfEmbeddedToWmf() {
        return useEmfEmbeddedToWmf;
    }

    public boolean isEmulateRasterOperations() {
        return emulateRasterOperations;
    }

    public boolean isScaleWmfFonts() {
        return scaleWmfFonts;
    }

    public boolean isOptimizeOutput() {
        return optimizeOutput;
    }

    /**
     * Uses the document's text runs as the resource cache for the new settings.
     */
    final MetafileRenderSettings createSettings(Document2 document, boolean emfToWmfConversion) {
        return this.createSettings(document.getTextRuns(), emfToWmfConversion);
    }

    final MetafileRenderSettings createSettings(ResourceCache resources, boolean emfToWmfConversion) {
        MetafileRenderSettings metaSettings = new MetafileRenderSettings(resources);
        // The stored integer modes are not used directly; NodeHelper converts each one to the type
        // the settings object expects.
        metaSettings.setRenderingMode(NodeHelper.toRenderingMode(this.getRenderingMode()));
        metaSettings.setEmfPlusDualRenderingMode(NodeHelper.toEmfPlusDualRenderingMode(this.getEmfPlusDualMode()));
        metaSettings.setUseEmfEmbeddedToWmf(this.isUseEmfEmbeddedToWmf());
        metaSettings.setEmulateRasterOperations(this.isEmulateRasterOperations());
        metaSettings.setScaleWmfFonts(this.isScaleWmfFonts());
        metaSettings.setOptimizeOutput(this.isOptimizeOutput());
        // Set from the argument and separate from isScaleWmfFonts, so the two scaling switches can
        // differ.
        metaSettings.setScaleWmfFontsToMetafileSize(emfToWmfConversion);
        return metaSettings;
    }
}
