/*
 * Renders a Visio document either through the document's own save or as a gallery of master
 * figures. The gallery is used when figures-only rendering is requested, or when the diagram has a
 * single page and the checked page has no shapes. For the gallery, layoutPages turns the first
 * shape of each master into an icon of the configured figure width and lays the icons out in rows
 * on GraphicsCanvas pages. Those pages are cached in the pages field. renderPage saves a canvas as
 * PNG or JPEG, and renderPages turns canvases into one-image PDFs merged into one file. renderSvg
 * writes an HTML icon list instead, inline or through external resources once setResourceHandlers
 * supplies both handlers. close releases the canvases.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.common.ImageUtils;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.mail.GraphicsCanvas;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceSource;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.visio.SVGSaveOptions;
import com.belvovio.viewer.internal.visio.Shape;
import com.belvovio.viewer.internal.visio.Master;
import com.belvovio.viewer.internal.visio.ImageSaveOptions;
import com.belvovio.viewer.internal.visio.Page;
import com.belvovio.viewer.internal.visio.PdfSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.PointF;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.Document;
import com.belvovio.viewer.licensing.LicenseChecker;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TextWriter;
import com.belvovio.viewer.utils.IoUtils;
import com.belvovio.viewer.utils.io.MemoryBuffer;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the figure canvases it creates, so close it after rendering.
 */
public class VisioHtmlConverter implements AutoCloseable {

    private final VisioDocument document;
    /**
     * Used inline when no resource handlers are set; writeHtml writes the same CSS text to an
     * external resource otherwise.
     */
    private final String stylesheet = ".gdv-visio-icon { display:inline-block; margin: 10px;} .gdv-container { width:700px; }";
    private String title;
    private ILogger logger;
    private ResourceSource resourceHandler;
    private ResourceStreamFactory resourceStreams;
    /**
     * Figure canvases from createDefaultPages, built on first need by getPages, renderPage or
     * getPageCount; dispose(true) closes them and resets this to null.
     */
    private List<GraphicsCanvas> pages;

    public VisioHtmlConverter(ILogger logger, VisioDocument document, String title) {
        this.logger = logger;
        this.document = document;
        this.title = title;
    }

    // Computes the position of the next figure, moving to a new row when it no longer fits
    private static void placeFigure(int marginLeft, FigureLayout figureLayout, int pageWidth, int imageHeight) {
        // A new row starts when column * (figureWidth + 10) exceeds the width left after both
        // margins and one figure. With figureWidth 100, margins 40 and 40 and pageWidth 800, the
        // limit is 620: column 5 gives 550 and stays, column 6 gives 660 and wraps.
        boolean isNextRow = figureLayout.getColumn() * (figureLayout.getFigureWidth() + 10) > pageWidth - figureLayout.getLeftMargin() - figureLayout.getRightMargin() - figureLayout.getFigureWidth();

        // While a row continues, its height grows to its tallest figure, so the next wrap clears
        // every figure in the row.
        if (imageHeight > figureLayout.getRowHeight() && !isNextRow) {
            figureLayout.setRowHeight(imageHeight);
        }

        // On wrap, Y moves down by the finished row's height plus a 10 pixel gap, and the new
        // row's height starts at this figure.
        if (isNextRow) {
            figureLayout.setY(figureLayout.getY() + figureLayout.getRowHeight() + 10);
            figureLayout.setColumn(0);
            figureLayout.setRowHeight(imageHeight);
        }
        // X follows from the column: with marginLeft 40 and figureWidth 100, column 2 gives 40 + 2
        // * 110 = 260.
        figureLayout.setX(marginLeft + figureLayout.getColumn() * (figureLayout.getFigureWidth() + 10));
    }

    /**
     * Finds a page's pixel size by fully rendering the page to an image in memory and reading the
     * size back from the encoded bytes, which makes it as costly as rendering.
     */
    public Dimensions<Integer> getPageSize(int pageNumber) {
        try {
            try (MemoryBuffer memoryBuffer = new MemoryBuffer()) {
                ImageSaveOptions options = new ImageSaveOptions(4);
                options.setPageSaveMode(1);
                options.setPageIndex(pageNumber);
                document.getInstance().save(memoryBuffer.toOutputStream(), options);
                // The buffer must be rewound after writing, or the dimension reader would start at
                // the end of the data.
                memoryBuffer.setPosition(0);
                Dimension imageDimensions = ImageUtils.getImageDimensions(memoryBuffer.toInputStream());
                return new Dimensions<>(FileUtils.toInt(imageDimensions.getWidth()), FileUtils.toInt(imageDimensions.getHeight()));
            }
        } catch (Exception e) {
            // Any failure is logged and rethrown wrapped in BelvoVioViewerException.
            logger.error(e, "a2fc2c745ae0");
            throw new BelvoVioViewerException(e);
        }
    }

