/*
 * Registers the PSD exporter by reporting its format code, deciding whether a given image and
 * options pair can be exported, and handing out a new PsdExporter on each createInstance call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdexport;

import com.belvovio.viewer.internal.drawing7.ExporterFactory;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageExporter;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PsdSaveOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class PsdExportFactory implements ExporterFactory {

    @Override
    public final long getSupportedFormat() {
        return  64;
    }

    @Override
    public final boolean canExport(Image3 pic, ImageOptionsBase optionsBase) {
        // Requires PsdSaveOptions plus either a RasterImage3 source or a non-null image whose file
        // format equals one of the two listed codes; a null image fails both branches.
        return TypeHelper.isOfType(optionsBase, PsdSaveOptions.class)
                && (TypeHelper.isOfType(pic, RasterImage3.class)
                || (pic != null && (pic.getFileFormat() == 0x4000
                || pic.getFileFormat() == 0x400000)));
    }

    @Override
    public final ImageExporter createInstance() {
        return new PsdExporter();
    }
}
