/*
 * Exposes a two-level array of drawables for a consumer to read.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;

public interface DrawingPipelineSource {
    IDrawable[][] getDrawables();
}
