/*
 * Holds five boolean JPEG switches on top of ContextOptions, each read and written through a final
 * getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.options;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class JpegFlagOptions extends ContextOptions {
    private boolean embedThumbnail;
    private boolean writeHeaders;
    private boolean arithmeticCoding;
    private boolean smoothing;
    private boolean optimizeCoding;

    public final boolean getEmbedThumbnail() {
        return this.embedThumbnail;
    }

    public final void setEmbedThumbnail(boolean value) {
        this.embedThumbnail = value;
    }

    public final boolean getWriteHeaders() {
        return this.writeHeaders;
    }

    public final void setWriteHeaders(boolean value) {
        this.writeHeaders = value;
    }

    public final boolean getArithmeticCoding() {
        return this.arithmeticCoding;
    }

    public final void setArithmeticCoding(boolean value) {
        this.arithmeticCoding = value;
    }

    public final boolean getSmoothing() {
        return this.smoothing;
    }

    public final void setSmoothing(boolean value) {
        this.smoothing = value;
    }

    public final boolean getOptimizeCoding() {
        return this.optimizeCoding;
    }

    public final void setOptimizeCoding(boolean value) {
        this.optimizeCoding = value;
    }

    /**
     * Of the five flags, only writeHeaders starts on; thumbnail embedding, arithmetic coding,
     * smoothing and coding optimization start off. The setters are final, so a subclass cannot
     * change what these constructor calls do.
     */
    public JpegFlagOptions() {
        this.setEmbedThumbnail(false);
        this.setWriteHeaders(true);
        this.setArithmeticCoding(false);
        this.setSmoothing(false);
        this.setOptimizeCoding(false);
    }
}
