/*
 * Exports a CAD image to PDF page by page through an OperatorHandler, and leaves the actual
 * drawing to subclasses through renderPage, renderImage, preparePageSettings and getRendererType.
 * exportPage gets the page list from a PageRenderer built by RendererFactory. For each page it
 * resizes the page settings taken from the caller's options and fits them to the target unit, then
 * follows either a vector route (collectObjects, then renderPage) or an image route (selectPage,
 * then renderImage). The page size is saved before the loop and restored after every page and
 * again in finally. After the last page, document metadata is written and the handler flushed;
 * failures are wrapped, with a version-specific error for CAD files whose version header is not
 * accepted.
 */
package com.belvovio.viewer.internal.c.a.cd.core.export;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.U3dOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.FillMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.cad.format.support.FormatHandler;
import com.belvovio.viewer.internal.c.a.cd.support.formats.RendererFactory;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadVersions;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageItem;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Version;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.pdf.objects2.OperatorHandler;
import com.belvovio.viewer.internal.c.a.cd.support.pdf.PdfWriterOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.cad.dxf.defaults.AcadVersions;
import com.belvovio.viewer.internal.c.a.cd.support.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ElementSerializer;

import java.util.List;

public abstract class BaseCadExporter implements FormatHandler {
    /**
     * Page height captured by savePageSize before the page loop; restorePageSize writes it back
     * after each page and in finally, so per-page sizes are not left in the caller's settings.
     */
    private float savedPageHeight;
    private float savedPageWidth;
    /**
     * Recomputed on every export: true only when the PDF options ask for optimization and the
     * image is not a U3dImage; protected so subclasses can read it while rendering.
     */
    protected boolean optimized = false;

    protected abstract int getRendererType();

    /**
     * Final and always null, so no subclass of this exporter can report a handled type through
     * this method.
     */
    @Override
    public final Class<?> getHandledType() {
        return null;
    }

    /**
     * Same as toImageElementOrPage without the page wrapper, so the bare ImageItem is returned.
     */
    protected final Element2 toImageElement(Element2 element, float width, float height) {
        return this.toImageElementOrPage(element, width, height, false);
    }

    /**
     * Serializes the element to bytes with default U3dOptions and embeds them in an ImageItem
     * offset by 1% of the width and height and sized at 98% of them; for width 200 and height 100
     * the rectangle is (2, 1, 196, 98). With groupInPageShape the item is nested in a CanvasGroup
     * inside a PageSize2 of the full width and height.
     */
    protected final Element2 toImageElementOrPage(Element2 element, float width, float height, boolean groupInPageShape) {
        ByteStream stream = new ByteStream();
        ElementSerializer serializer = new ElementSerializer(stream, new U3dOptions(), null);

        serializer.write(element);
        byte[] data = stream.toArray();
        ImageItem imageGroupContent = new ImageItem(data, new FloatRectangle(0.01F * width, 0.01F * height, width * (float) 0.98F, height * (float) 0.98F));
        if (!groupInPageShape) {
            return imageGroupContent;
        }
        CanvasGroup imageGroup = new CanvasGroup();
        imageGroup.addChild(imageGroupContent);
        PageSize2 pageShape = new PageSize2(width, height);
        pageShape.addChild(imageGroup);
        return pageShape;
    }

