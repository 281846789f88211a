package com.belvovio.viewer.internal.cad.u3d.render;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.U3dOptions;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.components.imaging.cad.core.renderers.ItemRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Image renderer
 */
public class ImageDataHandler extends ImageRendererBase {
    /**
     * Rendering data for the specific handler type.
     *
     * @param image Image to render.
     * @param options Export options.
     * @param stream Target stream.
     * @param viewPort View port (optional).
     * @return Always false.
     */
    @Override
    protected boolean renderLayer(Image2 image, ExportOptions options, OutputSink stream, PageSize2 viewPort) {
        // Delegates all drawing to ItemRenderer. The viewPort is passed through as given and may
        // be absent.
        ItemRenderer r = new ItemRenderer(stream, options, image);
        r.render(viewPort);
        // Returns false whatever the renderer did.
        return false;
    }

    /**
     * Validates the specific option type.
     *
     * @param options Options to validate.
     * @return True, if options valid.
     */
    @Override
    protected boolean isValidOptions(ExportOptions options) {
        // Only U3dOptions are accepted by this handler.
        return TypeHelper.isInstanceOf(options, U3dOptions.class);
    }
}
