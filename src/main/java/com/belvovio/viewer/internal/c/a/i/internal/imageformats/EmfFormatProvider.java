/*
 * Registers the "emf" and "emz" extensions and hands out a new EmfHandler for any export whose
 * options are EmfOptions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.shaded.vendor.imaging.FormatProvider;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.EmfOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.formats.OneArgOperation;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class EmfFormatProvider implements FormatProvider {
    /**
     * Each construction registers both extensions: "emf" with default options and "emz" with
     * options that have compression turned on, each under its own numeric code.
     */
    public EmfFormatProvider() {
        OneArgOperation.register("emf", new EmfOptions(), 4096L);

        EmfOptions emfOptions = new EmfOptions();
        emfOptions.setCompress(true);
        OneArgOperation.register("emz", emfOptions, 67108864L);
    }

    @Override
    public long getSupportedFormat() {
        // Same code as the one registered for "emf" in the constructor.
        return 4096L;
    }

    @Override
    public boolean canExport(Image2 raster, ExportOptions exportOptions) {
        // Only the options type decides and the raster is not inspected, so compressed EMZ options
        // qualify as well.
        return TypeHelper.isInstanceOf(exportOptions, EmfOptions.class);
    }

    @Override
    public Exporter createInstance() {
        return new EmfHandler();
    }
}
