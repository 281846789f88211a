/*
 * Represents an SVG image backed by an SvgDataLoader that holds the parsed document and a raster
 * loader. Instances come from a stream that is read whole and parsed, from a new blank document of
 * a given size, or from an existing loader, which must be an SvgDataLoader. Saving goes through
 * writeTo and writeSvg, which write the page at cached bounds once cacheData has run and at
 * freshly computed view bounds otherwise, optionally through a temporary file attached to a stream
 * container. Resizing, option application, tags and disposal are forwarded to the loader and its
 * raster image.
 */
package com.belvovio.viewer.internal.svg;

import com.belvovio.viewer.internal.codepages.Annotation2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SeekableStream;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.support.T.FileOperations;
import com.belvovio.viewer.internal.c.a.cd.support.T.PathUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.gifexport.RasterHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Convert;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DisposableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.o.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.shaded.graphics.core.system.svg.SvgParser;
import com.belvovio.viewer.internal.svg.element.PageSettings;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.c.a.cd.g.shape.PageWriter;
import com.belvovio.viewer.internal.c.a.cd.g.qw.ResourceHelper;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.StreamTextReader;

/**
 Represents SVG image.
 */
public final class SvgImage2 extends PhysicalSizeElement {
    /**
     * Set by init or by the blank-document constructor.
     */
    private SvgDataLoader loader;
    /**
     * Last known size; resizeInternal passes these as the old dimensions and then reloads them
     * from the loader.
     */
    private int width;
    private int height;

    public static SvgImage2 fromStream(com.belvovio.viewer.internal.io.file.Stream stream) {
        return new SvgImage2(stream);
    }

    private SvgImage2(com.belvovio.viewer.internal.io.file.Stream stream) {
        // Checked before anything is read; the stream is then wrapped in a SeekableStream whose
        // disposal the finally block handles.
        if (stream == null) throw new ArgumentNullException2("stream");
        SvgDataLoader dataLoader;
        SeekableStream seekableStream = new SeekableStream(stream.toInputStream());
        try {
            PageSettings documentPage = parseDocument(seekableStream);
            // parseDocument returns null when the parser throws a RuntimeException, so parse
            // failures surface here as ImageException.
            if (documentPage == null)
                throw new com.belvovio.viewer.internal.c.a.cd.g.mD.ImageException("Can't load SVG image: the document could not be parsed");
            dataLoader = new SvgDataLoader(documentPage, null);
        } finally {
            // The SeekableStream wrapper is disposed for ordinary streams but not when the source
            // is a SharedStream, whether or not parsing succeeded.
            if (!(stream instanceof com.belvovio.viewer.internal.c.a.cd.g.resources.SharedStream)) {
                StreamCache2.disposeStream(seekableStream);
            }
        }

        // Runs only after the finally block, using the size the loader computed from the document
        // or from its rendered fallback.
        this.init(dataLoader, dataLoader.getWidth(), dataLoader.getHeight());
    }

    /**
     * Builds a minimal document: an element named root whose child at key 0 is an svg element with
     * width and height attributes. Example: 100 and 50 give attributes width 100 and height 50,
     * from which the loader then computes its own size.
     */
    public SvgImage2(TiffColorOptions photometric, int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;

        PageSettings newDocument = new PageSettings();
        newDocument.rootElement = new SvgElement();
        newDocument.rootElement.elementName = "root";
        SvgElement svg = new SvgElement();
        svg.elementName = "svg";
        svg.setAttributes(new AttributeMap());

        svg.getAttributes().put("width", newWidth);
        svg.getAttributes().put("height", newHeight);
        newDocument.rootElement.children.put(0, svg);
        // Unlike the other constructors this assigns loader directly instead of going through
        // init, and width and height come from the arguments rather than the loader.
        this.loader = new SvgDataLoader(newDocument, null);
    }

    /**
     * init rejects any loader that is not an SvgDataLoader, so fromLoader throws ImageException
     * for other ManagedImage types.
     */
    private SvgImage2(int width, int height, ManagedImage loader) {
        this.init(loader, width, height);
    }

