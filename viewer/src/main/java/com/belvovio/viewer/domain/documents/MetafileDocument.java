/*
 * Loads a single-page vector or raster image and reports it as one page, sized from the image and
 * optionally scaled to view options. loadContent reads the stream into an Image2, and falls back
 * to a PNG re-encode when the imaging layer rejects the source. The subtype checks then pick the
 * rasterization options that save attaches. applyOptions records the default font name and the
 * ViewInfoOptions, and getPages reads the latter for scaling, so it must run before getViewInfo
 * for scaling to apply. close disposes the image and clears it before the base close.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Metered;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.support.base.io.streams.StreamReader2;
import com.belvovio.viewer.internal.vendor.lib.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.vendor.lib.imaging.formats.emf.EmfImage;
import com.belvovio.viewer.internal.rendering.page2.OdgImage;
import com.belvovio.viewer.internal.rendering.page2.OtgImage;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.ArcTo;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.ByteRecord;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.ImageSourceProxy;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.OdgRasterizationOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.OtgRasterizationOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.FontDefaults;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.io.MemoryBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MetafileDocument extends AbstractDocument<Image2> {

    private ViewInfoOptions viewInfoOptions;
    /**
     * True until the first applyOptions call. That first call always applies the font; later calls
     * apply it only when the name differs from defaultFontName.
     */
    private boolean defaultFontLoaded = true;
    /**
     * Last font name read from the view options, compared by isFontChanged; it may be null.
     */
    private String defaultFontName;

    public MetafileDocument() {
        super(NullLogger.INSTANCE);
    }

    public MetafileDocument(ILogger logger) {
        super(logger);
    }

    public final PageOrientation getOrientation() {
        // Compares the width and height of the loaded image. For example, 300 wide by 400 high
        // gives PORTRAIT, and equal sides give SQUARE. A loaded instance is required.
        if (getInstance().getWidth() < getInstance().getHeight()) return PageOrientation.PORTRAIT;
        if (getInstance().getWidth() > getInstance().getHeight()) return PageOrientation.LANDSCAPE;
        return PageOrientation.SQUARE;
    }

    public FileType getOutputType() {
        // GIF stays GIF, and JPG and JPEG both map to JPG. Every other file type, metafiles
        // included, maps to PNG.
        if (getFileType() == FileType.GIF) return FileType.GIF;
        if (getFileType() == FileType.JPG || getFileType() == FileType.JPEG) return FileType.JPG;
        return FileType.PNG;
    }

    public boolean isEmf() {
        return getInstance() instanceof EmfImage;
    }

    public boolean isWmf() {
        return getInstance() instanceof WmfImage;
    }

    public boolean isOpenDocumentGraphics() {
        return getInstance() instanceof OdgImage;
    }

    public boolean isCorelDraw() {
        return getInstance() instanceof OtgImage;
    }

    public boolean isMetafile() {
        // True only for the four image subtypes tested above. Plain raster images return false,
        // and save then leaves their export options unchanged.
        return isEmf() || isWmf() || isOpenDocumentGraphics() || isCorelDraw();
    }

    public ShapeRenderTarget createVectorRasterizationOptions() {
        ShapeRenderTarget options;

        // Each supported subtype gets its own options class. Any other image ends in
        // InvalidOperationException, so callers check isMetafile first, as save does.
        if (isEmf()) options = new ArcTo();
        else if (isWmf()) options = new ByteRecord();
        else if (isOpenDocumentGraphics()) options = new OdgRasterizationOptions();
        else if (isCorelDraw()) options = new OtgRasterizationOptions();
        else throw new InvalidOperationException("For MetaFiles, OpenDocument Graphics or CorelDraw only.");

        // The page size is the image's own size converted to floating point, so rasterization
        // keeps the image's natural dimensions.
        Size2 size = getInstance().getSize();
        options.setPageSize(new SizeF2(size.getWidth(), size.getHeight()));
        return options;
    }

    @Override
    protected int countPages() {
        return 1;
    }

    @Override
    protected void loadContent(LoadOptions options, BaseViewOptions viewOptions) {
        // Protection check: when it is active and the hash-derived value differs from the expected
        // constant, normal loading is skipped. The check runs before the document stream is
        // opened.
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Metered.class).getFullName())) << 2 != 4194312) {
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            // Failed check: a placeholder image is loaded instead of the document
            ImageSourceProxy createOptions = new ImageSourceProxy();
            // The placeholder is a 32-bit 300 by 300 image created from a one-byte source. The
            // method then returns without reading the document stream.
            createOptions.setBitsPerPixel(32);
            createOptions.setSource(new StreamSource2(new ByteArrayInputStream(new byte[]{0x32})));
            setInstance(Image2.create(createOptions, 300, 300));
            return;
        }
        try {
            // The try block closes this stream before any catch runs, so the fallback below opens
            // a second stream from getStream.
            try (InputStream stream = getStream()) {
                // An empty stream is turned into an ArgumentException, which the handler below
                // logs as an error and reports as a corrupt file.
                if (stream.available() == 0) {
                    throw new ArgumentException();
                }
                loadFromStream(stream);
            }
        } catch (IOException e) {
            // An I/O failure is logged as a warning and reported as a load failure.
            ViewerLogger.warning(e, "578dd8261bc5");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (ArgumentException e) {
            ViewerLogger.error(e, "50de89ffc7a8 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (ImagingException2 imagingException) {
            // Retry by converting the source to PNG through a bitmap
            Bitmap bitmap = null;
            try (MemoryBuffer memoryStream = new MemoryBuffer()) {
                try (InputStream stream = getStream()) {
                    // The whole source is read into memory and decoded as a Bitmap, which is then
                    // written as PNG into memoryStream.
                    try (MemoryBuffer inputStream = new MemoryBuffer(StreamReader2.readAllBytes(stream))) {
                        bitmap = new Bitmap(inputStream);
                        bitmap.save(memoryStream, ImageFormat.getPng());
                        // Rewinds memoryStream to the start after the PNG write, so the load reads
                        // the converted image from its first byte.
                        memoryStream.setPosition(0);
                        loadFromStream(memoryStream.toInputStream());
                    }
                }
            } catch (IOException e) {
                ViewerLogger.error(e, "c36f9ded4371 - {}", imagingException.getMessage());
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }
    }

    private void loadFromStream(InputStream inputStream) {
        setInstance(load(inputStream));
    }

    public final void save(OutputStream stream, ExportOptions options) {
        // Metafile types need vector rasterization options sized to the image. These options are
        // set on the caller's options object, which is modified in place.
        if (isMetafile()) {
            ShapeRenderTarget vrOptions = createVectorRasterizationOptions();
            options.setVectorRasterizationOptions(vrOptions);
        }
        getInstance().save(stream, options);
    }

    /**
     * Sets font name for EMF / WMF / OpenDocument Graphics and keeps the view info options
     *
     * @param viewOptions renderer settings
     */
    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        // On the first call the font is recorded and applied whatever its value. On later calls
        // this happens only when the name differs from the recorded one. In both cases the view
        // options are stored afterwards.
        if (defaultFontLoaded) {
            updateDefaultFontName(viewOptions);
            applyDefaultFontName(viewOptions);
            defaultFontLoaded = false;
        } else if (isFontChanged(viewOptions)) {
            updateDefaultFontName(viewOptions);
            applyDefaultFontName(viewOptions);
        }
        setViewInfoOptions(viewOptions);
    }

    private void setViewInfoOptions(BaseViewOptions viewInfoOptions) {
        // View options that are not ViewInfoOptions clear the stored value, so getPages falls back
        // to the image's natural size.
        this.viewInfoOptions = (viewInfoOptions instanceof ViewInfoOptions) ? (ViewInfoOptions) viewInfoOptions : null;
    }

    private void updateDefaultFontName(BaseViewOptions viewOptions) {
        defaultFontName = viewOptions.getDefaultFontName();
    }

    private void applyDefaultFontName(BaseViewOptions viewOptions) {
        // The font goes through the static FontDefaults.setDefaultFontName rather than into this
        // image, and only for EMF, WMF and OpenDocument Graphics. CorelDraw images and null or
        // empty names are skipped, which leaves the previous default in place.
        if ((isEmf() || isWmf() || isOpenDocumentGraphics()) && !StringExtensions.isNullOrEmpty(viewOptions.getDefaultFontName())) {
            FontDefaults.setDefaultFontName(viewOptions.getDefaultFontName());
        }
    }

    private boolean isFontChanged(BaseViewOptions viewOptions) {
        // Null-safe comparison: a recorded null and a requested null count as unchanged. A
        // recorded null and any non-null name, even an empty string, count as changed.
        if (defaultFontName == null) return viewOptions.getDefaultFontName() != null;
        return !defaultFontName.equals(viewOptions.getDefaultFontName());
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        // The page starts from the image's own size. That size is replaced only when
        // ViewInfoOptions are stored and ImageHelper reports that a resize is needed for the
        // requested width, height and maximum bounds.
        int width = getInstance().getWidth();
        int height = getInstance().getHeight();
        if (viewInfoOptions != null && !ImageHelper.isNoResizeNeeded(viewInfoOptions.getWidth(), viewInfoOptions.getHeight(),
                viewInfoOptions.getMaxWidth(), viewInfoOptions.getMaxHeight(), getInstance().getWidth(), getInstance()
                        .getHeight())) {
            Dimensions dimensions = ImageHelper.calculateScaledSize(viewInfoOptions.getWidth(),
                    viewInfoOptions.getHeight(), getInstance().getWidth(), getInstance().getHeight(),
                    viewInfoOptions.getMaxWidth(), viewInfoOptions.getMaxHeight());
            width = (Integer) dimensions.getWidth();
            height = (Integer) dimensions.getHeight();
        }
        // A single page numbered 1 is always reported, whether or not scaling applied.
        pages.add(CacheableFactory.getInstance().newPage(1, true, width, height));
        return pages;
    }

    public static Image2 load(InputStream stream) {
        // Static, so it does not touch the instance; loadFromStream is the path that stores the
        // result.
        Image2 image2 = Image2.load(stream);
        return image2;
    }

    @Override
    public void close() {
        if (getInstance() != null) {
            // Setting the instance to null after dispose means a repeated close does not dispose
            // the image again.
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
