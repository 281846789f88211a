/*
 * Renders an image by handing the output sink, export options and image to a new ObjExporter,
 * which renders to the target page size in one call. Only ObjOptions instances count as valid
 * options.
 */
package com.belvovio.viewer.internal.objwireframe;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.g.mtl.ObjExporter;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ObjOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ObjRenderHandler extends ImageRendererBase {
    @Override
    protected boolean renderLayer(Image2 image, ExportOptions options, OutputSink stream, PageSize2 to) {
        ObjExporter cadExp = new ObjExporter(stream, options, image);
        cadExp.render(to);
        // renderLayer returns false after every render.
        return false;
    }

    @Override
    protected boolean isValidOptions(ExportOptions options) {
        // Any options object that is not an ObjOptions instance is reported as invalid.
        return TypeHelper.is(options, ObjOptions.class);
    }
}
