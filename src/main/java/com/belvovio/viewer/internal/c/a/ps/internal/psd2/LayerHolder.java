package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.psd.layer.PsdLayer;

/**
 * Class with PsdLayer support.
 */
public interface LayerHolder {
    /**
     * Returns Psd Layers array.
     */
    PsdLayer[] getLayers();

    /**
     * Setter paired with getLayers for the same layers array.
     */
    void setLayers(PsdLayer[] value);
}
