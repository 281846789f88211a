/*
 * Renders chosen pages of one PDF document to images, either as in-memory streams or as files in a
 * target directory. process checks that the options are PdfToImageOptions and hands off to
 * renderPages. renderPages checks for a single data source, opens it into a RenderContext,
 * resolves the page list and rasterizes each page with the renderer from the subclass's
 * createRenderer. Subclasses set the image format through createRenderer and getFileExtension.
 */
package com.belvovio.viewer.internal.pdf.internal.image;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.data.values.FileItem;
import com.belvovio.viewer.internal.pdf.values.StreamItem;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.ImageProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.plugins.ImageResult;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.text.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.pd.text.RasterizationOptions;

import java.util.Iterator;

public abstract class PdfImageProcessor implements ImageProcessor, Disposable {
    /**
     * Placed between the document name and the zero-padded page number in every saved file name.
     */
    private static final String IMAGE_SUFFIX = "_ImageP";

    /**
     * Used as the antialias resolution when the options leave the resolution at zero or below.
     */
    private static final int DEFAULT_RESOLUTION = 300;
    private static final int RENDER_RESOLUTION = 100;

    @Override
    public final ImageResult process(ImageOptions options) {
        final ImageResult result = new ImageResult();

        // A null result here, from options of another type, leads to the
        // InvalidOperationException2 below.
        final PdfToImageOptions imageOptions = TypeHelper.as(options, PdfToImageOptions.class);
        if (imageOptions != null) {
            renderPages(imageOptions, result);
        } else {
            throw new InvalidOperationException2("Processing PdfImage assumes an options object of PdfToImageOptions type.");
        }

        return result;
    }

    /**
     * Picks how to open the document from the source's data type code: 0 opens from the
     * StringValue's string and 1 from the FileItem's stream. Any other code leaves the context
     * null, which renderPages reports as an ArgumentException3.
     */
    private RenderContext openDocument(DataSource dataSource) {
        RenderContext renderContext = null;

        switch (dataSource.getDataType()) {
            case 0:
                final StringValue docByStringValue = TypeHelper.as(dataSource, StringValue.class);
                renderContext = new RenderContext(docByStringValue.getString());
                break;
            case 1:
                final FileItem docByFileItem = TypeHelper.as(dataSource, FileItem.class);
                renderContext = new RenderContext(docByFileItem.getStream());
                break;
        }

        return renderContext;
    }

    private static String buildPageFileName(String baseName, int pageNumber, String suffix) {
        // Pads page numbers to three digits: page 7 gives baseName + "_ImageP007" + suffix and
        // page 42 gives "_ImageP042", while page 1234 gets no padding and gives "_ImageP1234".
        return new TextBuilder(baseName).append(IMAGE_SUFFIX).append((pageNumber < 10) ? "00" : (pageNumber < 100) ? "0" : "").append(pageNumber).append(suffix).toString();
    }

    private void renderPages(PdfToImageOptions options, ImageResult result) {
        final GenericList<DataSource> sources = options.getDataSourceList();
        // Only exactly one source is accepted. Zero or several sources throw before any directory
        // is created.
        if (sources.size() != 1) {
            throw new ArgumentException3("For PdfImage plugins you can only set 1 data source!");
        }

        // Creates the output directory up front when a save target is set, so it is already in
        // place when each page's FileStream2 is opened.
        if (options.getSaveTarget() != null && !Directory3.exists(options.getSaveTarget().getString())) {
            Directory3.createDirectory(options.getSaveTarget().getString());
        }
        final RenderContext renderContext = openDocument(sources.get(0));
        if (renderContext == null) {
            throw new ArgumentException3("The original document could not be opened.");
        }

        try {
            PdfFactory.setIntAfAlt(renderContext, 4);

            GenericList<Integer> pageNumberList = options.getPageNumberList();
            // A null or empty page list means every page from 1 to the page count, so a 3-page
            // document renders pages 1, 2 and 3.
            if ((pageNumberList == null) || pageNumberList.size() == 0) {
                pageNumberList = new GenericList<Integer>();
                for (int i = 1; i <= renderContext.getPages().size(); i++) {
                    pageNumberList.addItem(i);
                }
            } else {
                // All explicit page numbers are checked before rendering starts, so one
                // out-of-range entry such as 0 or count+1 throws before any image is written.
                // Duplicates pass the check and are rendered again.
                Iterator iterator = pageNumberList.iterator();
                try {
                    while (iterator.hasNext()) {
                        int pageNumber = TypeHelper.castValue(iterator.next(), int.class).intValue();
                        if (pageNumber < 1 || pageNumber > renderContext.getPages().size()) {
                            throw new ArgumentException3("The document to be processed does not contain the page specified in the options.");
                        }
                    }
                } finally {
                    // Releases the iterator if it is disposable, even when the range check throws.
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            // Prepare rasterization options
            final int resolutionToAntialias = options.getResolution() > 0 ? options.getResolution() : DEFAULT_RESOLUTION;
            // The antialias resolution is the options value, or 300 when that value is 0 or
            // negative: setResolution(150) gives 150, and setResolution(0) gives 300.
            final DiagonalPaintContext rendererContext = new DiagonalPaintContext(resolutionToAntialias);
            final RasterizationOptions rasterization = createRenderer(rendererContext, RENDER_RESOLUTION);

            // Without a save target, each page is rendered into its own MemoryStream2 and returned
            // as a StreamItem, in page-list order.
            if (options.getSaveTarget() == null) {
                for (int pageNumber : pageNumberList) {
                    final MemoryStream2 memoryStream = new MemoryStream2();

                    rasterization.render(renderContext.getPages().getPage(pageNumber), memoryStream);
                    result.getItems().add(new StreamItem(memoryStream));
                }
            } else {
                String baseName = options.getSaveTarget().getString();
                // Output files are named after the source document's file name, placed inside the
                // save-target directory.
                final String documentFileName = PathUtils2.getFileName(renderContext.getFileName());
                baseName = PathUtils2.combine(baseName, documentFileName);

                for (int pageNumber : pageNumberList) {
                    final String fileName = buildPageFileName(baseName, pageNumber, getFileExtension());

                    // The page stream is disposed in finally, so a failed render does not leave it
                    // open. The TextItem with the path is added only after the render succeeds.
                    final FileStream2 fileStream = new FileStream2(fileName, 2);
                    try {
                        rasterization.render(renderContext.getPages().getPage(pageNumber), fileStream);
                    } finally {
                        if (fileStream != null) {
                            fileStream.dispose();
                        }
                    }
                    result.getItems().add(new TextItem(fileName));
                }
            }
        } finally {
            // Releases the document whether validation and rendering succeed or throw.
            if (renderContext != null) {
                renderContext.dispose();
            }
        }
    }

    /**
     * Subclasses build the format-specific rasterizer from the antialias context and a fixed
     * render resolution of 100.
     */
    abstract RasterizationOptions createRenderer(DiagonalPaintContext rendererContext, int resolution);

    abstract String getFileExtension();

    /**
     * The processor holds no resources of its own, because each document's RenderContext is
     * released inside renderPages.
     */
    @Override
    public final void dispose() {
    }
}
