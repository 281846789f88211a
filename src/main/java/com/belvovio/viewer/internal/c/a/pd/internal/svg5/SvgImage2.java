/*
 * Represents an SVG image whose content is held by a RasterImageSource built from a file path, a
 * parsed stream, a blank size-only document or a supplied loader. Stream input is read fully into
 * memory, decoded with the default text encoding and parsed by PathGroup, and a parse failure
 * becomes LoaderException. rasterize writes the loader's page through PageWriter, and writeSvg
 * renders any raster image to SVG text. Several operations need the loader, which
 * releaseManagedResources clears, after which they throw NullReferenceException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.LoaderException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.RenderingCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgrendering.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.VectorRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgraster.RasterImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ContainerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriting.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgmodel.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgmodel.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.FileDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imageoptions.RasterizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TextReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.InputStream;

public final class SvgImage2 extends ResolutionScaledImage
{
    /**
     * The content source; it becomes null once managed resources are released, and
     * checkLoaderInitialized guards against that.
     */
    private RasterImageSource svgDataLoader;
    /**
     * The size is set at construction and read back from the loader after resize.
     */
    private int height;
    private int width;
    /**
     * Becomes true after the first cacheData call and is never reset, so later calls do nothing.
     */
    private boolean cached = false;

    public SvgImage2(String path)
    {
        if (path == null)
            throw new ArgumentNullException("path");

        // initLoader throws LoaderException unless this loader is a RasterImageSource; the size
        // comes from the loader's image.
        this.initFromSource(new FileDataLoader(path));
    }

    public SvgImage2(InputStream stream)
    {
        this(Stream2.fromJava(stream));
    }

    public static SvgImage2 open(Stream2 stream)
    {
        return new SvgImage2(stream);
    }

    private SvgImage2(Stream2 stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // parseDocument returns null when the markup fails to parse, and that case raises
        // LoaderException.
        OffsetStream offsetStream = new OffsetStream(stream);
        RasterImageSource imageSource;
        try
        {
            DrawingSettings svgDocument = SvgImage2.parseDocument(offsetStream);
            if (svgDocument == null)
            {
                throw new LoaderException("Can't load SVG image: the document could not be parsed");
            }
            imageSource = new RasterImageSource(svgDocument, null);
        }
        finally
        {
            // Whether or not parsing succeeded, the offset wrapper is released unless the caller's
            // stream is a FontSource2, which is left untouched.
            if (!(stream instanceof FontSource2))
            {
                ResourceHelper.release(offsetStream);
            }
        }

        // The image takes its width and height from the parsed source.
        this.initLoader(imageSource, imageSource.getWidth(), imageSource.getHeight());
    }
    
    public SvgImage2(int width, int height)
    {
    	this(new RasterizeOptions(), width, height);
    }

    public SvgImage2(RasterizeOptions rasterizeOptions, int width, int height)
    {
        this.width = width;
        this.height = height;
        // Builds a minimal document: a root element with id "root" whose single child, id "svg" at
        // key 0, carries the width and height attributes. For example, 300 x 200 gives width=300
        // and height=200.
        DrawingSettings svgDocument = new DrawingSettings();
        svgDocument.setRoot(new SvgElement());
        svgDocument.getRoot().uniqueId = "root";
        SvgElement svgElement = new SvgElement();
        svgElement.uniqueId = "svg";
        svgElement.setAttributes(new AttributeMap());
        svgElement.getAttributes().put("width", width);
        svgElement.getAttributes().put("height", height);
        svgDocument.getRoot().children.put(0, svgElement);
        this.svgDataLoader = new RasterImageSource(svgDocument, null);
    }

    private SvgImage2(int width, int height, CacheSource loader)
    {
        // Only a RasterImageSource is accepted; any other CacheSource raises LoaderException.
        this.initLoader(loader, width, height);
    }

    public static SvgImage2 create(int width, int height, CacheSource loader)
    {
        return new SvgImage2(width, height, loader);
    }

    public static void rasterize(Stream2 stream, SvgImage2 image, RasterizeOptions options, Rectangle2 bounds)
    {
        // resetBodyId is static, so this resets state that all SvgWriter users share before each
        // page write.
        SvgWriter.resetBodyId();
        PageWriter writer = new PageWriter(stream, options.getResourceHandler());
        Page2 preview = image.getPreview();
        // getPreview is non-null when the loader is null, so this branch runs only when the loader
        // exists but has no cache yet; the page it builds is used once and not stored.
        if (preview == null)
        {
            preview = image.svgDataLoader.createCache();
        }

        writer.writePage(preview, options.isEmbedded(), image, options.getVectorRasterizationOptions());
    }

    public static void writeSvg(Stream2 stream, RasterImage2 image, RasterizeOptions options, Rectangle2 bounds)
    {
        // The options must carry SizeOptions with a positive page width and height; for example, a
        // 0 x 600 page is rejected.
        SizeOptions svgSettings = TypeHelper.<SizeOptions>tryCast(options.getVectorRasterizationOptions(), SizeOptions.class);
        if (svgSettings == null)
        {
            throw new ArgumentException("VectorRasterizationOptions is not SvgRasterizationOptions");
        }

        if (svgSettings.getPageWidth() <= 0 || svgSettings.getPageHeight() <= 0)
        {
            throw new ArgumentException("Page size incorrect.");
        }

        // The renderer is closed in the finally block even when rendering or writing fails.
        VectorRenderer stor = new ImageStreamAdapter(image, 1);
        try
        {
            String svg = SvgWriter.toSvgWithResources(stor.render(svgSettings, bounds), false,
                options.getResourceHandler(), options.isEmbedded());
            // The SVG text is encoded with the same default text encoding that parseDocument and
            // onSvgDocumentReady use for decoding.
            byte[] data = TextEncodingFactory.getDefault().getBytes(svg);
            stream.write(data, 0, data.length);
        }
        finally
        {
            stor.close();
        }
    }

    public static DrawingSettings parseDocument(OffsetStream stream)
    {
        // Both the wrapper and its base stream are rewound, so parsing always starts at byte 0
        // whatever position the caller left.
        stream.seekBegin();
        Stream2 baseStream = stream.getBaseStream();
        baseStream.setPosition(0L);

        // The long length is narrowed to int, so the whole stream must fit in a single array.
        byte[] streamData = new byte[(int) stream.getBaseStream().getLength()];
        stream.getBaseStream().read(streamData, 0, streamData.length);

        DrawingSettings svgDocument = null;

        MemoryStream2 memoryStream = new MemoryStream2(streamData);
        try
        {
            TextReader2 reader = new TextReader2(memoryStream, TextEncodingFactory.getDefault());
            try
            {
                String svgDoc = reader.readToEnd();

                // Any RuntimeException from the parser gives a null result, and the finally blocks
                // still close the reader and dispose the memory stream.
                try
                {
                    svgDocument = PathGroup.parse(svgDoc);
                }
                catch (RuntimeException ex)
                {
                    return null;
                }

                // The stored source path is whatever getEncoding finds on the base stream, or an
                // empty string when no file stream is found.
                svgDocument.setSourcePath(getEncoding(stream.getBaseStream()));
            }
            finally
            {
                reader.close();
            }
        }
        finally
        {
			memoryStream.dispose();
		}

        return svgDocument;
    }

    /**
     * Unwraps ContainerInfo streams recursively until it reaches a FileStream2 and returns that
     * stream's path. For example, a container wrapping a file stream yields the file's path.
     */
    private static String getEncoding(Stream2 stream)
    {
        FileStream2 fs = TypeHelper.<FileStream2>tryCast(stream, FileStream2.class);

        if (fs != null)
        {
            return fs.getPath();
        }

        ContainerInfo ci = TypeHelper.<ContainerInfo>tryCast(stream, ContainerInfo.class);

        if (ci != null)
        {
            return getEncoding(ci.getStream());
        }

        return StringUtils.EMPTY;
    }

    @Override
    public boolean isCached()
    {
        return cached;
    }

    @Override
    public int getBitsPerPixel()
    {
        throw new NotImplementedException();
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public long getFileFormat()
    {
        return 16384L;
    }

    public FloatValue getDocument()
    {
        // Returns null after release rather than throwing.
        return this.svgDataLoader == null ? null : this.svgDataLoader.getRasterImage();
    }

    private void checkLoaderInitialized()
    {
        if (this.svgDataLoader == null)
        {
            throw new NullReferenceException("svgDataLoader");
        }
    }

    public Page2 getPreview()
    {
        // With no loader, a blank page of the stored size is returned. With a loader, its cache is
        // returned, which is null until a cache has been created.
        return this.svgDataLoader != null
            ? this.svgDataLoader.getCache() 
            // uninitialized image
            : new Page2(width, height);
    }

    public final RasterImageSource getDataLoader()
    {
        return this.svgDataLoader;
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args)
    {
        // Only a three-element array of background colour, width and height is handled here. For
        // example, [color, 800, 600] yields SizeOptions for an 800 x 600 page, and any failed
        // conversion falls back to the base options.
        if (args.length != 3)
        {
            return super.getDefaultOptions(args);
        }
        else
        {
            Color2 backgroundColor = new Color2();

            try
            {
                // The colour is cloned into a new Color2, so the options do not share the caller's
                // object.
                TypeHelper.<Color2>cast(args[0], Color2.class).CloneTo(backgroundColor);
            }
            catch (RuntimeException ex)
            {
                return super.getDefaultOptions(args);
            }

            int width;

            try
            {
                width = Base64Codec.toInt(args[1]);
            }
            catch (RuntimeException ex)
            {
                return super.getDefaultOptions(args);
            }

            int height;

            try
            {
                height = Base64Codec.toInt(args[2]);
            }
            catch (RuntimeException ex)
            {
                return super.getDefaultOptions(args);
            }

            SizeOptions svgRasterizationOptions = new SizeOptions();
            svgRasterizationOptions.setBackgroundColor(backgroundColor);
            svgRasterizationOptions.setPageWidth(width);
            svgRasterizationOptions.setPageHeight(height);
            return svgRasterizationOptions;
        }
    }

    @Override
    public void cacheData()
    {
        // The disposal check comes first, so a disposed image throws even if it was already
        // cached.
        this.verifyNotDisposed();
        if (!this.cached)
        {
            this.checkLoaderInitialized();

            // An existing cache is kept and only a missing one is built, so caching never replaces
            // a page the loader already has.
            if (this.svgDataLoader.getCache() == null)
            {
                this.svgDataLoader.setCache(this.svgDataLoader.createCache());
            }

            this.cached = true;
        }
    }

    @Override
    protected FloatValue getImage2Export(ImageOptionsBase options, Rectangle2 bounds, PolylineRecord initializer)
    {
        // A rendering codec gets this image back. Other callers with non-empty bounds get the
        // document, after the options' vector settings are applied. Empty bounds also return this
        // image.
        boolean isRendering = TypeHelper.isInstance(initializer, RenderingCodecBase.class);

        if (isRendering || (!bounds.isEmpty()))
        {
            FloatValue image = !isRendering ? this.getDocument() : this;

            // If the loader was released, the image and the document are both null, so this branch
            // runs and setResourceHandler throws NullReferenceException.
            if (image == this.getDocument())
            {
                synchronized (this)
                {
                    this.setResourceHandler(options.getVectorRasterizationOptions());
                }
            }

            return image;
        }

        return this;
    }


    @Override
    protected synchronized void saveData(Stream2 stream)
    {
        Stream2 streamContainer = stream;
        String fileName = StringUtils.EMPTY;

        try
        {
            // When the inherited exportContainer is set, output is written to a temporary file
            // first, then rewound and attached to the target as "image.svg". Otherwise it is
            // written straight to the target.
            boolean preLoadOnDemand = exportContainer != null;

            if (preLoadOnDemand)
            {
                // render into a temporary file first, then attach it to the target stream
                fileName = PathUtils2.getTempFileName();
                streamContainer = new FileStream2(fileName, 2);
            }

            SizeOptions options = new SizeOptions();
            try
            {
                // The page size comes from the image size, so the saved SVG matches the current
                // dimensions, including any resize.
                options.setPageSize(Size2.to_SizeF(getSize()));

                RasterizeOptions rso = new RasterizeOptions();
                rso.setVectorRasterizationOptions(options);
                rasterize(streamContainer, this, rso, getBounds());

                if (preLoadOnDemand)
                {
                    streamContainer.setPosition(0L);
                    PaintFactory.attachStream(streamContainer, stream, "image.svg");
                }
            }
            finally
            {
                options.close();
            }
        }
        finally
        {
            try
            {
                // The temporary stream is flushed, disposed and deleted only when one was created.
                // Errors here are caught so they cannot replace an exception from the save itself.
                if (streamContainer != stream)
                {
                    PaintFactory.flush(streamContainer);
                    streamContainer.dispose();
                    FileUtils.deleteFile(fileName);
                }
            }
            catch (Throwable ex)
            {
                // cleanup of the temporary file is best effort
            }
        }
    }

    @Override
    public void resize(int width, int height, int method)
    {
        // The loader fits its content to the requested size, given the current size. The fields
        // are then read back from the loader, so the final size is whatever the loader reports.
        this.svgDataLoader.cropTo(width, height, (int)this.width, (int)this.height);
        this.width = this.svgDataLoader.getWidth();
        this.height = this.svgDataLoader.getHeight();
    }

    @Override
    public void resize(int width, int height, ResizeMode resizeMode)
    {
        // Delegates to the int overload, so both overloads resize in the same way.
        this.resize(width, height, 0);
    }

    @Override
    public void rotateFlip(int rotateFlipType)
    {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(ColorPalette4 palette, boolean updateColors)
    {
        throw new NotImplementedException();
    }

    private void initFromSource(FileDataLoader loader)
    {
        this.initLoader(loader, loader.getImage().getWidth(), loader.getImage().getHeight());
    }

    private void initLoader(CacheSource source, int width, int height)
    {
        this.width = width;
        this.height = height;
        // The size fields are assigned before the type check, and only a RasterImageSource is
        // accepted as the loader.
        this.svgDataLoader = TypeHelper.<RasterImageSource>tryCast((Object)source, RasterImageSource.class);
        if (this.svgDataLoader == null)
        {
            throw new LoaderException("Can't initialize SVG image with data loader other than SvgDataLoader");
        }
    }

    public synchronized void setResourceHandler(PageSettings settings)
    {
        this.checkLoaderInitialized();
        // The page settings are passed to the loader's drawPath, which getImage2Export uses to
        // apply the export options.
        this.svgDataLoader.drawPath(settings);
    }

    @Override
    public void setSource(Object value)
    {
        // The source is passed to the document first, when one exists, and then to the base image.
        FloatValue object = this.getDocument();

        if (object != null)
        {
            object.setSource(value);
        }

        super.setSource(value);
    }

    @Override
    protected void releaseManagedResources()
    {
        if (this.svgDataLoader != null)
        {
            // The document is disposed only if it implements Disposable. The loader is then
            // cleared, so later loader-dependent calls throw.
            Disposable disposable = TypeHelper.<Disposable>tryCast(this.svgDataLoader.getRasterImage(), Disposable.class);

            if (disposable != null)
            {
                disposable.dispose();
            }

            this.svgDataLoader = null;
        }
        super.releaseManagedResources();
    }
    
    @Override
    public Page2 renderToImage(ImageOptionsBase imageOptions, int frameNumber, Rectangle2 bounds) 
    {
		PageRenderer renderer = new PageRenderer(this, frameNumber);
		try
		{
			// The renderer is closed after rendering, even when rendering fails.
			return renderer.render(imageOptions.getVectorRasterizationOptions(), bounds);
		}
		finally
		{
			renderer.close();
		}
    }   
}
