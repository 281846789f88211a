/*
 * Writes a rendered page out through a DxfRenderer bound to the sink, export options and image.
 * The handler accepts only ThreeDsOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.threeds;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.internal.graphics.GraphicsPage;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.c.a.cd.internal.writers.DxfRenderer;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ThreeDsOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ThreeDSPassthroughHandler extends ImageRendererBase {
    @Override
    protected boolean renderPage(Image2 image, ExportOptions exportOptions, OutputSink sink, GraphicsPage node) {
        DxfRenderer renderer = new DxfRenderer(sink, exportOptions, image);
        renderer.render(node);
        return false;
    }

    @Override
    protected boolean supports(ExportOptions exportOptions) {
        // An exact type check on the options decides whether this renderer is chosen for an
        // export.
        return com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isOfType(exportOptions, ThreeDsOptions.class);
    }

}
