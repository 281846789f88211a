/*
 * Keeps a presentation's registered image list and turns files, URLs, byte arrays, streams, pixel
 * data and SVG sources into CachedImage objects. Byte and stream input flows through
 * decompressIfGzip and loadFromBytes into createImage. Pixel input goes straight to createImage,
 * which encodes it into bytes, hashes the bytes, reuses a matching registered image where it can,
 * and otherwise wraps the bytes in a blob from the parent's document reader. Path loading first
 * lets the parent's resource resolver pick a strategy, then tries a local file, then an HTTP URL.
 * Problems are reported through the load options' warning callback rather than thrown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.common.ResourceLoader;
import com.belvovio.viewer.internal.shapes3.common.bitmap.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.shapes3.common.cipher.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.shapes3.common.memory.BasicAllocator;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.svg.render.ExternalResourceRenderer;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.shapes3.common.zlib.InflaterStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

/// <summary>
/// Represents image manager.
/// </summary>
public final class ImageManager extends ChildObject<Presentation2> implements ImageSet {
    
    /**
     * Registered images: createImage searches them to reuse matches, addImage appends to them, and
     * size, iteration and copyTo expose them.
     */
    private final ItemList<ImageData> images;
    /**
     * Separate from images; nothing in this class adds to it, and getCachedImages returns it as
     * is.
     */
    private final ItemList<CachedImage> cachedImages = new ItemList<CachedImage>();
    /**
     * Lazily loaded placeholder returned by getNoImage; it is registered in images when first
     * created.
     */
    private CachedImage noImage;
    /**
     * Lazily loaded audio frame picture; built through createUncached, so it is never added to
     * images.
     */
    private CachedImage audioFrame;
    /**
     * Lazily loaded OLE template picture; registered in images on first use, like noImage.
     */
    private CachedImage oleTemplate;
    
    /**
     * The order here is significant, because getFormatName switches on the index indexOf returns
     * from this map.
     */
    private static final StringIndexMap FORMAT_NAMES = new StringIndexMap(
        "image/bmp",
        "image/x-emf",
        "image/jpeg",
        "image/png",
        "image/x-wmf",
        "image/pict",
        "image/gif",
        "image/tiff"
    );
    
    /**
     * The parent passed to super is what later code reads as parent for load options, the document
     * reader and documentName.
     */
    ImageManager(Presentation2 presentation) {
        super(presentation);
        this.images = new ItemList<ImageData>();
    }

    /**
     * Walks the registered images and returns the first one whose content hash equals hash and
     * whose byte length equals data.length, or null if none qualifies. For example, two 10-byte
     * arrays with the same hash return the stored item, while a 12-byte array with that hash skips
     * to the next item.
     */
    final CachedImage findCachedImage(byte[] data, long hash) {
        Iterator iterator = this.images.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CachedImage item = (CachedImage) iterator.next();
                if (item.getContentHash() == hash) {
                    // images with the same hash and length are treated as equal
                    byte[] itemData = item.getDataBytes();
                    // A length mismatch only skips this item, so a later item with the same hash
                    // can still be returned.
                    if (itemData.length != data.length) {
                        continue;
                    }
                    for (int i = 0; i < data.length; i++) {
                        if ((data[i] & 0xFF) != (itemData[i] & 0xFF)) {
                        }
                    }
                    return item;
                }
            }
        } finally {
            // The enumerator is disposed whichever way the loop ends, including an early return or
            // an exception from a cast.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        
        return null;
    }

    /**
     * Returns the first registered image whose getComparer() equals comparer.getValue(), or null;
     * each element is cast to CachedImage, so the list must hold only CachedImage instances.
     */
    final CachedImage findByComparer(StyleGuid comparer) {
        Iterator iterator = this.images.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CachedImage item = (CachedImage) iterator.next();
                if (item.getComparer().equals(comparer.getValue())) {
                    return item;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        
        return null;
    }

    /**
     * Appends with no duplicate check; callers that need deduplication go through createImage.
     */
    final void addImage(CachedImage image) {
        this.images.addItem(image);
    }
    
    /// <summary>
    /// Gets total count of the images.
    /// </summary>
    @Override
    public final int size() {
        return this.images.size();
    }
    
    /**
     * Encodes and registers the pixels through createImage, which may return an existing
     * registered image with identical bytes.
     */
    ImageData fromPixels(PixelFormats pixels) {
        return this.createImage(null, pixels);
    }
    
    /**
     * Reads the remaining stream bytes after inflating them when the stream starts with the gzip
     * signature; decompressIfGzip needs the stream positioned at its start.
     */
    ImageData fromStream(BufferStream stream) {
        return this.loadFromBytes(StreamUtils.readAllBytes(ImageManager.decompressIfGzip(stream)));
    }
    
    /**
     * Copies the asynchronous stream into a rewound in-memory buffer first, so the gzip check can
     * peek and step back.
     */
    ImageData fromAsyncStream(AsyncStream stream) {
        return this.fromStream(ImageManager.copyToBuffer(stream));
    }
    
    /// <summary>
    /// Creates image object from byte array.
    /// </summary>
    /// <param name="data">Image data.</param>
    /// <returns>Image object.</returns>
    @Override
    public final ImageData fromBytes(byte[] data) {
        // Registers the image; if a registered image already has the same hash and length and no
        // source, that instance is returned instead.
        return this.loadFromBytes(data);
    }
    
    /// <summary>
    /// Creates image object from SVG.
    /// </summary>
    /// <param name="g">svg image</param>
    /// <returns>image object.</returns>
    @Override
    public final ImageData fromSvg(ImageOwner g) {
        // renderSvg reports rasterization through a one-element array used as an out parameter;
        // this overload renders at scale 1 with no target size.
        boolean[] rasterized = new boolean[1];
        BufferStream stream = this.renderSvg(g, Float.NaN, Float.NaN, 1.0F, rasterized);
        boolean wasRasterized = rasterized[0];
        ImageData image = this.fromStream(stream);
        // The owner is recorded as the image key on the returned instance, which may be a shared
        // registered image.
        image.setImageKey(g);
        return image;
    }
    
    /// <summary>
    /// Creates image object from SVG.
    /// </summary>
    /// <param name="g">svg image.</param>
    /// <param name="scale">scale of output image.</param>
    /// <returns>image object.</returns>
    final ImageData fromSvg(ImageOwner g, float scale) {
        // NaN width and height pass through to the four-argument overload, which uses them when it
        // rescales the rendered picture.
        return this.fromSvg(g, Float.NaN, Float.NaN, scale);
    }
    
    /**
     * Renders the SVG, turns the result into a RasterBitmap and registers it as pixels, so
     * createImage re-encodes it.
     */
    final ImageData fromSvg(ImageOwner g, float width, float height, float scale) {
        boolean[] rasterized = new boolean[1];
        BufferStream stream = this.renderSvg(g, width, height, scale, rasterized);
        RasterBitmap bitmap;
        // renderSvg sets this flag to true before it renders, so the rendered bytes are decoded
        // and scaled here.
        if (rasterized[0]) {
            // The target size is converted from points to pixels before scaling; the rendered
            // stream is closed once its bytes are copied out.
            bitmap = ImageUtils.loadScaledImage(stream.toArray(), TypeUtil.toInt(Units.pointsToPixels(width), 14), TypeUtil.toInt(Units.pointsToPixels(height), 14));
            stream.close();
        } else {
            bitmap = (RasterBitmap) PixelFormats.fromStream(stream);
        }
        // Going through fromPixels makes createImage pick the encoding format and store the pixel
        // size as the image bounds.
        ImageData image = this.fromPixels(bitmap);
        image.setImageKey(g);
        return image;
    }
    
    /**
     * Wraps a package part directly in a CachedImage without hashing, deduplication or
     * registration; the blob flag is true only when the storage loading mode equals 1.
     */
    final ImageData fromPartSource(PartSource part) {
        boolean flag = parent.getLoadOptions().getStorageOptions().getLoadingMode() == 1;
        Blob2 blob = parent.getDocumentReader().createBlobFromPart(part, flag);
        return new CachedImage(parent, blob);
    }
    
    /**
     * Makes an unregistered placeholder with no blob, empty bounds and a zero hash, tagged with
     * the owner as its key.
     */
    final ImageData createEmpty(ImageOwner g) {
        ImageData image = new CachedImage(parent, null, IntRect.empty.copy(), 0L);
        image.setImageKey(g);
        return image;
    }

    final ImageData loadFromBytes(byte[] data) {
        return this.createImage(data, null);
    }
    
    /**
     * Convenience overload that always registers the new image.
     */
    private ImageData createImage(byte[] data, PixelFormats pixels) {
        return this.createImage(data, pixels, true);
    }

    /**
     * Renders the SVG at scale 1 and stores its raw bytes unregistered, with no gzip check and no
     * image key.
     */
    final ImageData fromSvgUnregistered(ImageOwner g) {
        boolean[] rasterized = new boolean[1];
        BufferStream stream = this.renderSvg(g, Float.NaN, Float.NaN, 1.0F, rasterized);
        boolean wasRasterized = rasterized[0];
        return this.createImage(StreamUtils.readAllBytes(stream), null, false);
    }

    /**
     * Built-in resources go through the same buffer and gzip steps as fromStream but are not added
     * to images.
     */
    private CachedImage createUncached(AsyncStream stream) {
        return this.createImage(StreamUtils.readAllBytes(ImageManager.decompressIfGzip(ImageManager.copyToBuffer(stream))), null, false);
    }
    
    /**
     * Central factory: exactly one of data or pixels must be given; bytes win when both are. The
     * result is an existing registered image when the hash lookup finds one with no source,
     * otherwise a new CachedImage that is added to images only when register is true.
     */
    private CachedImage createImage(byte[] data, PixelFormats pixels, boolean register) {
        if (data == null && pixels == null) {
            throw new PortionInUseException("Null image adding");
        }
        if (data != null) {
            int[] offset = new int[1];
            // hasPrefix reports through offset how many leading bytes to drop; for 100 bytes with
            // an 8-byte prefix, the 92 remaining bytes become the image data.
            boolean hasPrefix = BitmapData2.hasPrefix(data, offset);
            int prefixLength = offset[0];
            if (hasPrefix) {
                byte[] trimmed = new byte[data.length - prefixLength];
                SystemArray.copy(SystemArray.wrap(data), prefixLength, SystemArray.wrap(trimmed), 0, trimmed.length);
                data = trimmed;
            }
        }
        // Only pixel input reaches this branch, so pixels is not null here.
        if (data == null) {
            ImageFormat2 format = pixels.getRawFormat();
            // Page-based sources are always saved as BMP, and a warning is issued that the
            // metafile is rasterized.
            if (TypeUtil.isInstance(pixels, PageSource.class)) {
                format = ImageFormat2.getBmp();
                this.warnMetafileRasterized();
            }
            // A RasterBitmap not already in PNG format is saved as BMP when its format is JPEG or
            // BMP, when either tested flag bit is set, or when either side is under 16 pixels;
            // otherwise it keeps its raw format.
            if (TypeUtil.isInstance(pixels, RasterBitmap.class) && StyleGuid.areNotEqual(format.getGuid(), ImageFormat2.getPng().getGuid())) {
                if (StyleGuid.areEqual(format.getGuid(), ImageFormat2.getJpeg().getGuid()) || StyleGuid.areEqual(format.getGuid(), ImageFormat2.getBmp().getGuid())
                        || (pixels.getFlags() & 0x40000) == 262144 || (pixels.getFlags() & 0x10000) == 65536 
                        || pixels.getWidth() < 0x10 || pixels.getHeight() < 0x10) {
                    // save such raster images as BMP
                    format = ImageFormat2.getBmp();
                }
            }
            // The encoded bytes are taken before the buffer is disposed in the finally block.
            BufferStream stream = new BufferStream();
            try {
                pixels.save(stream, format);
                data = stream.toArray();
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }
        // The hash and the byte length drive the lookup; a 40-byte array matches only a registered
        // image with the same hash and 40 bytes.
        long hash = AdaptiveResampler.computeHash(data);
        CachedImage cached = this.findCachedImage(data, hash);
        // A matching image that has a source is not reused, so a new instance is created for the
        // same bytes.
        if (cached != null && cached.getSource() == null) {
            return cached;
        }
        // Byte input keeps zero bounds; only pixel input records its width and height here.
        IntRect bounds = new IntRect(0, 0, 0, 0);
        if (pixels != null) {
            bounds = new IntRect(0, 0, pixels.getWidth(), pixels.getHeight());
        }
        Blob2 blob = parent.getDocumentReader().createBlobFromBytes(data);
        CachedImage image = new CachedImage(parent, blob, hash, bounds.copy());
        if (register) {
            this.addImage(image);
        }
        return image;
    }

    /**
     * Resolves an image path to image data; it returns null for an empty path, on unsupported
     * formats and on failures, reporting a warning for most failures. The cache maps local file
     * paths to loaded images and is also the only source for unrecognised resolver results.
     */
    final ImageData loadImage(String path, Dictionary2<String, ImageData> cache) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        int resolution = 0;
        NamedContent content = new NamedContent(path);
        // Without a resolver the result stays 0, the default file and URL lookup; the resolver may
        // also rewrite content's name or supply data.
        if (parent.getLoadOptions() != null && parent.getLoadOptions().getResourceResolver() != null) {
            resolution = parent.getLoadOptions().getResourceResolver().resolve(content);
        }
        ImageData image;
        // 0 means look the path up locally or online, 1 means use the no-image placeholder, 2
        // means use data the resolver supplied, and any other value means a plain cache lookup.
        switch (resolution) {
            case 0:
                //1. check if this is a local file
                path = content.getName();
                // If getFileName throws, fileUri stays empty, which rules out the local-file
                // branch below.
                String fileUri = "";
                try {
                    fileUri = PathUtils2.getFileName(path);
                } catch (RuntimeException e) {}
                // A bare file name is taken as relative to the document's folder; for a
                // documentName of /docs/main.bin, the path pic.png becomes /docs/pic.png.
                if (!StringUtil.isEmpty(((Presentation2) parent).documentName) && StringUtil.equals(path, fileUri))
                    path = PathUtils2.combine(PathUtils2.getDirectoryName(((Presentation2) parent).documentName), path);
                // The existence check runs on the possibly combined path, so a bare name is looked
                // up next to the document.
                if (!StringUtil.isEmpty(fileUri) && FileUtils.exists(path)) {
                    // PDF and PICT files are refused by extension before any cache lookup or
                    // reading.
                    if (StringUtil.endsWith(StringUtil.toLowerCase(path), ".pdf")
                            || StringUtil.endsWith(StringUtil.toLowerCase(path), ".pict")) {
                        this.warnUnsupportedFormat(path);
                        return null;
                    }
                    // Cache keys are the final, possibly combined, path, matching what
                    // loadFromFile stores.
                    if (cache != null) {
                        if (cache.containsKey(path)) {
                            return cache.get_Item(path);
                        }
                    }
                    return this.loadFromFile(path, cache);

                }
                // Assume web url only if containing colon in a position > 1 i.e. http://x...
                else if (StringUtil.indexOf(path, ':') > 1) {
                    // Only reached when no local file was found; a drive path such as C:\a.png has
                    // its colon at index 1 and falls through to the warning below.
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                        boolean redirect = false;

                        // normally, 3xx is redirect
                        int status = connection.getResponseCode();
                        // Only one redirect is followed, and only for 301, 302 and 303; the
                        // redirected request carries the first response's Set-Cookie value as its
                        // Cookie header.
                        if (status != 200) {
                            if (status == 302 || status == 301 || status == 303)
                                redirect = true;
                        }

                        if (redirect) {

                            // get redirect url from "location" header field
                            String newUrl = connection.getHeaderField("Location");

                            // get the cookie
                            String cookies = connection.getHeaderField("Set-Cookie");

                            // open the new connnection again
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                            connection.setRequestProperty("Cookie", cookies);

                        }

                        try {
                            AsyncStream stream = AsyncStream.fromInputStream(connection.getInputStream());
                            try {
                                byte[] header;
                                BufferStream buffered = null;
                                // A stream that is already a BasicAllocator can supply its bytes
                                // directly; any other stream is copied into a buffer, which is
                                // then reused as the image source.
                                if (stream instanceof BasicAllocator) {
                                    header = ((BasicAllocator) stream).toArray();
                                } else {
                                    buffered = ImageManager.copyToBuffer(stream);
                                    header = buffered.toArray();
                                }
                                // The detected type is checked before the image is built; types 0
                                // and 3 are refused with a format warning.
                                int imageType = BitmapData2.detectType(header);
                                if (header != null)
                                    header = null;
                                if (imageType == 0
                                        || imageType == 3) {
                                    this.warnUnsupportedFormat(path);
                                    return null;
                                }
                                // Either way, the bytes pass through fromStream's gzip check and
                                // are registered via loadFromBytes.
                                return buffered != null ? this.fromStream(buffered) : this.fromAsyncStream(stream);
                            } finally {
                                if (stream != null)
                                    stream.dispose();
                            }
                        } finally {
                            if (connection.getInputStream() != null) {
                                connection.getInputStream().close();
                            }
                            if (connection != null)
                                connection.disconnect();
                        }
                    } catch (final MalformedURLException e) {
                        // Malformed URLs, I/O failures and runtime errors all produce the same
                        // warning and a null result.
                        this.reportWarning(StringUtil.format("Error occured loading online image: {0}", path), 1);
                        CommonUtil.ignoreException(e);
                    } catch (final IOException e) {
                        this.reportWarning(StringUtil.format("Error occured loading online image: {0}", path), 1);
                        CommonUtil.ignoreException(e);
                    } catch (final RuntimeException e) {
                        this.reportWarning(StringUtil.format("Error occured loading online image: {0}", path), 1);
                        CommonUtil.ignoreException(e);
                    }
                    return null;
                }
                // A path that is neither an existing file nor URL-like only produces a warning.
                this.reportWarning(StringUtil.format("Error occured loading image file: {0}", path), 1);
                return null;
            // The placeholder is shared: every call with this result returns the same instance.
            case 1:
                // replace with no image
                return this.getNoImage();
            case 2:
                // the data is user provided
                try {
                    image = null;
                    // Missing or empty supplied data yields null without a warning; only an
                    // exception from fromBytes is reported.
                    if (content.getData() != null && content.getData().length > 0)
                        image = this.fromBytes(content.getData());
                    return image;
                } catch (final RuntimeException ex) {
                    this.reportWarning(
                            StringUtil.format("Error occured loading user provided image data. The path of replaced image: {0}", path), 1);
                    CommonUtil.ignoreException(ex);
                    return null;
                }
            // Unlike case 0, this lookup does not check containsKey first.
            default:
                return (cache != null) ? cache.get_Item(path) : null;
        }
    }
    
    /**
     * Reads the whole file, refuses types 0 and 3, and caches the image under its path only when
     * decoding succeeds, so failed paths are retried on the next call.
     */
    private ImageData loadFromFile(String path, Dictionary2<String, ImageData> cache) {
        try {
            byte[] bytes = FileUtils.readAllBytes(path);
            int imageType = BitmapData2.detectType(bytes);
            if (imageType == 0 || imageType == 3) {
                this.warnUnsupportedFormat(path);
                return null;
            }
            ImageData image;
            // Decoding failures are reported with the GDI+ warning text, while failures reading
            // the file reach the outer handler.
            try {
                image = this.fromBytes(bytes);
            } catch (Exception ex) {
                CommonUtil.ignoreException(ex);
                this.warnGdiError(path);
                return null;
            }
            if (cache != null)
                cache.addItem(path, image);
            return image;
        } catch (final RuntimeException ex) {
            // The outer warning reports the exception message rather than the path.
            this.reportWarning(StringUtil.format("Error occured loading image: {0}", ex.getMessage()), 1);
            return null;
        }
    }

    /**
     * Loads SVG source bytes for a path; only resolver result 0 or no resolver reads anything, and
     * each other outcome, including a missing or empty file, gives null.
     */
    final SvgData loadSvgData(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        int resolution = 0;
        NamedContent content = new NamedContent(path);
        if (parent.getLoadOptions() != null && parent.getLoadOptions().getResourceResolver() != null) {
            resolution = parent.getLoadOptions().getResourceResolver().resolve(content);
        }
        // Unlike loadImage, the resolver's rewritten name is never used; the original path is
        // read.
        switch (resolution) {
            case 1: {
                // no image requested
                return null;
            }
            case 2: {
                // user provided data is not supported for svg
                return null;
            }
            case 0: {
                try {
                    // 1. check if this is a local file
                    SvgData svg = null;
                    byte[] bytes = null;
                    // getFileName keeps only the text after the last separator, used for the
                    // document-relative fallback below.
                    String svgPath = ImageManager.getFileName(path);
                    // The full path is used when it exists and ends in .svg; otherwise a bare .svg
                    // name is looked up beside the document.
                    if (FileUtils.exists(path) && StringUtil.endsWith(StringUtil.toLowerCase(path), ".svg")) {
                        bytes = FileUtils.readAllBytes(path);
                    } else if (!StringUtil.isEmpty(svgPath) && StringUtil.endsWith(StringUtil.toLowerCase(svgPath), ".svg") && !StringUtil.isEmpty(((Presentation2) parent).documentName)) {
                        // This fallback does not check that the file exists; a read failure is
                        // caught below and gives null.
                        bytes = FileUtils.readAllBytes(PathUtils2.combine(PathUtils2.getDirectoryName(((Presentation2) parent).documentName), svgPath));
                    }
                    // A zero-length file gives null rather than an empty SvgData.
                    if (bytes != null && bytes.length > 0) {
                        svg = new SvgData(bytes);
                    }
                    return svg;
                } catch (RuntimeException e) {
                    // invalid data or path
                    return null;
                }
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Warning helpers share severity 1 and forward to reportWarning.
     */
    final void warnMetafileRasterized() {
        this.reportWarning("Input Metafile image will be rasterized due to GDI+ restrictions", 1);
    }
    
    final void warnGdiError(String path) {
        this.reportWarning(StringUtil.format("GDI+ error occured loading image: {0}", path), 1);
    }
    
    final void warnUnsupportedFormat(String path) {
        this.reportWarning(StringUtil.format("Image format is not supported: {0}", path), 1);
    }
    
    /**
     * Builds a ParseException2 and hands it to the warning callback; with no load options or no
     * callback the message is dropped.
     */
    final void reportWarning(String message, int severity) {
        if (!(parent.getLoadOptions() != null && parent.getLoadOptions().getWarningCallback() != null)) {
            return;
        }
        new ParseException2(message, severity).reportTo(parent.getLoadOptions().getWarningCallback());
    }
    
    /**
     * Decompresses the stream if it holds gzip data.
     *
     * @param stream Image data.
     * @return Decompressed or original stream.
     */
    private static BufferStream decompressIfGzip(BufferStream stream) {
        // When the stream starts with the gzip signature, its content is inflated into a new
        // rewound buffer; otherwise the same stream is returned.
        if (ImageManager.isGzip(stream)) {
            // The InflaterStream is disposed after copying; the returned buffer holds its own copy
            // of the inflated bytes.
            InflaterStream zip = new InflaterStream(stream, 1);
            try {
                return ImageManager.copyToBuffer(zip);
            } finally {
                if (zip != null) {
                    zip.dispose();
                }
            }
        }
        return stream;
    }

    /**
     * Copies everything the source yields into memory and rewinds to 0, so the next reader starts
     * at the first byte.
     */
    static BufferStream copyToBuffer(AsyncStream stream) {
        BufferStream buffer = new BufferStream();
        StreamUtils.copyStreamWithBuffer(stream, buffer, StreamUtils.DEFAULT_BUFFER_SIZE);
        buffer.setPosition(0L);
        return buffer;
    }
    
    /**
     * Needs at least two bytes; it reads the next two from the current position and seeks back so
     * later reads see them again.
     */
    private static boolean isGzip(BufferStream stream) {
        if (stream.getLength() >= 2L) {
            int firstByte = stream.readByte();
            int secondByte = stream.readByte();
            stream.seek(-2L, 1);
            return firstByte == 31 && secondByte == (int) 139L;
        }
        return false;
    }
    
    /**
     * Gets a type name.
     */
    static String getFormatName(String name) {
        // Maps a MIME type to a short format name; "image/png" is at index 3 and gives "png", and
        // any name not in FORMAT_NAMES gives "image".
        switch (ImageManager.FORMAT_NAMES.indexOf(name)) {
            case 0: {
                return "bmp";
            }
            case 1: {
                return "emf";
            }
            case 2: {
                return "jpeg";
            }
            case 3: {
                return "png";
            }
            case 4: {
                return "wmf";
            }
            case 5: {
                return "pict";
            }
            case 6: {
                return "gif";
            }
            case 7: {
                return "tiff";
            }
            default: {
                return "image";
            }
        }
    }
    
    /**
     * Gets image file name from path.
     *
     * @param path Image path.
     * @return File name.
     */
    static String getFileName(String path) {
        int length = path.length();
        while (--length >= 0) {
            char charAt = path.charAt(length);
            if (charAt == '\\' || charAt == '/' || charAt == ':') {
                return StringUtil.substring(path, length + 1);
            }
        }
        // A path with no separator is returned whole.
        return path;
    }

    /**
     * Created on first call from a built-in resource; being registered, it is also counted by size
     * and seen in iteration.
     */
    final ImageData getNoImage() {
        if (this.noImage == null) {
            this.noImage = (CachedImage) this.fromAsyncStream(ResourceLoader.openResource("NoImage.emf"));
        }
        
        return this.noImage;
    }
    
    final CachedImage getAudioFrame() {
        if (this.audioFrame == null) {
            // Unlike the other two placeholders, this one stays out of the images list.
            this.audioFrame = this.createUncached(ResourceLoader.openResource("AudioFrame.png"));
        }
        
        return this.audioFrame;
    }
    
    final CachedImage getOleTemplate() {
        if (this.oleTemplate == null) {
            this.oleTemplate = (CachedImage) this.fromAsyncStream(ResourceLoader.openResource("EmbeddedOLE_template.png"));
        }
        
        return this.oleTemplate;
    }

    final ItemList<CachedImage> getCachedImages() {
        return this.cachedImages;
    }
    
    /**
     * Renders an SVG owner to an in-memory stream; g must be an SvgData, since it is cast to one
     * to get the embedded-image helper. The width and height arguments are not read here.
     */
    final BufferStream renderSvg(ImageOwner g, float width, float height, float scale, boolean[] rasterized) {
        if (g == null) {
            throw new ArgumentNullException3("svgImage");
        }
        // The out flag is set before rendering, so callers always see true.
        rasterized[0] = true;
        // Units.pointsPerInch is static shared state, so renders are serialised on the class while
        // it may be changed.
        synchronized (ImageManager.class) {
            double pointsPerInch = Units.pointsPerInch;
            EmbeddedImageLoader helper = ((SvgData) g).getHelper();
            ExternalResourceRenderer renderer = new ExternalResourceRenderer(helper);
            // Scales above 1 render with pointsPerInch set to 96; the finally block restores the
            // previous value even if rendering throws.
            if (scale > 1.0F) {
                Units.pointsPerInch = 96.0;
            }
            try {
                BufferStream output = renderer.renderToStream(g.getSvgContent(), scale);
                return output;
            } finally {
                Units.pointsPerInch = pointsPerInch;
            }
        }
    }

    /**
     * Removes the image from the registered list only; placeholder fields that refer to it are
     * left as they are.
     */
    final void removeImage(ImageData image) {
        this.images.removeItem(image);
    }
    
    /// <summary>
    /// Clears collection.
    /// </summary>
    void clearImages() {
        // Empties the registered list; noImage and oleTemplate keep their instances and are not
        // re-added by their getters.
        this.images.clear();
    }
    
    /**
     * Iterates through collection items.
     *
     * @return Iterator object.
     */
    @Override
    public final EntryCollection<ImageData> iterateImages() {
        // Each call returns a new enumerator over the live list; asCollection and iterator share
        // it.
        return this.images.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray target, int index) {
        this.images.copyTo(target, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The manager itself serves as the lock object for callers that synchronise on the
        // collection.
        return this;
    }

    @Override
    public ItemCollection asCollection() {
        return this.iterateImages();
    }

    @Override
    public Iterator iterator() {
        return this.iterateImages();
    }
}
