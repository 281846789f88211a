/*
 * Writes a vector image to PDF. First writeWithBounds checks that the image is a RecordProvider
 * and the options are ResolutionOptions. Then writeDocument requires ODG rasterization options and
 * renders pages through OdgPageDrawer in mode 0 into one PdfDocumentWriter. It fills the document
 * info last and writes once at the end. A VectorImage gives at most one PDF page per entry in
 * getPages(); any other RecordProvider gives at most one page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfSaveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BuildInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.OptionsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.RecordProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.DocumentProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ResolutionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.OdgRasterizationOptions;

import java.io.OutputStream;

public class OdgPdfExporter implements ImageExporter
{
    /**
     * All pages must be added before the document info is filled and write is called. The writer
     * is created once and shared by every renderPage call.
     */
    private static void writeDocument(
        Stream2 stream2,
        RecordProvider graph,
        ResolutionOptions pdfOptions,
        Rectangle2 bounds)
    {
        OdgRasterizationOptions opt = TypeHelper.cast(pdfOptions.getVectorRasterizationOptions(), OdgRasterizationOptions.class);
        if (opt == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{"Expected ", TypeHelper.typeOf(
                OdgRasterizationOptions.class).getName(), " type."}));
        }

        // The save settings come from the PDF options themselves, not from the ODG rasterization
        // options.
        PdfSaveSettings settings = OptionsFactory.fromPage(pdfOptions);
        PdfDocumentWriter raster = new PdfDocumentWriter(stream2, settings);

        // Multi-page images are rendered page by page
        VectorImage vecImg = TypeHelper.cast(graph, VectorImage.class);
        if (vecImg != null)
        {
            for (int i = 0; i < vecImg.getPages().length; i++)
            {
                // Each page is bound to the image's container before drawing, and each call is
                // passed its own Clone of bounds.
                vecImg.getPages()[i].bindPage(vecImg.getContainer());
                renderPage((RecordProvider)vecImg.getPages()[i], opt, raster, bounds.Clone());
            }
        }
        else
        {
            renderPage(graph, opt, raster, bounds.Clone());
        }

        DocumentInfo info = raster.getDocument().getInfo();
        DocumentProperties previewSettings = pdfOptions.getPreviewSettings();
        // Company and producer are fixed strings, with the producer ending in the build version;
        // the creation date is the time of writing.
        info.setCompany("Example Imaging Corp.");
        info.setCreationDate(DateTime.now());
        info.setProducer(StringUtils.concat(new String[]{"Aspose.Imaging for Java", " ", BuildInfo.VERSION}));
        // Title, keywords, subject and author come from the options' preview settings.
        info.setTitle(previewSettings.getTitle());
        info.setKeywords(previewSettings.getKeywords());
        info.setSubject(previewSettings.getSubject());
        info.setAuthor(previewSettings.getAuthor());

        raster.write();
    }

    /**
     * Mode 0 means the drawer fills the background only for the default color and draws the
     * watermark. A null page is skipped, and the finally block closes the drawer even when
     * rasterization throws.
     */
    private static void renderPage(RecordProvider graph, PageSettings opt, PdfDocumentWriter raster, Rectangle2 bounds)
    {
        OdgPageDrawer drawer = new OdgPageDrawer(graph, 0);
        try
        {
            Page2 obj = drawer.rasterizeVector(opt, bounds);
            if (obj != null)
            {
                raster.addPage(obj);
            }
        }
        finally
        {
            drawer.close();
        }
    }

    @Override
    public final void export(FloatValue image, OutputStream stream, ImageOptionsBase options)
    {
        OdgPdfExporter.write(image, Stream2.fromJava(stream), options);
    }

    public static void write(FloatValue image, Stream2 stream2, ImageOptionsBase options)
    {
        // Unlike OdgExporter.write, this passes an empty rectangle rather than the image's bounds.
        writeWithBounds(image, stream2, options, Rectangle2.getEmpty());
    }

    @Override
    public final void export(FloatValue image, OutputStream stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        OdgPdfExporter.writeWithBounds(image, Stream2.fromJava(stream), options, bounds);
    }

    public static void writeWithBounds(FloatValue image, Stream2 stream2, ImageOptionsBase options, Rectangle2 bounds)
    {
        // A null cast result means the image is not a RecordProvider; despite the message, the
        // check accepts any RecordProvider.
        RecordProvider graph = TypeHelper.cast(image, RecordProvider.class);

        if (graph == null)
        {
            throw new ArgumentException("Image not equal OdgImage.");
        }

        // Only ResolutionOptions are accepted; any other options type throws
        // NotSupportedException.
        ResolutionOptions pdfOpt = TypeHelper.cast(options, ResolutionOptions.class);
        if (pdfOpt == null)
        {
            throw new NotSupportedException(StringUtils.concat(new String[]{"Supported only PdfOptions type at the moment."}));
        }
        writeDocument(stream2, graph, pdfOpt, bounds);
    }
}