    public boolean isRenderFiguresOnly() {
        // Also true for an empty diagram, even when the figures-only option is off.
        return document.getVisioRenderingOptions().isRenderFiguresOnly() || document.isEmptyDiagram();
    }

    private boolean hasResourceStreams() {
        return resourceHandler != null && resourceStreams != null;
    }

    /**
     * External resources are used only when both arguments are non-null; otherwise styles and
     * icons are embedded inline.
     */
    public void setResourceHandlers(ResourceSource resourceHandler, ResourceStreamFactory resourceStreams) {
        this.resourceStreams = resourceStreams;
        this.resourceHandler = resourceHandler;
    }

    /**
     * pageNumber is 1-based and picks a figure canvas, while options.getPageIndex picks the Visio
     * page whose shapes are checked and that the document save renders.
     */
    public void renderPage(int pageNumber, ImageSaveOptions options, OutputStream stream) {
        Page master = document.getInstance().getPages().get(options.getPageIndex());
        ImageFormat imageFormat = getImageFormat(options);
        try {
            // The gallery path runs when figures-only is set, or when there is one page and the
            // selected page has no shapes; every other case uses the document's own save.
            if (document.getInstance().getPages().getCount() == 1 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                if (master.getShapes().getCount() == 0 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                    if (pages == null) {
                        pages = createDefaultPages();
                    }
                    // The canvas for page 3 is pages.get(2), saved as JPEG or PNG depending on
                    // getImageFormat.
                    ImageUtils.saveImage((Bitmap) pages.get(pageNumber - 1).getImage(), stream, imageFormat);
                } else {
                    document.getInstance().save(stream, options);
                }
            } else {
                document.getInstance().save(stream, options);
            }
        } catch (OutOfMemoryError exception) {
            // Running out of memory is reported with a hint to limit image size, instead of the
            // generic wrap used below.
            throw new BelvoVioViewerException("Try to specify maximum image width and height in options", exception);
        } catch (Exception e) {
            logger.error(e, "27127d73d311");
            throw new BelvoVioViewerException(e);
        }
    }