    public static SvgImage2 fromLoader(int width, int height, ManagedImage loader) {
        return new SvgImage2(width, height, loader);
    }

    public static void writeSvg(com.belvovio.viewer.internal.io.file.Stream targetStream, SvgImage2 image, TiffColorOptions savingOptions, Rectangle2 bounds) {
        PageWriter writer = new PageWriter(targetStream, savingOptions.getColorModel());

        // Cached bounds set by cacheData avoid rendering again; without them the view bounds are
        // computed on each write.
        PageSize2 imageSize = image.getCachedBounds() != null ? image.getCachedBounds()
                : image.loader.getViewBounds();
        writer.writePage(imageSize, savingOptions.getAlphaChannel(), image, savingOptions.getTrackInfo());
    }

    public static void writePage(com.belvovio.viewer.internal.io.file.Stream target, RasterImageBase image, TiffColorOptions savingOptions, Rectangle2 bounds) {
        // Requires the track info to be TiffResolutionOptions with positive width and height;
        // otherwise ArgumentException2 is thrown before anything is rendered or written.
        TiffResolutionOptions vectorEncodingOptions = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .cast(savingOptions.getTrackInfo(), TiffResolutionOptions.class);
        if (vectorEncodingOptions == null)
            throw new ArgumentException2("VectorRasterizationOptions is not SvgRasterizationOptions");
        if (vectorEncodingOptions.getWidth() <= 0 || vectorEncodingOptions.getHeight() <= 0)
            throw new ArgumentException2("Page size incorrect.");

        String svg = com.belvovio.viewer.internal.shaded.graphics.core.system.svg.SvgSerializer.serialize(
                new com.belvovio.viewer.internal.c.a.cd.g.rendering.ImageRenderer(image, 1).render(vectorEncodingOptions, bounds),
                false, savingOptions.getColorModel(), savingOptions.getAlphaChannel());

        // The serialized SVG text is encoded with the default encoding from Charsets and written
        // in one call covering its full length.
        byte[] imageBytes = Charsets.getEncoding().encode(svg);
        target.write(imageBytes, 0, imageBytes.length);

    }