    @Override
    public final void exportPage(Image2 image, OutputSink outputSink, ExportOptions exportOptions, Rectangle2 exportBounds) {
        // The subclass hook runs first, on a copy of the bounds, so the size saved just below
        // already includes whatever it set.
        this.preparePageSettings(exportBounds.copy(), exportOptions.getPageSettings());
        PdfOptions pdfOptions = (PdfOptions) exportOptions;
        PageSettingsBase pageSettings = exportOptions.getPageSettings();
        this.savePageSize(pageSettings.getPageWidth(), pageSettings.getPageHeight());

        try {
            PdfWriterOptions writerOptions = new PdfWriterOptions();
            if (pdfOptions.getPdfVersionInfo() != null) {
                writerOptions.setCompliance(pdfOptions.getPdfVersionInfo().getCompliance());
            }

            // An interrupt monitor is optional; without one the handler gets a null wait state.
            WaitState waitState = null != exportOptions.getInterruptMonitor() ? exportOptions.getInterruptMonitor().getWaitState() : null;
            OperatorHandler handler = new OperatorHandler(outputSink, writerOptions, waitState);
            this.optimized = pdfOptions.isOptimized() && !TypeHelper.isOfType(image, U3dImage.class);
            boolean pageWritten = false;
            ImageElement imageElement = null;
            CadLoadOptions loadOptions = (CadLoadOptions) pageSettings;
            PageRenderer renderer = this.createRenderer(image, pageSettings);
            ItemList pageInfos = renderer.getPageInfos(loadOptions);

            int index;
            int pageIndex;
            for (index = 0; index < pageInfos.size(); ++index) {
                // The page index comes from each PageInfo, not from its position in the list, so
                // the renderer decides which pages are exported and in what order.
                pageIndex = ((PageInfo) pageInfos.get_Item(index)).getPageIndex();
                SizeF2 pageSize = new SizeF2(((PageInfo) pageInfos.get_Item(index)).getWidth(), ((PageInfo) pageInfos.get_Item(index)).getHeight());
                // Each page starts from its own size, fitPageSize may then convert and clamp it,
                // and the zoom is the fitted width over the original: a page 800 wide fitted to
                // 600 gets zoom 0.75.
                pageSettings.applyPageSize(pageSize.copy());
                this.fitPageSize(image, pageSettings, pageSize.copy());
                pageSettings.setZoom(pageSettings.getPageWidth() / ((PageInfo) pageInfos.get_Item(index)).getWidth());
                // When hasMorePages is true the vector route is taken, and the renderer fills the
                // single-element arrays with bounds, clip path and transforms; otherwise the page
                // is selected and drawn as an image.
                if (renderer.hasMorePages()) {
                    Vector3 minPoint = null;
                    Vector3 maxPoint = null;
                    GraphicsPath clipPath = null;
                    Matrix2 renderTransform = null;
                    Matrix2 pageTransform = null;
                    // Single-element arrays receive the renderer's output values
                    Vector3[] minPointRef = new Vector3[]{minPoint};
                    Vector3[] maxPointRef = new Vector3[]{maxPoint};
                    GraphicsPath[] clipPathRef = new GraphicsPath[]{clipPath};
                    Matrix2[] renderTransformRef = new Matrix2[]{renderTransform};
                    Matrix2[] pageTransformRef = new Matrix2[]{pageTransform};
                    renderer.collectObjects(exportOptions, pageIndex, minPointRef, maxPointRef, clipPathRef, renderTransformRef, pageTransformRef);
                    Vector3 min = minPointRef[0];
                    Vector3 max = maxPointRef[0];
                    GraphicsPath path = clipPathRef[0];
                    Matrix2 groupTransform = renderTransformRef[0];
                    Matrix2 transform = pageTransformRef[0];
                    PageSize2 currentImage = renderer.getCurrentImage();
                    // The clip path and render transform from the renderer go on a fresh group
                    // that renderPage fills.
                    CanvasGroup group = new CanvasGroup();
                    group.setClipPath(path);
                    group.setRenderTransform(groupTransform);
                    boolean rendered = false;
                    if (currentImage != null) {
                        // pageWritten only becomes true when renderPage reports success; a null
                        // current image skips rendering entirely.
                        rendered = this.renderPage(handler, currentImage, min, max, renderer, pageIndex, exportOptions, group, transform);
                        if (rendered) {
                            pageWritten = true;
                        }
                    }

                    // When nothing was rendered and the load options carry a non-empty name list,
                    // a blank page of the current fitted size is emitted in its place.
                    if (!rendered && loadOptions.getFontNames() != null && (loadOptions.getFontNames() == null || loadOptions.getFontNames().length != 0)) {
                        handler.accept(new PageSize2(pageSettings.getPageWidth(), pageSettings.getPageHeight()));
                    }
                } else {
                    renderer.selectPage(exportOptions, pageIndex);
                    PageSize2 currentImage = renderer.getCurrentImage();
                    if (currentImage != null) {
                        pageWritten = true;
                        // imageElement is passed in and read back on every image-route page, so
                        // renderImage can hand the element it built for one page to the next.
                        ImageElement[] imageElementRef = new ImageElement[]{imageElement};
                        this.renderImage(handler, currentImage, exportOptions, imageElementRef);
                        imageElement = imageElementRef[0];
                    } else if (loadOptions.getFontNames() != null && (loadOptions.getFontNames() == null || loadOptions.getFontNames().length != 0)) {
                        handler.accept(new PageSize2(pageSettings.getPageWidth(), pageSettings.getPageHeight()));
                    }
                }

                // Undo the per-page resize before the next PageInfo is applied.
                this.restorePageSize(pageSettings);
            }

            // The renderer's document work ends here, before the fallback page and the metadata.
            renderer.finishDocument(loadOptions);
            // Guarantees at least one page: if neither route wrote one, a blank page of the saved
            // size is emitted, since the settings were restored above or were never resized when
            // the list was empty.
            if (!pageWritten) {
                handler.accept(new PageSize2(pageSettings.getPageWidth(), pageSettings.getPageHeight()));
            }

            // Metadata and the final flush happen only after every page succeeded.
            writeDocumentInfo(handler, pdfOptions);
        } catch (RuntimeException exception) {
            // For CAD images the version header chooses the error: the first ACADVER value is
            // read, and if neither CadVersions nor AcadVersions accepts it, an
            // incompatible-exporter error with code 3 replaces the generic one.
            if (TypeHelper.isOfType(image, CadImage.class)) {
                CadStringParameter parameter = null;

                try {
                    parameter = (CadStringParameter) ((List) ((CadImage) image).getHeader().getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0);
                } catch (RuntimeException headerException) {
                    ConsoleHelper.writeText(headerException.toString());
                }

                if (parameter != null && !CadVersions.isSupportedVersion(parameter.getValue()) && !AcadVersions.isValid(parameter.getValue())) {
                    throw new ExportErrorFactory().newIncompatibleExporterException(3);
                }
            }

            // Every other failure, including one from a file whose version is accepted, is
            // rethrown as a BaseException with the original message and cause.
            throw new BaseException(Strings.format("Error during PDF export: {0}", new Object[]{exception.getMessage()}), exception);
        } finally {
            // Runs on success and failure alike: watermarking is switched back on and the caller's
            // page size restored.
            Watermark2.setEnabled(true);
            this.restorePageSize(pageSettings);
        }

    }