    public void renderPages(int[] pageNumbers, PdfSaveOptions options, OutputStream stream) {
        // Only the first page's shape count decides the gallery path here, whichever page numbers
        // are requested.
        Page page = document.getInstance().getPages().get(0);
        try {
            if (document.getInstance().getPages().getCount() == 1 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                if (page.getShapes().getCount() == 0 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                    // Inside this block the name document is the new PDF, shadowing the Visio
                    // document field.
                    try (Document document = PdfDocumentHandler.newDocument()) {
                        for (int pageNumber : pageNumbers) {
                            // Each 1-based number selects a canvas whose one-image PDF is opened,
                            // passed to the merged document's hsR().F, and closed again.
                            try (Document pageDocument = loadPageDocument(pageNumber - 1)) {
                                document.hsR().F(pageDocument.hsR());
                            }
                        }
                        document.save(stream);
                    }
                } else {
                    document.getInstance().save(stream, options);
                }
            } else {
                // With several pages and no figures-only option, only the requested pages are
                // extracted before saving.
                document.extractPages(pageNumbers).save(stream, options);
            }
        } catch (Exception e) {
            logger.error(e, "25882d53ab6b");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Counts figure canvases, not Visio pages, and is at least 1 because layoutPages always starts
     * with one canvas.
     */
    public int getPageCount() {
        getPages();
        return pages.size();
    }

    public List<GraphicsCanvas> getPages() {
        if (pages == null) {
            pages = createDefaultPages();
        }
        return pages;
    }

    /**
     * Encodes the canvas image as PNG, writes it into a PDF page sized to the image's width and
     * height, then reopens that PDF as a Document.
     */
    private Document loadPageDocument(int index) {
        try (ReusableByteStream pagePdf = new ReusableByteStream()) {
            Image pageImage = pages.get(index).getImage();
            try (MemoryBuffer memoryBuffer = new MemoryBuffer()) {
                pageImage.save(memoryBuffer, ImageFormat.getPng());
                memoryBuffer.setPosition(0);
                PdfDocumentHandler.writeImageDocument(pagePdf, memoryBuffer.toInputStream(), pageImage.getWidth(), pageImage.getHeight());
            }
            Document pageDocument = null;
            try (InputStream pdfStream = pagePdf.openAutoReleasingStream()) {
                pageDocument = PdfDocumentHandler.openRawDocument(pdfStream);
            } catch (IOException e) {
                // If reopening fails, the warning is logged and null is returned.
                ViewerLogger.warning("6f3a94100de1 - {}", e);
            }
            return pageDocument;
        }
    }

    private String buildStyle(int pageNumber, Resource stylesResource) {
        // With both handlers set, the page links to the CSS resource URL; otherwise the stylesheet
        // field is embedded in a style tag.
        return hasResourceStreams() ? StringExtensions.format("<link href='{0}' rel='stylesheet' type='text/css'>", resourceStreams.createResourceUrl(pageNumber, stylesResource)) : StringExtensions.format("<style>{0}</style>", stylesheet);
    }

    public void renderSvg(int pageNumber, OutputStream stream, SVGSaveOptions options) {
        Page slide = document.getInstance().getPages().get(options.getPageIndex());
        try {
            if (document.getInstance().getPages().getCount() == 1 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                if (slide.getShapes().getCount() == 0 || document.getVisioRenderingOptions().isRenderFiguresOnly()) {
                    // In the gallery case an HTML icon list is written to the stream instead of
                    // SVG.
                    writeHtml(pageNumber, stream);
                } else {
                    document.getInstance().save(stream, options);
                }
            } else {
                document.getInstance().save(stream, options);
            }
        } catch (Exception e) {
            logger.error(e, "55fa9b0d51db");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Builds the whole page as one string with a marker where the icons go, writes the part before
     * it, streams every icon, then writes the rest.
     */
    private void writeHtml(int pageNumber, OutputStream stream) {
        Resource stylesResource = null;
        if (hasResourceStreams()) {
            stylesResource = resourceHandler.fromPage(".css", 0, false);
        }
        // The unlicensed variant adds a red trial-message div, so its placeholders shift by one
        // and the style goes in slot 3 instead of 2.
        String htmlTemplate = LicenseChecker.isLicensed() ?
                StringExtensions.format("<!doctype html><html lang=\"en\"><head><meta charset = \"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=no\"><title>{0}</title></head> {2}<body><div style=\"font-size:10pt;font-family:Times New Roman;\" class=\"gdv-container\"><div>{1}</div></div> </body></html>", title, "#SEPARATOR#", buildStyle(pageNumber, stylesResource)) :
                StringExtensions.format("<!doctype html><html lang=\"en\"><head><meta charset = \"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, shrink-to-fit=no\"><title>{0}</title></head> {3}<body><div style=\"color:red;font-size:10pt;font-family:Times New Roman;\">{1}</div><div class=\"gdv-container\"><div>{2}</div></div> </body></html>", title, LicenseChecker.getTrialMessage(), "#SEPARATOR#", buildStyle(pageNumber, stylesResource));
        // The marker appears once and the template ends with closing tags, so the split yields
        // exactly the head part and the tail part.
        String[] contents = htmlTemplate.split("#SEPARATOR#", 0);
        TextWriter.writeText(contents[0], stream);
        // The CSS resource is filled here, and the factory closes its stream in finally even if
        // writing fails.
        if (hasResourceStreams()) {
            OutputStream stylesResourceStream = resourceStreams.createResourceStream(pageNumber, stylesResource);
            try {
                StreamUtils.writeText(".gdv-visio-icon { display:inline-block; margin: 10px;} .gdv-container { width:700px; }", stylesResourceStream, StandardCharsets.UTF_8);
            } finally {
                resourceStreams.closeResourceStream(pageNumber, stylesResource, stylesResourceStream);
            }
        }
        // The index advances for every master whose step does not throw, shape-less masters
        // included. With masters A (shapes), B (none) and C (shapes), the icons get indexes 0 and
        // 2.
        int imageIndex = 0;
        for (Master master : IoUtils.<Master>iterate(document.getInstance().getMasters())) {
            try {
                if (master.getShapes().getCount() > 0) {
                    writeMasterIcon(pageNumber, stream, imageIndex, master);
                }
                imageIndex++;
            } catch (Exception e) {
                String message = StringExtensions.format("Failed converting master object '{0}' to image with error '{1}'.", master.getName(), e.getMessage());
                logger.warning(e, "466faea72788 - {}", message);
            }
        }
        TextWriter.writeText(contents[1], stream);
    }

    /**
     * Renders the master's first shape and resizes it proportionally to the configured figure
     * width. It then emits an img tag, either with inline base64 PNG data or pointing to a PNG
     * resource written through the factory.
     */
    private void writeMasterIcon(int pageNumber, OutputStream stream, int iconIndex, Master master) {
        try {
            try (MemoryBuffer memoryBuffer = new MemoryBuffer()) {
                Shape shape = master.getShapes().get(0);
                shape.toImage(memoryBuffer.toOutputStream(), new ImageSaveOptions(4));
                memoryBuffer.setPosition(0);
                Bitmap image = new Bitmap(memoryBuffer);
                Bitmap iconImage = new Bitmap(ImageUtils.resizeProportionally(image, document.getVisioRenderingOptions().getFigureWidth()));
                try {
                    try (MemoryBuffer iconImageBuffer = new MemoryBuffer()) {
                        iconImage.save(iconImageBuffer, ImageFormat.getPng());
                        if (!hasResourceStreams()) {
                            String template = "<div class='gdv-visio-icon'><img src=\"data:image/png;base64, {0}\"  /></div>";
                            // Saving left the buffer position at the end, so it is rewound before
                            // base64 encoding.
                            iconImageBuffer.setPosition(0);
                            TextWriter.writeText(StringExtensions.format(template, ImageUtils.encodeStreamToBase64(iconImageBuffer.toInputStream())), stream);
                        } else {
                            Resource iconResource = resourceHandler.fromPage(".png", iconIndex, false);
                            OutputStream iconStream = resourceStreams.createResourceStream(pageNumber, iconResource);
                            try {
                                byte[] imageData = iconImageBuffer.toArray();
                                iconStream.write(imageData, 0, imageData.length);
                                TextWriter.writeText(StringExtensions.format("<div class='gdv-visio-icon'><img src=\"{0}\" /></div>", resourceStreams.createResourceUrl(pageNumber, iconResource)), stream);
                            } finally {
                                // The factory always gets the icon stream back, even when writing
                                // the data or the tag fails.
                                resourceStreams.closeResourceStream(pageNumber, iconResource, iconStream);
                            }
                        }
                    }
                } finally {
                    // The resized icon is disposed whichever branch ran and whether or not it
                    // failed.
                    iconImage.dispose();
                }
            }
        } catch (IOException e) {
            logger.warning(e, "3425f3d1c42a");
        } catch (Exception e) {
            logger.error(e, "d575d0f774e4");
            throw new BelvoVioViewerException(e);
        }
    }

    private ImageFormat getImageFormat(ImageSaveOptions options) {
        ImageFormat imageFormat = ImageFormat.getPng();
        try {
            // Save format code 7 selects JPEG; every other code falls back to PNG.
            if (options.getSaveFormat() == 7) {
                imageFormat = ImageFormat.getJpeg();
            }
            return imageFormat;
        } catch (Exception e) {
            logger.error(e, "7a82f4c4077d");
            throw new BelvoVioViewerException(e);
        }
    }

    private List<GraphicsCanvas> createDefaultPages() {
        // Uses 40 pixels for the left, top and right margins.
        return layoutPages(40, 40, 40);
    }

    // Draws the first shape of every master onto as many canvases as needed
    private List<GraphicsCanvas> layoutPages(int pageMargin, int pageTopMargin, int pageRightMargin) {
        // The list starts with one canvas, so even a document without usable masters yields one
        // blank page.
        GraphicsCanvas page = new GraphicsCanvas();
        List<GraphicsCanvas> pages = new ArrayList<>();
        pages.add(page);

        // One FigureLayout carries the cursor across all canvases: X, Y, column and current row
        // height.
        FigureLayout figureLayout = new FigureLayout(pageTopMargin, document.getVisioRenderingOptions().getFigureWidth(), pageMargin, pageRightMargin);
        for (Shape figure : getMasterShapes()) {
            Bitmap figureImage;
            try {
                figureImage = renderShapeIcon(figure, document.getVisioRenderingOptions().getFigureWidth());
            } catch (Exception e) {
                String message = StringExtensions.format("Failed converting shape '{0}' to image with error '{1}'.", figure.getName(), e.getMessage());
                logger.warning(message, e);
                // A figure that fails to render is skipped before the column advances, so it
                // leaves no gap.
                continue;
            }
            try {
                placeFigure(pageMargin, figureLayout, page.getImage().getWidth(), figureImage.getHeight());
                // When the figure would extend past the canvas bottom, a new canvas is started
                // rather than drawing off the edge.
                boolean isNewRowStarted = figureLayout.getY() + figureImage.getHeight() > page.getImage().getHeight();

                if (isNewRowStarted) {
                    GraphicsCanvas newPage = new GraphicsCanvas();
                    pages.add(newPage);
                    page = newPage;
                    figureLayout.setY(pageTopMargin);
                    figureLayout.setRowHeight(0);
                    // The column is set to -1 so the increment at the end of the loop brings it to
                    // 0. With Y moved below this figure, the next figure begins a new row at the
                    // left margin.
                    figureLayout.setColumn(-1);

                    // The figure is drawn at the X computed on the previous canvas and at the top
                    // margin.
                    newPage.getGraphics().drawImage(figureImage, new PointF(figureLayout.getX(), figureLayout.getY()));

                    figureLayout.setRowHeight(figureImage.getHeight());
                    figureLayout.setY(figureLayout.getY() + figureLayout.getRowHeight() + 10);
                } else {
                    page.getGraphics().drawImage(figureImage, new PointF(figureLayout.getX(), figureLayout.getY()));
                }
            } catch (Exception e) {
                String message = StringExtensions.format("Failed converting shape '{0}' to image with error '{1}'.", figure.getName(), e.getMessage());
                logger.warning(message, e);
            } finally {
                // The figure bitmap is disposed whether or not drawing succeeded.
                figureImage.dispose();
            }
            // The column advances for every figure that rendered, even if drawing it threw.
            figureLayout.setColumn(figureLayout.getColumn() + 1);
        }
        return pages;
    }

    /**
     * Keeps the first shape of each master that has shapes, in master order; shape-less masters
     * are left out.
     */
    private List<Shape> getMasterShapes() {
        List<Shape> result = new ArrayList<>();
        for (Master master : (Iterable<Master>) document.getInstance().getMasters()) {
            if (master.getShapes().getCount() == 0) {
                continue;
            }
            result.add(master.getShapes().get(0));
        }
        return result;
    }

    /**
     * Renders the shape to an image, decodes it, resizes it proportionally to resultWidth and
     * copies the result into a new Bitmap. The decoded original is disposed in finally.
     */
    private Bitmap renderShapeIcon(Shape shape, int resultWidth) {
        Bitmap resultImage;
        try {
            try (ReusableByteStream buffer = new ReusableByteStream()) {
                shape.toImage(buffer, new ImageSaveOptions(4));
                try (InputStream stream = buffer.openAutoReleasingStream()) {
                    Bitmap shapeImage = new Bitmap(Stream.fromJava(stream));
                    try {
                        Image resizedImage = ImageUtils.resizeProportionally(shapeImage, resultWidth);
                        resultImage = new Bitmap(resizedImage);
                    } finally {
                        shapeImage.dispose();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, "7bfd115b8c3a - {}", e.getMessage());
            // Any failure comes back as BelvoVioViewerException, which layoutPages catches to skip
            // the figure.
            throw new BelvoVioViewerException("Exception while creating icon", e);
        }
        return resultImage;
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Runs the disposing path and then calls GC.suppressFinalize on this instance.
     */
    public void dispose() {
        dispose(true);
        GC.suppressFinalize(this);
    }

    protected void dispose(boolean disposing) {
        // Canvases are closed quietly one by one. Because pages becomes null, a later getPages
        // call would build them again.
        if (pages != null && disposing) {
            for (GraphicsCanvas image : pages) {
                IoUtils.closeQuietly(image);
            }
            pages = null;
        }
    }
}
