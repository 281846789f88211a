package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.exporters.BmpExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.GifExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.Jpeg2000ExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.JpegExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.PdfExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.PngExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.exporters.TiffExporterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.psdexport.PsdExportFactory;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.collections.generic.EntryIterable;

/**
 * Factory capable of creating exporters using ExporterCreator instances. The class uses simple and effective mechanism
 * where best ExporterCreator is chosen based on the parameters of the CanExport(Image, ImageOptionsBase). Exporter instances
 * can be created using ExporterCreator and ExporterFactory - CreateExporter(Image, ImageOptionsBase) method.
 */
public final class ExporterFactory {
    /**
     * The static collection of implementations of the ExporterCreator interface.
     */
    private static final EntryIterable<ExporterCreator> exporters = new EntryIterable<ExporterCreator>();
    /**
     * Monitor for findExporter; every scan of the shared exporters collection runs while holding
     * it.
     */
    private final static Object lock = new Object();

    static {
        // Registration order sets priority. findExporter scans from the end, so PdfExporterFactory
        // is asked first and GifExporterFactory last. Add a new factory after any existing factory
        // whose canExport it overlaps if the new one should win.
        exporters.add(new GifExporterFactory());
        exporters.add(new TiffExporterFactory());
        exporters.add(new JpegExporterFactory());
        exporters.add(new PngExporterFactory());
        exporters.add(new PsdExportFactory());
        exporters.add(new BmpExporterFactory());
        exporters.add(new Jpeg2000ExporterFactory());
        exporters.add(new PdfExporterFactory());
    }

    /**
     * Finds ExporterCreator which is able to export specified image with specified options. See ExporterFactory
     * description for details about search logic. If an exporter cannot be found, null will be returned.
     *
     * @param image        Image from which, the data will be exported.
     * @param imageOptions Options of exporting.
     * @return Instance of ExporterCreator class - class able to create the Exporter class and export image.
     */
    public static ExporterCreator findExporter(Image3 image, ImageOptionsBase imageOptions) {
        // Unlike findCreator, the arguments are not checked here. They are passed as given to
        // every canExport call.
        synchronized (lock) {
            // Reverse scan: the exporter factory registered last that accepts the image and
            // options is returned.
            for (int idx = exporters.size() - 1; idx >= 0; --idx) {
                ExporterCreator expFactory = exporters.get_Item(idx);
                if (expFactory.canExport(image, imageOptions))
                    return expFactory;
            }
            return null;
        }
    }

    /**
     * Creates and returns an instance of the Exporter descendant, which is able to save interface to the specified
     * IImageOptions value. If a factory suitable to create Exporter cannot be found, the method will return null.
     *
     * @param image        Image from which, the data will be exported.
     * @param imageOptions Options of exporting.
     * @return Instance of Exporter class.
     */
    public static Exporter createExporter(Image3 image, ImageOptionsBase imageOptions) {
        Exporter result = null;
        ExporterCreator creator = findExporter(image, imageOptions);
        // If no factory accepts the image and options, this returns null and no exporter is
        // created.
        if (creator != null)
            result = creator.createInstance();

        return result;
    }
}
