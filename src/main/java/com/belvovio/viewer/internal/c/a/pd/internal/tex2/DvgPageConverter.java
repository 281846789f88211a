/*
 * Renders a formula into a raster image by supplying three FormulaRenderer hooks. createContext
 * returns an ImageDataGraphics sink, and createOptions turns the caller's ImageOptions into an
 * ImageGraphicsState that carries the resolution. writeResult copies the bytes of the first
 * produced image to the stream and returns the size that GraphicsUtil measures from the save
 * options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.ImageDataGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.ImageGraphicsState;

import java.io.IOException;
import java.io.OutputStream;

public final class DvgPageConverter extends FormulaRenderer {
    @Override
    GraphicsBase createContext() {
        return new ImageDataGraphics(false);
    }

    @Override
    GraphicsState createOptions(RenderOptions options) {
        // The cast requires an ImageOptions instance; any other RenderOptions subtype fails here
        // with a ClassCastException.
        ImageOptions imageOptions = (ImageOptions) options;
        ImageGraphicsState graphicsState = new ImageGraphicsState();
        graphicsState.setResolution(imageOptions.getResolution());
        return graphicsState;
    }

    @Override
    RenderResult writeResult(TexJobOptions options, GraphicsBase context, OutputStream stream) throws IOException {
        ImageDataGraphics dataGraphics = (ImageDataGraphics) context;
        // When no image was produced, nothing is written and the result is a size of 0 by 0.
        if (dataGraphics.getImageData().length == 0)
            return new RenderResult.RenderSize(0, 0);

        // Only the first image in the array is written to the stream.
        stream.write(dataGraphics.getImageData()[0], 0, dataGraphics.getImageData()[0].length);

        return GraphicsUtil.measure(options.getSaveOptions());
    }
}