    public static PageSettings parseDocument(SeekableStream seekableStream) {
        // Rewinds both the wrapper and the inner stream so the content is read from the start
        // regardless of earlier reads.
        seekableStream.seekBegin();
        seekableStream.getStream().setPosition(0);
        // The buffer is sized to the full stream length, so the whole stream is loaded into memory
        // before it is decoded as text.
        byte[] bytes = new byte[(int)seekableStream.getStream().getLength()];
        seekableStream.getStream().read(bytes, 0, bytes.length);
        com.belvovio.viewer.internal.io.file.MemoryStream memoryStream = new com.belvovio.viewer.internal.io.file.MemoryStream(bytes);
        StreamTextReader reader;

        try {
            reader = new StreamTextReader(memoryStream, Charsets.getEncoding());
            try {
                String svgContent = reader.readToEnd();
                PageSettings parsedPage;
                try {
                    // Any RuntimeException from the parser makes the method return null; the
                    // finally blocks still close the reader and dispose the memory stream.
                    parsedPage = SvgParser.parseSvg(svgContent);
                } catch (RuntimeException ex) {
                    return null;
                }
                // The title is resolved from the original stream, not the in-memory copy, so a
                // file name can still be found.
                parsedPage.setTitle(resolveName(seekableStream.getStream()));
                return parsedPage;
            } finally {
                reader.close();
            }
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Unwraps StreamWrapper layers recursively until a FileStream supplies its name; any other
     * stream yields Strings.DEFAULT_NAME. Example: a wrapper around a wrapper around a FileStream
     * returns that file's name.
     */
    private static String resolveName(com.belvovio.viewer.internal.io.file.Stream stream) {
        com.belvovio.viewer.internal.io.file.FileStream fileStream = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .cast(stream, com.belvovio.viewer.internal.io.file.FileStream.class);
        if (fileStream != null) return fileStream.getName();

        com.belvovio.viewer.internal.c.a.cd.g.resources.StreamWrapper wrapperStream = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .cast(stream, com.belvovio.viewer.internal.c.a.cd.g.resources.StreamWrapper.class);
        if (wrapperStream != null) return resolveName(wrapperStream.getSource());

        return Strings.DEFAULT_NAME;
    }

    /**
     * Set by cacheData and never reset in this class.
     */
    private boolean cached = false;

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public int getBitsPerComponent() {
        throw new NotImplementedException2();
    }

    /**
     * getMax reports the stored height and getMin below reports the width; both follow
     * resizeInternal.
     */
    @Override
    public int getMax() {
        return height;
    }

    @Override
    public int getMin() {
        return width;
    }

    @Override
    public long getOffset() {
        return 16384L;
    }

    public RasterImage2 getRasterImage() {
        // Returns null when no loader is set; otherwise the loader's cast can throw ImageException
        // rather than return null.
        return this.loader == null ? null : this.loader.getRasterImage();
    }

    public PageSize2 getCachedBounds() {
        PageSize2 bounds = null;
        if (this.loader != null) {
            bounds = this.loader.getCachedBounds();
        }
        return bounds;
    }

    public final SvgDataLoader getLoader() {
        return this.loader;
    }

    // Expects the arguments (Annotation2, width, height); anything else goes to the base class.
    @Override
    public ImageOptionsBase createOptions(Object[] constructorArgs) {
        // Expected arguments are an Annotation2, a width and a height; a different count, a first
        // argument that fails the Annotation2 requirement, or a dimension that Convert.toInt
        // rejects with a RuntimeException all fall back to the base class.
        if (constructorArgs.length != 3) return super.createOptions(constructorArgs);
        Annotation2 bounds = new Annotation2();
        try {
            com.belvovio.viewer.internal.ifc.types.TypeCasts.require(constructorArgs[0], Annotation2.class).apply(bounds);
        } catch (RuntimeException ex) {
            return super.createOptions(constructorArgs);
        }

        int width, height;
        try {
            width = Convert.toInt(constructorArgs[1]);
        } catch (RuntimeException ex) {
            return super.createOptions(constructorArgs);
        }

        try {
            height = Convert.toInt(constructorArgs[2]);
        } catch (RuntimeException ex) {
            return super.createOptions(constructorArgs);
        }

        // Example: arguments {annotation, 640, 480} give TiffResolutionOptions with width 640 and
        // height 480, after bounds is passed to copyBorderStyleTo.
        TiffResolutionOptions options = new TiffResolutionOptions();
        options.copyBorderStyleTo(bounds);
        options.setWidth(width);
        options.setHeight(height);

        return options;
    }

    @Override
    public void cacheData() {
        // Fails on a disposed image before touching the loader.
        verifyNotDisposed();
        if (!this.cached) {
            // Bounds already cached on the loader are kept; only a missing value is computed from
            // getViewBounds.
            if (this.getLoader().getCachedBounds() == null)
                this.getLoader().setCachedBounds(this.getLoader().getViewBounds());
            this.cached = true;
        }
    }

    @Override
    protected RasterImage2 prepareSave(ImageOptionsBase savingOptions, Rectangle2 bounds, StreamWriter2 streamWriter) {
        boolean isRasterHandler = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .isInstance(streamWriter, RasterHandler.class);

        // Raster handlers get this image and invisible bounds get the loader's raster image; a
        // visible-bounds save with any other writer also returns this.
        if (isRasterHandler || !bounds.isVisible()) {
            RasterImage2 sourceImage = isRasterHandler ? this : this.getRasterImage();

            // Options are applied under this image's lock only when the returned source is the
            // loader's raster image, as on the invisible-bounds path; on the raster-handler path
            // sourceImage is this, which matches only if the raster image is this same object.
            if (sourceImage == this.getRasterImage()) {
                synchronized (this) {
                    this.applyOptions(savingOptions.getTrackInfo());
                }
            }
            return sourceImage;
        } else {
            return this;
        }
    }

    @Override
    protected synchronized void writeTo(com.belvovio.viewer.internal.io.file.Stream stream) {
        com.belvovio.viewer.internal.io.file.Stream outputStream = stream;
        String f = Strings.DEFAULT_NAME;
        // A non-null streamContainer selects the temporary-file path; otherwise f stays
        // DEFAULT_NAME and output goes straight to the given stream.
        boolean flag = this.streamContainer != null;
        // With a stream container the SVG is first written to a temporary file.
        if (flag) {
            f = PathUtils2.combine(PathUtils2.getTempDirectory(), PathUtils2.getTempFileName());
            outputStream = new com.belvovio.viewer.internal.io.file.FileStream(f, 2);
        }

        try {
            TiffResolutionOptions document = new TiffResolutionOptions();
            try {
                // The resolution options carry the page size from getSize7 and are attached to the
                // color options that writeSvg receives.
                document.setSize(Size2.toSizeF(this.getSize7()));
                TiffColorOptions options = new TiffColorOptions();
                options.setPhotometric(document);
                writeSvg(outputStream, this, options, this.getBounds());

                if (flag) {
                    // Rewinds the temporary file before it is attached to the target stream as
                    // image.svg.
                    outputStream.setPosition(0L);
                    ResourceHelper.attach(outputStream, stream, "image.svg");
                }
            } finally {
                document.close();
            }
        } finally {
            try {
                // Cleanup runs only for the temporary file: it is flushed, disposed and deleted,
                // and exceptions here are caught and ignored so they never replace an exception
                // from the write.
                if (outputStream != stream) {
                    ResourceHelper.flush(outputStream);

                    outputStream.dispose();
                    FileOperations.deleteFile(f);
                }
            } catch (Throwable throwable) { }
        }
    }

    @Override
    public void resizeInternal(int width, int height, int resizeType) {

        // Passes the current size as the old size; the fields are then reloaded from the loader,
        // which can differ from the request when the resized document reports a zero dimension and
        // view bounds are used.
        this.loader.resize(width, height, this.width, this.height);

        this.width = this.loader.getWidth();
        this.height = this.loader.getHeight();
    }

    @Override
    public void processWith(int processType) {
        throw new NotImplementedException2();
    }

    private void init(ManagedImage dataLoader, int width, int height) {
        this.width = width;
        this.height = height;
        // A loader that does not cast to SvgDataLoader leaves the field null and triggers the
        // exception below, so a constructed image holds an SvgDataLoader.
        this.loader = com.belvovio.viewer.internal.ifc.types.TypeCasts.cast(dataLoader, SvgDataLoader.class);

        if (this.loader == null)
            throw new com.belvovio.viewer.internal.c.a.cd.g.mD.ImageException("Can't initialize SVG image with data loader other than SvgDataLoader");
    }

    /**
     * Synchronized on this image, the same lock prepareSave takes, so option application does not
     * interleave with writeTo, which is also synchronized.
     */
    public synchronized void applyOptions(RasterizationOptions options) {
        this.loader.applyOptions(options);
    }

    @Override
    public void setTag(Object value) {
        // The tag is set on the loader's raster image first, then on this image.
        if (this.getRasterImage() != null) this.getRasterImage().setTag(value);
        super.setTag(value);
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the loader's raster image when it is a DisposableObject, before the base class
        // releases its own resources.
        if (this.loader != null) {
            DisposableObject disposableResource = com.belvovio.viewer.internal.ifc.types.TypeCasts
                    .cast(this.loader.getRasterImage(), DisposableObject.class);
            if (disposableResource != null) disposableResource.dispose();
        }
        super.releaseManagedResources();
    }

    @Override
    public PageSize2 createLoader(ImageOptionsBase context, int pageNumber, Rectangle2 pageBounds) {
        // Lays out this image's canvas for the given page with the context's track info, passing a
        // copy of the page bounds.
        return new com.belvovio.viewer.internal.c.a.cd.g.rendering.CanvasLayout(this, pageNumber).layoutCanvas(context.getTrackInfo(), pageBounds.copy());
    }

}
