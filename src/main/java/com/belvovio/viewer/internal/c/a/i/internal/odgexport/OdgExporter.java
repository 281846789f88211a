/*
 * Exports an ODG image as PDF. The two export overloads wrap a Java OutputStream in a Stream2, and
 * exportDocument checks that the image is an OdgImage and the options a LabelSize before
 * writeDocument runs. writeDocument needs the options' vector rasterization settings to be a
 * ParseException2 and opens one PdfWriter. It then sends each page of a paged image, or the image
 * alone, through renderPage, where a fresh OdgPageRenderer builds a PageNode that goes to the
 * writer. Document info is filled after the last page, and finish comes last.
 */
package com.belvovio.viewer.internal.c.a.i.internal.odgexport;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.rendering.page2.VectorImageBase;
import com.belvovio.viewer.internal.c.a.i.formats.pdf.DocumentProperties;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.odg.OdgImage;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ImageOptions;
import com.belvovio.viewer.internal.c.a.i.internal.pdfexport.PdfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProductInfo;
import com.belvovio.viewer.internal.c.a.i.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.pagerender.ImageSaveOptionsMapper;
import com.belvovio.viewer.internal.c.a.i.options.LabelSize;
import com.belvovio.viewer.internal.c.a.i.options.ParseException2;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;

public class OdgExporter implements Exporter {
    public final void export(Image2 image, OutputStream targetStream, ExportOptions exportOptions) {
        exportDocumentDefault(image, Stream2.fromJava(targetStream), exportOptions);
    }

    public static void exportDocumentDefault(Image2 image, Stream2 targetStream, ExportOptions exportOptions) {
        // With no bounds given, Rectangle2.empty() is forwarded and reaches every page renderer as
        // its page bounds.
        exportDocument(image, targetStream, exportOptions, Rectangle2.empty());
    }

    @Override
    public final void export(Image2 image, OutputStream targetStream, ExportOptions exportOptions, Rectangle2 imageBounds) {
        exportDocument(image, Stream2.fromJava(targetStream), exportOptions, imageBounds);
    }

    public static void exportDocument(Image2 image, Stream2 targetStream, ExportOptions exportOptions, Rectangle2 imageBounds) {
        OdgImage odgImage = TypeHelper.asType(image, OdgImage.class);
        // A null result from asType is treated as a type mismatch, so any image other than an
        // OdgImage stops here before any output is written.
        if (odgImage == null) {
            throw new ArgumentException("Image not equal OdgImage.");
        } else {
            LabelSize options = TypeHelper.asType(exportOptions, LabelSize.class);
            // Options of any other type are rejected the same way, but with NotSupportedException
            // instead of ArgumentException.
            if (options == null) {
                throw new NotSupportedException(StringHelper.concat(new String[]{"Supported only PdfOptions type at the moment."}));
            } else {
                writeDocument(targetStream, odgImage, options, imageBounds);
            }
        }
    }

    private static void writeDocument(Stream2 targetStream, OdgImage image, LabelSize options, Rectangle2 imageBounds) {
        // This ParseException2 is the object later passed to every renderPage call as the
        // ShapeRenderTarget.
        ParseException2 rasterOptions = TypeHelper.asType(options.getVectorRasterizationOptions(), ParseException2.class);
        if (rasterOptions == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Expected ", TypeHelper.typeOf(ParseException2.class).getName(), " type."}));
        } else {
            ImageOptions imageOptions = ImageSaveOptionsMapper.getImageOptions(options);
            PdfWriter writer = new PdfWriter(targetStream, imageOptions);
            VectorImageBase paged = TypeHelper.asType(image, VectorImageBase.class);
            // A VectorImageBase is walked page by page; each page must also be an OdgImage or the
            // cast throws ClassCastException.
            if (paged != null) {
                for (int i = 0; i < paged.getPages().length; ++i) {
                    paged.getPages()[i].setSharedResources(paged.getSharedResources());
                    renderPage((OdgImage) paged.getPages()[i], rasterOptions, writer, imageBounds.copy());
                }
            } else {
                renderPage(image, rasterOptions, writer, imageBounds.copy());
            }

            // Fill in the document information of the written PDF.
            TextProperties properties = writer.getDocument().getInfo();
            // getDocumentProperties must not return null, since its getters are called below
            // without a check.
            DocumentProperties props = options.getDocumentProperties();
            properties.setHAnsiFont("Example Software Corp.");
            properties.applySecondRunProps(DateTime.now());
            properties.setLatinFont(StringHelper.concat(new String[]{"Aspose.Imaging for Java", " ", ProductInfo.VERSION_STRING}));
            properties.setSymbolFont(props.getAuthor());
            properties.setAsciiFont(props.getKeywords());
            properties.setComplexScriptFont(props.getSubject());
            properties.setEastAsiaFont(props.getTitle());
            // finish is reached only after every page and info field is written; an exception
            // earlier skips it.
            writer.finish();
        }
    }

    private static void renderPage(OdgImage image, ShapeRenderTarget options, PdfWriter writer, Rectangle2 pageBounds) {
        // Mode 0 makes OdgPageRenderer draw a background only for a non-default colour and add the
        // watermark.
        OdgPageRenderer pageRenderer = new OdgPageRenderer(image, 0);

        try {
            PageNode pageNode = pageRenderer.rasterizePage(options, pageBounds);
            // A null node adds no page; the renderer is closed in the finally block either way.
            if (pageNode != null) {
                writer.addPage((Node2) pageNode);
                // The node is disposed right after addPage, so the writer must take what it needs
                // from it during that call.
                pageNode.dispose();
            }
        } finally {
            pageRenderer.close();
        }

    }
}
