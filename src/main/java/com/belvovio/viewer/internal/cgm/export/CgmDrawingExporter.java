/*
 * Exports a drawing to CGM output when the export options are CGM options. renderLayer passes the
 * sink, options and source image to a CgmWriter and exports at the given page size in one call.
 */
package com.belvovio.viewer.internal.cgm.export;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.Image;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PageSize;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.writers.CgmWriter;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CgmOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CgmDrawingExporter extends ImageRendererBase {

    @Override
    protected boolean isValidOptions(ExportOptions options) {
        // Only options that are instances of CgmOptions are accepted.
        return TypeHelper.isInstance(options, CgmOptions.class);
    }

    @Override
    protected boolean renderLayer(Image source, ExportOptions options, OutputSink sink, PageSize pageSize) {
        CgmWriter.create(sink, options, source).export(pageSize);

        // Returns false after every export.
        return false;
    }

}
