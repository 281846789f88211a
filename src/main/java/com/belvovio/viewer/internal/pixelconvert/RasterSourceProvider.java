package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

/**
 * Creates {@link PixelBuffer}s on request.
 */
public interface RasterSourceProvider {

    /**
     * Creates a {@link PixelBuffer}.
     *
     * @param alphaMask The alpha mask flag.
     * @return Returns the {@link PixelBuffer}.
     */
    PixelBuffer createSource(boolean alphaMask);
}