    protected abstract boolean renderPage(OperatorHandler handler, PageSize2 page, Vector3 min, Vector3 max, PageRenderer renderer, int pageIndex, ExportOptions options, CanvasGroup group, Matrix2 transform);

    protected abstract void renderImage(OperatorHandler handler, PageSize2 page, ExportOptions options, ImageElement[] imageElement);

    /**
     * Converts the page size from the image's length unit to the settings' unit and stores it,
     * unless the image is transparent and the fill mode is not Wireframe; then the size set by
     * applyPageSize stays.
     */
    protected void fitPageSize(Image2 image, PageSettingsBase settings, SizeF2 size) {
        boolean keepSize = ((CadLoadOptions) settings).getFillMode() != FillMode.Wireframe && image.isTransparent();
        if (!keepSize) {
            // A DWF image takes its unit from its first page, so it needs at least one page.
            LengthUnit sourceUnit = TypeHelper.isOfType(image, DwfImage.class) ? ((DwfImage) image).getPages()[0].getUnitType() : image.getUnitType();
            LengthUnit targetUnit = settings.getUnitType();
            double factor = UnitConverter.getConversionFactor(sourceUnit, targetUnit);
            // The divisor is the target unit's scale, or the source unit's scale when the target
            // is Unitless.
            double scale = targetUnit == LengthUnit.Unitless ? UnitConverter.getScale(sourceUnit) : UnitConverter.getScale(targetUnit);
            double height = size.getHeight() * factor / scale;
            double width = size.getWidth() * factor / scale;
            // When both sides are Unitless the size is also divided by 1.333333, so 400 becomes
            // about 300.
            if (targetUnit == LengthUnit.Unitless && sourceUnit == LengthUnit.Unitless) {
                height /= 1.333333D;
                width /= 1.333333D;
            }

            // Scale down so that the larger side stays below 14390
            if (height >= 14390.0D || width >= 14390.0D) {
                // The larger side becomes exactly 14390 and the other keeps the aspect ratio:
                // 28780 by 10000 gives ratio 0.5 and a result of 14390 by 5000.
                double ratio = 14390.0D / MathOps.max(width, height);
                height *= ratio;
                width *= ratio;
            }

            settings.setPageHeight((float) height);
            settings.setPageWidth((float) width);
        }

    }

    private void restorePageSize(PageSettingsBase settings) {
        settings.setPageHeight(this.savedPageHeight);
        settings.setPageWidth(this.savedPageWidth);
    }

    private void savePageSize(float width, float height) {
        this.savedPageHeight = height;
        this.savedPageWidth = width;
    }

    protected abstract void preparePageSettings(Rectangle2 bounds, PageSettingsBase settings);

    /**
     * The renderer kind comes from the subclass and the font path from the load options.
     */
    private PageRenderer createRenderer(Image2 image, PageSettingsBase settings) {
        return RendererFactory.createRenderer(image, this.getRendererType(), ((CadLoadOptions) settings).getFontPath());
    }

    /**
     * Fills the PDF info with fixed producer and creator strings, the current date and the
     * caller's author, keywords, subject and title, then flushes the handler.
     */
    private static void writeDocumentInfo(OperatorHandler handler, PdfOptions options) {
        handler.getContext().getInfo().setProducer("Example Vendor Inc.");
        handler.getContext().getInfo().setCreationDate(DateTimeNow.now().getDate());
        handler.getContext().getInfo().setCreator("Aspose.CAD for Java " + Version.VERSION);
        handler.getContext().getInfo().setAuthor(options.getDocumentInfo().getAuthor());
        handler.getContext().getInfo().setKeywords(options.getDocumentInfo().getKeywords());
        handler.getContext().getInfo().setSubject(options.getDocumentInfo().getSubject());
        handler.getContext().getInfo().setTitle(options.getDocumentInfo().getTitle());
        handler.flush();
    }
}
