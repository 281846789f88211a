/*
 * Supplies the ImageProcessor that DefaultProgressStateHolder registers on its progress state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;

public interface HandlerProvider
{
    ImageProcessor getHandler();
}
