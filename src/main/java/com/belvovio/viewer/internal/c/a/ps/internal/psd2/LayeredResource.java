package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.psd.layer.PsdLayer;

/**
 * Layered resource
 */
public interface LayeredResource {
    /**
     * Returns Resource raw data.
     */
    byte[] getRawData();

    /**
     * Setter paired with getRawData for the resource bytes.
     */
    void setRawData(byte[] value);

    /**
     * Returns Layers represented this resource.
     */
    PsdLayer[] getLayers();

    /**
     * Setter paired with getLayers.
     */
    void setLayers(PsdLayer[] value);
}
