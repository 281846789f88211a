/*
 * Describes the HTML exporter to the format registry. Its constructor registers the "html,htm"
 * extensions with default HtmlSaveOptions under format flag 4194304, which getSupportedFormat also
 * returns. canExport accepts any image whenever the options are HtmlSaveOptions, and
 * createInstance returns a new HtmlSaver on each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.core.graphics.imaging.ExporterDescriptor;
import com.belvovio.viewer.internal.core.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.core.graphics.imaging.imageoptions.HtmlSaveOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resampling.FormatRegistry;

public class HtmlSaverFactory implements ExporterDescriptor {
    public HtmlSaverFactory() {

        // Registration happens in the constructor, so it runs again each time a descriptor is
        // built.
        FormatRegistry.register("html,htm", new HtmlSaveOptions(), 4194304L);
    }

    @Override
    public final long getSupportedFormat() {
        return 4194304L;
    }

    @Override
    public final boolean canExport(OneArgOperation image, ExportOptions drawExportOptions) {
        // Only the options type is checked; the image is ignored.
        return drawExportOptions instanceof HtmlSaveOptions;
    }

    @Override
    public final Exporter createInstance() {
        return new HtmlSaver();
    }
}
