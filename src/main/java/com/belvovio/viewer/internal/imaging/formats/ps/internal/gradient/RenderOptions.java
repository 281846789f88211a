/*
 * Contract for gradient render settings, implemented by DefaultRenderOptions. It pairs getters and
 * setters for flags, a label, numeric sizes and modes, and arrays of gradient stops and
 * transparency points. It exposes the primary and secondary colors read-only.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient;

import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.colors.ColorValue;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.GradientStop;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;

public interface RenderOptions {
    boolean isEnabled();

    void setEnabled(final boolean p0);

    boolean isFlipped();

    void setFlipped(final boolean p0);

    String getLabel();

    void setLabel(final String p0);

    short getDepth();

    void setDepth(final short p0);

    short getTileSize();

    void setTileSize(final short p0);

    int getStep();

    void setStep(final int p0);

    int getOffset();

    void setOffset(final int p0);

    short getMode();

    void setMode(final short p0);

    short getVariant();

    void setVariant(final short p0);

    int getLimit();

    void setLimit(final int p0);

    short getOrder();

    void setOrder(final short p0);

    GradientStop[] getPalettes();

    void setPalettes(final GradientStop[] p0);

    TransparencyPoint[] getMarkers();

    void setMarkers(final TransparencyPoint[] p0);

    ColorValue getPrimaryColor();

    /**
     * The interface has no color setters, so callers working through it can change the colors only
     * by mutating the returned ColorValue objects.
     */
    ColorValue getSecondaryColor();
}
