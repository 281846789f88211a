/*
 * Represents one TIFF frame as a cached raster image and writes any raster image out as a TIFF IFD
 * followed by its encoded pixel data. Constructors wrap a stream, file or raster image in a
 * RangeList loader and copy the size, palette and metadata from it. Resolution, palette,
 * background and alpha queries are answered from the frame's TiffImageOptions. writeTo works on a
 * cloned set of options and fixes the strip or tile layout. It reserves room for the IFD at the
 * current stream position, encodes pixels after that room through FrameDecoder and StripWriter2,
 * and then seeks back to write the IFD with the real offsets and byte counts. Compression 6 uses a
 * buffering strip writer so the written JPEG stream can be parsed again to place its offset and
 * length tags.
 */
package com.belvovio.viewer.internal.core.api.imaging.formats.tiff;

import com.belvovio.viewer.internal.core.api.imaging.metadata.FrameDetails;
import com.belvovio.viewer.internal.core.api.imaging.formats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.core.api.imaging.formats.tiff.directory.TiffDirectoryEntry;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.ByteArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UInt32ArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.factories.DecoderFactory;
import com.belvovio.viewer.internal.drawing3.internal.factories.EncoderFactory;
import com.belvovio.viewer.internal.drawing3.internal.tagwriting.TagWriter;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.TagProvider;
import com.belvovio.viewer.internal.core.api.imaging.internal.strips.StripSink;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.core.api.imaging.internal.segments.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorBlendTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.RangeList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.Rounding;
import com.belvovio.viewer.internal.c.a.i.internal.frames.FrameAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.records6.ResourceStore;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffTagWriterBase;
import com.belvovio.viewer.internal.tiff3.TiffCodecFactory;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.tiffio.TiffFrameLoader;
import com.belvovio.viewer.internal.tiff3.TiffIfdWriter;
import com.belvovio.viewer.internal.tiff3.TiffRasterDecoder;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.api.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.RawDataSink;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.imaging.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;
import java.util.List;

/**
 * The TIFF frame to create and edit in the API.
 */
public final class TiffFrame2 extends CachedRasterImage {
    
    /**
     * Layout and tag settings for this frame; set to null when managed resources are released,
     * after which the resolution accessors fall back to the base class.
     */
    private TiffImageOptions options;
    private int height;
    private int width;
    /**
     * Frame details whose EXIF and GPS tag arrays saveData passes to writeTo; filled from the
     * source TiffImage2 in initialize.
     */
    private FrameDetails region;
    /**
     * Tag store created from the options in the private constructor; it backs getTagData and
     * setTagData.
     */
    private final ResourceStore tags;
    /**
     * Set only by deepCopy when this frame received its own copy of a TiffFrameLoader, so
     * releaseManagedResources disposes a loader only when this frame owns it.
     */
    private boolean copiedLoader;

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from the specified stream.
     *
     * @param stream The stream containing image data.
     */
    public TiffFrame2(java.io.InputStream stream) {
        // Wraps the java.io stream in a Stream2 and continues through the package-private
        // constructor.
        this(Stream2.fromJava(stream));
    }

    TiffFrame2(Stream2 stream) {
        // Defaults to options built with argument 0.
        this(stream, new TiffImageOptions(0));

    }

    public static TiffFrame2 fromStream(final Stream2 stream) {
        return new TiffFrame2(stream);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from the specified stream and with options.
     *
     * @param stream  The stream containing image data.
     * @param options The image options.
     */
    public TiffFrame2(java.io.InputStream stream, TiffImageOptions options) {
        this(Stream2.fromJava(stream), options);
    }

    TiffFrame2(Stream2 stream, TiffImageOptions options) {
        // The private constructor runs first, so the tag store is built from options before the
        // null check below.
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // The RangeList acts as the data loader; initialize then reads width, height and palette
        // from its source.
        initialize(new RangeList(stream), options);

    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from the specified file.
     *
     * @param fileName The file.
     */
    public TiffFrame2(String fileName) {
        // Uses the same default options as the stream constructor.
        this(fileName, new TiffImageOptions(0));

    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from the specified file.
     *
     * @param fileName The file.
     * @param options  The image options.
     */
    public TiffFrame2(String fileName, TiffImageOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // Same path as the stream constructor, with the RangeList opened from a file name.
        initialize(new RangeList(fileName), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from a raster image.
     *
     * @param image The source raster image.
     */
    public TiffFrame2(RasterImage3 image) {
        this(image, new TiffImageOptions(0));
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class from a raster image with options.
     *
     * @param image   The source raster image.
     * @param options The image options.
     */
    public TiffFrame2(RasterImage3 image, TiffImageOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // The source raster image is wrapped as the loader, so pixels are read from it on demand.
        initialize(new RangeList(image), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with specific options, width and height.
     *
     * @param options The image options.
     * @param width   The image width.
     * @param height  The image height.
     */
    public TiffFrame2(TiffImageOptions options, int width, int height) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // No loader is set here; pixels must be written in later, as deepCopy and copyWithOptions
        // do through ClippedPixelWriter.
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Backs create; a null loader leaves the frame without a data loader, as in the public size
     * constructor.
     */
    private TiffFrame2(TiffImageOptions options, int width, int height, DataLoader loader) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (loader != null) {
            setDataLoader(loader);
        }
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with the specified image options.
     */
    private TiffFrame2(TiffImageOptions options) {
        // Common setup for every constructor: raw data use is switched off and the data cache is a
        // FrameAdapter bound to this frame.
        setUseRawData(false);
        setDataCache(new FrameAdapter(this));
        tags = new ResourceStore(options);
    }



    @Override
    public Color2 getBackgroundColor() {
        verifyAccess(LicenseGuard.callerMethodName());
        // The background color is the options' default template, the same color writeTo blends
        // alpha against when no alpha is stored.
        return getOptions().getDefaultTemplate();
    }


    @Override
    public void setBackgroundColor(Color2 value) {
        // Hands the value to the options' copyTemplateTo before the access check.
        getOptions().copyTemplateTo(value);
        verifyAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public boolean hasAlpha() {
        verifyAccess(LicenseGuard.callerMethodName());
        TiffImageOptions options = getOptions();
        // Alpha is reported only when extra samples exist and alpha storage is not 0; storage 1
        // also makes hasTransparentColor true, so both report true in that case.
        return options.hasExtraSamples() && options.getAlphaStorage() != 0;
    }


    @Override
    public boolean hasTransparentColor() {
        verifyAccess(LicenseGuard.callerMethodName());
        TiffImageOptions options = getOptions();
        return options.hasExtraSamples() ? options.getAlphaStorage() == 1 : false;

    }

    @Override
    public void setTransparentColor(boolean value) {
        // Only the access check runs; the value is not stored and hasTransparentColor stays
        // derived from the options.
        verifyAccess(LicenseGuard.callerMethodName());
    }

    
    @Override
    public XmpMetadata getXmpData() {
        verifyAccess(LicenseGuard.callerMethodName());
        return xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        // Stores the inherited XMP field; writeTo still prefers any XMP data held in the options.
        this.xmpData = value;
        verifyAccess(LicenseGuard.callerMethodName());
    }
    
    @Override
    public int getBitsPerPixel() {
        // Checks disposal before getOptions, which checks it again along with access.
        verifyNotDisposed();
        verifyAccess(LicenseGuard.callerMethodName());
        return getOptions().getBitsPerPixel();
    }
    
    /**
     * Gets the options with which the {@link TiffFrame2} instance was created.
     */
    public TiffImageOptions getOptions() {
        verifyNotDisposed();
        verifyAccess(LicenseGuard.callerMethodName());
        return options;
    }


    @Override
    public int getHeight() {
        // Width and height are plain fields, changed only by constructors, initialize and
        // updateDimensions.
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }


    public FrameDetails getRegion() {
        verifyAccess(LicenseGuard.callerMethodName());
        return region;
    }


    public void setRegion(FrameDetails value) {
        verifyAccess(LicenseGuard.callerMethodName());
        this.region = value;
    }

    @Override
    public double getHorizontalResolution() {
        // The options' X resolution is preferred; the access check and base-class value are
        // reached only when options are gone or hold no X resolution.
        LongRational xRes = null;
        if (options != null) {
            xRes = options.getXResolution();
        }

        if (xRes != null) {
            return xRes.getValueD();
        }
        verifyAccess(LicenseGuard.callerMethodName());
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        if (options != null) {
            // Stored as a LongRational so saved files carry the value in the options; the base
            // class keeps it only once options are released.
            options.setXResolution(LongRational.fromDouble(value));
        } else {
            super.setHorizontalResolution(value);
        }
        verifyAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public double getVerticalResolution() {
        // Same lookup order as getHorizontalResolution, using the Y resolution.
        LongRational yRes = null;
        if (options != null) {
            yRes = options.getYResolution();
        }

        if (yRes != null) {
            return yRes.getValueD();
        }
        verifyAccess(LicenseGuard.callerMethodName());
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        if (options != null) {
            // Mirrors setHorizontalResolution for the vertical axis.
            options.setYResolution(LongRational.fromDouble(value));
        } else {
            super.setVerticalResolution(value);
        }
        verifyAccess(LicenseGuard.callerMethodName());
    }
    
    public List<TiffDirectoryEntry> getTags() {
        // Converts the internal ObjectList to a java.util.List; setTags does the reverse
        // conversion.
        return ObjectList.toJava(getTagData());
    }

    public ObjectList<TiffDirectoryEntry> getTagData() {
        verifyAccess(LicenseGuard.callerMethodName());
        return tags.getResources();
    }

    public void setTags(List<TiffDirectoryEntry> value) {
        setTagData(ObjectList.fromJava(value));
    }

    public void setTagData(ObjectList<TiffDirectoryEntry> value) {
        verifyAccess(LicenseGuard.callerMethodName());
        tags.setResources(value);
    }

    @Override
    public MemoryManager getMemoryManager() {
        // A frame inside a container uses the container's memory manager, which is why
        // setMemoryManager rejects changes in that case.
        return getContainer() != null
                ? getContainer().getMemoryManager()
                : super.getMemoryManager();
    }

    @Override
    public ExportOptions getOriginalOptions() {
        // The options this frame was created with serve as the original export options.
        return getOptions();
    }

    /**
     * Normalizes the resolution horizontally and vertically and resizes the {@link TiffFrame2} instance if necessary.
     */
    public void normalizeResolution() {
        // Reads the two resolution tags from the options; nothing changes unless both exist.
        TiffDataType2 xTag = getOptions().getTag(282);
        TiffDataType2 yTag = getOptions().getTag(283);
        if (xTag != null && yTag != null) {
            LongRational xRes[] = TypeHelper.cast(xTag.getValue(), LongRational[].class);
            LongRational yRes[] = TypeHelper.cast(yTag.getValue(), LongRational[].class);
            LongRational xRational = xRes[0];
            LongRational yRational = yRes[0];

            // Numerators and denominators are compared as unsigned 32-bit values, so 300/1 and
            // 600/2 count as different and lead to a resize with factor 1.
            if ((xRational.getNominator() & 0xffffffffL) != (yRational.getNominator() & 0xffffffffL)
                    || (xRational.getDenominator() & 0xffffffffL) != (yRational.getDenominator() & 0xffffffffL)) {
                // The smaller resolution axis is stretched. Example: X 300/1 and Y 150/1 give
                // factor 2, height 100 becomes 200, and Y takes 300/1.
                if (xRational.getValue() > yRational.getValue()) {
                    double factor = xRational.getValueD() / yRational.getValueD();
                    int scaledHeight = TypeHelper.castToInt32(height * factor);
                    // Resizes with interpolation type 6 before the rational arrays are updated,
                    // then marks the frame modified.
                    resize(width, scaledHeight, 6);
                    yRes[0] = new LongRational(xRational.getNominator(), xRational.getDenominator());
                } else {
                    // Mirror case: when Y is larger or equal, the width is scaled by Y/X and X
                    // takes Y's fraction.
                    double factor = yRational.getValueD() / xRational.getValueD();
                    int scaledWidth = TypeHelper.castToInt32(width * factor);
                    resize(scaledWidth, height, 6);
                    xRes[0] = new LongRational(yRational.getNominator(), yRational.getDenominator());
                }
                markModified(true);
            }
        }

        verifyAccess(LicenseGuard.callerMethodName());
    }

    /**
     * Creates a new {@link TiffFrame2} from the specified frame with cloned options and the same size.
     *
     * @param other The source frame.
     */
    public static TiffFrame2 deepCopy(TiffFrame2 other) {
        // Copies options, size, memory manager, usage counter, loader or pixels, and XMP data into
        // a new frame.
        if (other == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        // A deep clone of the options lets the copy change tags without affecting the source
        // frame.
        TiffImageOptions options = TypeHelper.tryCast(other.getOptions().deepClone(), TiffImageOptions.class);
        TiffFrame2 result = new TiffFrame2(options, other.width, other.height);
        result.setMemoryManager(other.getMemoryManager(), false);
        result.setTextBlock(other.textBlock);

        // A TiffFrameLoader is copied and rebound to the new frame, which then owns it; any other
        // loader is shared as is; without a loader the pixels are rendered into the copy.
        TiffFrameLoader dataLoader =
                TypeHelper.tryCast(other.getDataLoader(), TiffFrameLoader.class);
        if (dataLoader != null) {
            TiffFrameLoader copy = dataLoader.copy();
            copy.setImage(result);
            result.setDataLoader(copy);
            result.copiedLoader = true;
        } else if (other.getDataLoader() != null) {
            result.setDataLoader(other.getDataLoader());
        } else {
            // Loads every ARGB pixel of the source and writes it into result through a clipping
            // writer.
            other.loadPartialArgb32Pixels(other.getBounds(), new ClippedPixelWriter(result));
        }

        if (other.xmpData != null) {
            // XMP metadata is deep-copied so edits on one frame do not show on the other.
            result.xmpData = other.xmpData.deepCopy();
        }

        other.verifyAccess(LicenseGuard.callerMethodName());
        // Runs last so the usage counters of both frames are merged after the copy.
        result.copyInfo(other);

        return result;
    }

    /**
     * Creates a {@link TiffFrame2} instance from an existing one and with new options.
     *
     * @param other   The source {@link TiffFrame2} instance.
     * @param options The new options.
     */
    public static TiffFrame2 copyWithOptions(TiffFrame2 other, TiffImageOptions options) {
        // Unlike deepCopy, no loader is shared: the pixels are always rendered into the new frame,
        // whose layout comes from the new options.
        if (other == null) {
            throw new ArgumentNullException("tiffFrame");
        } else if (options == null) {
            throw new ArgumentNullException("options");
        }

        TiffFrame2 result = new TiffFrame2(options, other.width, other.height);
        result.setMemoryManager(other.getMemoryManager(), false);
        result.setTextBlock(other.textBlock);
        other.loadPartialArgb32Pixels(other.getBounds(), new ClippedPixelWriter(result));
        other.verifyAccess(LicenseGuard.callerMethodName());
        result.copyInfo(other);
        return result;
    }


    public void disposeResources() {
        // Gives a TiffFrameLoader its own deep clone of the options so it no longer depends on
        // this frame's options object.
        TiffFrameLoader dataLoader =
                TypeHelper.tryCast(getDataLoader(), TiffFrameLoader.class);
        if (dataLoader != null) {
            dataLoader.setDataOptions(
                    TypeHelper.tryCast(getOptions().deepClone(), TiffImageOptions.class));
        }
    }

    public static TiffFrame2 create(TiffImageOptions options, int width, int height, DataLoader loader) {
        // Static factory around the private constructor that can attach a loader.
        return new TiffFrame2(options, width, height, loader);
    }

    /**
     * Writes the specified image to a TIFF IFD stream.
     *
     * @param frame     The raster image to write.
     * @param target    The target stream.
     * @param seekable  A value indicating whether the target stream supports seeking.
     * @param options   The image options for this operation.
     * @param region    The frame region.
     * @param xmpData   The XMP metadata.
     * @param destRect  The bounds of the region to save.
     */
    public static void writeTo(RasterImage3 frame, TiffStreamWriter2 target, boolean seekable, TiffImageOptions options,
            FrameDetails region, XmpMetadata xmpData, Rectangle2 destRect) {
        // Clones the options under a lock on the caller's object, so the caller's options are
        // never changed and concurrent writers get a consistent snapshot; the clone is disposed in
        // the outer finally.
        TiffImageOptions options2;
        synchronized (options) {
            options2 = (TiffImageOptions) options.deepClone();
        }

        try {
            options2.validate();
            // An empty target rectangle means the whole frame.
            if (destRect.isEmpty()) {
                destRect = frame.getBounds();
            }
            long width = destRect.getWidth();
            options2.setImageWidth(width);
            long height = destRect.getHeight();
            options2.setImageLength(height);
            long value;
            boolean isTiled = options2.isTiled();
            // Tile sizes of 0 fall back to the full image size; offset and byte count arrays start
            // as single zero placeholders.
            if (isTiled) {
                value = options2.getTileWidth();
                options2.setTileWidth((value & 0xffffffffL) > 0 ? value : width);
                value = options2.getTileLength();
                options2.setTileLength((value & 0xffffffffL) > 0 ? value : height);
                options2.setTileOffsets(new long[]{0});
                options2.setTileByteCounts(new long[]{0});
            } else {
                value = options2.getRowsPerStrip();
                // A rows-per-strip value of 0, or one above the height, becomes the height.
                // Example: height 50 with 64 rows per strip gives one strip of 50 rows.
                boolean strict = (value & 0xffffffffL) <= 0
                        || (value & 0xffffffffL) > (height & 0xffffffffL);
                options2.setRowsPerStrip(strict ? height : value);
                options2.setStripByteCounts(new long[]{0});
                options2.setStripOffsets(new long[]{0});
            }

            // Compression-specific layout fixes: 7 keeps the layout unless the frame is an
            // evaluation frame, while 6 always forces a single strip or tile.
            switch (options2.getCompression()) {
                case 7:
                    if (EvaluationWatermark.isEvaluation(frame)) {
                        if (isTiled) {
                            options2.setTileWidth(width);
                            options2.setTileLength(height);
                        } else {
                            options2.setRowsPerStrip(height);
                        }
                    }

                    // When no subsampling tag is present, photometric 6 gets 2x2 subsampling and
                    // every other photometric 1x1.
                    if (!options2.isTagPresent(530)) {
                        options2.setYCbCrSubsampling(options2.getPhotometric() == 6 ? new int[]{2, 2} : new int[]{1, 1});
                    }
                    break;

                case 6:
                    if (isTiled) {
                        options2.setTileWidth(width);
                        options2.setTileLength(height);
                    } else {
                        options2.setRowsPerStrip(height);
                    }

                    // Placeholder JPEG offset and length tags holding 0 are added now so the IFD
                    // size computed below counts them; their real values are filled in after
                    // encoding.
                    UInt32ArrayTag jpegOffsets = new UInt32ArrayTag(513);
                    jpegOffsets.setValues(new long[]{0});
                    options2.addTag(jpegOffsets);
                    UInt32ArrayTag jpegLengths = new UInt32ArrayTag(514);
                    jpegLengths.setValues(new long[]{0});
                    options2.addTag(jpegLengths);
                    break;
            }

            // For other compressions, photometric 6 without a subsampling tag still gets 2x2
            // subsampling.
            if (options2.getPhotometric() == 6) {
                if (!options2.isTagPresent(530)) {
                    options2.setYCbCrSubsampling(new int[]{2, 2});
                }
            }

            TagProvider encoder = EncoderFactory.create(options2);
            TiffTagWriterBase decoder = DecoderFactory.create(options2, frame, destRect.copy());
            TagWriter tagWriter = new TagWriter(decoder, encoder, true);
            // The tag writer passes the prepared options through the encoder and decoder; the
            // options' tags are then replaced by the list the decoder collected.
            tagWriter.writeTags(options2);
            options2.setTags(decoder.collectTags(false));

            TiffDataType2[] exifTags = null;
            TiffDataType2[] gpsTags = null;

            if (region != null) {
                exifTags = region.getExifTags();
                gpsTags = region.getGpsTags();
            }

            TiffDataType2[] otherTags = null;

            // XMP data held in the options overrides the xmpData argument.
            if (options2.getXmpData() != null) {
                xmpData = options2.getXmpData();
            }

            if (xmpData != null) {
                // The XMP XML is stored UTF-8 encoded as a byte array tag, passed to the IFD
                // writer alongside the EXIF and GPS tags.
                ByteArrayTag xmpTag = new ByteArrayTag(700);
                String xml = xmpData.toXml();
                xmpTag.setData(Encoding2.getUtf8().getBytes(xml));
                otherTags = new TiffDataType2[]{xmpTag};
            }

            TiffIfdWriter ifdWriter = new TiffIfdWriter(options2.getTags(), exifTags, gpsTags, otherTags, options2.isLegacyMode());
            // The IFD is placed at the current position; pixel data starts right after the space
            // it needs. Addition binds tighter than the mask, so the sum itself is masked to 32
            // bits.
            long offset = target.getPosition();
            long ifdSize = ifdWriter.computeSize(target);
            FrameDecoder decoder1 = createDecoder(options2, offset + ifdSize & 0xffffffffL, target, destRect.getWidth(), destRect.getHeight(), frame.getMemoryManager(), frame.textBlock);

            try {
                // Only the overlap of the target rectangle and the frame is loaded; with no
                // overlap nothing is encoded, but pending data is still flushed.
                Rectangle2 intersectRect = Rectangle2.intersect(destRect, frame.getBounds());
                IntInterlacedProcessor colorConverter = new IntInterlacedProcessor(frame, destRect, decoder1, frame.getPalette(), true);

                try {
                    if (intersectRect.getWidth() > 0 && intersectRect.getHeight() > 0) {
                        // The raw path is taken only when the frame offers raw data, is set to use
                        // it, the output photometric is 5 and the raw format is one of the two
                        // CMYK formats.
                        if (frame.isRawDataAvailable()
                                && frame.getUseRawData()
                                && options2.getPhotometric() == 5
                                && frame.getRawDataFormat() != null
                                && (PixelFormat2.areEqual(frame.getRawDataFormat(), PixelFormat2.getCmyk5())
                                        || PixelFormat2.areEqual(frame.getRawDataFormat(), PixelFormat2.getCmyk()))) {
                            // Raw data is requested as CMYK whichever of the two CMYK source
                            // formats is present.
                            RawDataSettings2 rawDataSettings = new RawDataSettings2();
                            rawDataSettings.setPixelDataFormat(PixelFormat2.getCmyk());
                            // Line size is channels times clipped width. Example: 4 channels and
                            // width 100 give 400 bytes.
                            rawDataSettings.setLineSize(rawDataSettings.getPixelDataFormat().getChannelsCount() * intersectRect.getWidth());
                            // Raw bytes go straight to the frame decoder's byte raster path,
                            // skipping ARGB conversion.
                            RawDataProcessor sink = new RawDataProcessor(decoder1, rawDataSettings);
                            frame.loadRawData(intersectRect.copy(), rawDataSettings, sink);
                        } else {
                            ChartRootContext sink = colorConverter;
                            // Sinks are stacked: a transparent color is first replaced by the
                            // background color, then alpha is blended when the output stores none.
                            if (frame.hasTransparentColor()) {
                                sink = new ReplaceColorTransform(
                                        frame.getTransparentColor().toArgb(),
                                        frame.getBackgroundColor().toArgb(),
                                        sink);
                            }

                            if (frame.hasAlpha() && options2.getAlphaStorage() == 0) {
                                // With no alpha storage in the output, semi-transparent pixels are
                                // blended against the options' default template.
                                sink = new ColorBlendTransform(options2.getDefaultTemplate().toArgb(), sink);
                            }

                            frame.loadPixelsWithProcessor(intersectRect, sink, true);
                        }
                    }

                    // Pending rows are flushed before closing so the last strip reaches the
                    // stream.
                    colorConverter.flushPending();
                } finally {
                    colorConverter.close();
                }

                ObjectList<TiffDataType2> modifications = new ObjectList<>();

                // After encoding, the real offsets and byte counts from the strip writer replace
                // the placeholders and the affected tags are collected for the IFD writer.
                if (isTiled) {
                    options2.setTileByteCounts(decoder1.getByteCounts());
                    options2.setTileOffsets(decoder1.getStripOffsets());
                    modifications.addItem(options2.getTag(322));
                    modifications.addItem(options2.getTag(323));
                    modifications.addItem(options2.getTag(325));
                    modifications.addItem(options2.getTag(324));
                } else {
                    options2.setStripByteCounts(decoder1.getByteCounts());
                    options2.setStripOffsets(decoder1.getStripOffsets());
                    // Rows per strip is re-read from the strip writer, which replaces 0 with the
                    // height.
                    options2.setRowsPerStrip(decoder1.getStrips().getRowsPerStrip());
                    modifications.addItem(options2.getTag(278));
                    modifications.addItem(options2.getTag(279));
                    modifications.addItem(options2.getTag(273));
                }

                if (options2.getPhotometric() == 5 && options2.isTagPresent(317)) {
                    UShortArrayTag inksetTag
                            = TypeHelper.tryCast(options2.getTag(317), UShortArrayTag.class);
                    // The first ink set value is forced to 1 before the tag is handed to the IFD
                    // writer.
                    inksetTag.getValues()[0] = 1;
                    modifications.addItem(inksetTag);
                }

                // For compression 6 the JPEG offset is the start of the pixel data right after the
                // IFD.
                if (options2.getCompression() == 6) {
                    long jpegOffset = offset + ifdSize & 0xffffffffL;
                    UInt32ArrayTag jpegOffsets = TypeHelper.tryCast(options2.getTag(513), UInt32ArrayTag.class);
                    if (jpegOffsets != null && jpegOffsets.getValues() != null) {
                        jpegOffsets.getValues()[0] = jpegOffset & 0xffffffffL;
                    }

                    UInt32ArrayTag jpegLengths = TypeHelper.tryCast(options2.getTag(514), UInt32ArrayTag.class);

                    if (jpegLengths != null && jpegLengths.getValues() != null) {
                        // Length equals the adjusted first strip offset minus the JPEG offset plus
                        // the adjusted byte count. Example: data at 1000, 5000 bytes written,
                        // internal offset 600: offset 1600, count 4400, length 1600 - 1000 + 4400
                        // = 5000.
                        jpegLengths.getValues()[0] =
                                (decoder1.getStripOffsets()[0] - TypeHelper.unbox(Long.valueOf(jpegOffset), 10)
                                        + decoder1.getByteCounts()[0]) & 0xffffffffL;
                    }

                    modifications.addItem(jpegOffsets);
                    modifications.addItem(jpegLengths);
                }

                ifdWriter.replaceTags(modifications);
                // The strip writer's final position, the end of the pixel data, is handed to the
                // IFD writer.
                long ifdOffset = decoder1.getStrips().getPosition();

                synchronized (target.getSyncRoot()) {
                    // Seeks back to the reserved start and writes the IFD under the stream's lock,
                    // since the strip writers also lock on it while writing.
                    target.setPosition(offset);
                    ifdWriter.writeTo(target, ifdOffset, seekable);
                }
            } finally {
                // Disposes the decoder, and with it the codec, even when encoding fails.
                decoder1.dispose();
            }
        } finally {
            options2.dispose();
        }
    }


    @Override
    public void setMemoryManager(MemoryManager value, boolean desinationNotEmpty) {
        // Frames inside a container must share the container's memory manager, so setting one
        // throws NotSupportedException.
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        } else {
            super.setMemoryManager(value, desinationNotEmpty);
        }
    }


    @Override
    public Palette getPaletteCore() {
        // Falls back to the options' palette only when the base class has none.
        if ((super.getPaletteCore() == null) && (getOptions() != null)) {
            return getOptions().getPalette();
        }
        return super.getPaletteCore();
    }


    @Override
    public boolean trySetPalette(Palette value) {
        // When the base class refuses the palette, the options take it, but only if they already
        // hold a palette.
        boolean result = super.trySetPalette(value);
        if (!result) {
            TiffImageOptions options = getOptions();
            result = options.getPalette() != null;
            if (result) {
                options.setPalette(value);
            }
        }
        return result;
    }


    @Override
    protected void releaseManagedResources() {
        // Options are dropped first; the loader is disposed only when deepCopy gave this frame its
        // own copy, never when it is shared.
        options = null;
        if (copiedLoader) {
            TiffFrameLoader dataLoader
                    = TypeHelper
                            .tryCast(getDataLoader(), TiffFrameLoader.class);
            if (dataLoader != null) {
                dataLoader.dispose();
            }
        }
        super.releaseManagedResources();
    }


    @Override
    protected void saveData(Stream2 stream) {
        verifyNotDisposed();
        TiffImage2 container = TypeHelper.tryCast(getContainer(), TiffImage2.class);
        // Without a TiffImage2 container a fixed default byte order is used; otherwise the
        // container's.
        int byteOrder = container == null ? 18761 : container.getByteOrder2();
        // The last writer argument is true only when the container's runtime type is not
        // TiffImage2 itself.
        RuntimeType runtime = container == null ?
                TypeHelper.typeOf(TiffImage2.class) : TypeNames.getType(container);
        // The stream is wrapped in an OffsetStream that is disposed after writing, even on
        // failure.
        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            // Saves the whole frame with its own options, region and XMP; the stream is marked
            // seekable.
            writeTo(
                    this,
                    DataAccessFactory.createWriterVariant(
                            offsetStream,
                            byteOrder,
                            runtime != TypeHelper.typeOf(TiffImage2.class)),
                    true,
                    options,
                    region,
                    xmpData,
                    getBounds());
        } finally {
            offsetStream.dispose();
        }
    }


    @Override
    public void resize(int newWidth, int newHeight, int interpolationType) {
        try {
            // Runs under syncRoot: a loader resizes itself, otherwise pixels are resized and
            // cached here; the frame is marked modified either way and the resizing flag is set
            // even on failure.
            synchronized (syncRoot) {
                try {
                    RasterCache loader = getLoader();
                    if (loader != null) {
                        loader.resize(newWidth, newHeight, interpolationType);
                    } else {
                        resizeAndCache(newWidth, newHeight, interpolationType);
                        verifyAccess(LicenseGuard.callerMethodName());
                    }
                    markModified(true);
                } finally {
                    markModified(true);
                }
            }
        } finally {
            setResizing(true);
        }
    }


    @Override
    public void rotate(float angle, boolean expand, Color2 backColor) {
        // Delegates to the loader when one exists, otherwise rotates the cached pixels.
        RasterCache loader = getLoader();
        if (loader != null) {
            loader.rotate(angle, expand, backColor);
        } else {
            rotateCore(angle, expand, backColor, false);
        }
    }


    @Override
    public void crop(Rectangle2 bounds) {
        // With a loader the crop is delegated; otherwise only the rectangle size check runs.
        if (getLoader() != null) {
            getLoader().crop(bounds.copy());
        } else {
            checkRectangleSize(bounds.copy());
        }
    }


    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Keeps the width and height fields, which getWidth and getHeight return, in step with
        // geometry changes.
        this.width = newWidth;
        this.height = newHeight;
        markModified(true);
    }

    /**
     * Stores the loader and options and copies size and palette from the loader source; a
     * TiffImage2 source also supplies the active frame details, XMP data and usage counter.
     */
    private void initialize(RangeList loader, TiffImageOptions options) {
        setDataLoader(loader);
        this.options = options;
        this.width = loader.getSource().getWidth();
        this.height = loader.getSource().getHeight();
        setPalette(loader.getSource().getPalette());

        TiffImage2 image = TypeHelper.tryCast(loader.getSource(), TiffImage2.class);
        if (image != null) {
            this.region = image.getActiveFrameDetails();
            xmpData = image.getXmpData();
            setTextBlock(image.textBlock);
        }
    }

    private static FrameDecoder createDecoder(TiffImageOptions options, long ifdEndOffset, TiffStreamWriter2 stream, int width, int height, MemoryManager memoryManager, UsageCounter counter) {
        // Compression 6 needs the JPEG-aware decoder that adjusts the first strip offset and byte
        // count.
        if (options.getCompression() == 6) {
            return new OldJpegFrame(options, ifdEndOffset, stream, width, height, memoryManager, counter);
        }
        return new FrameDecoder(options, ifdEndOffset, stream, width, height, memoryManager, counter);
    }

    private void copyInfo(TiffFrame2 other) {
        // Merges the source's usage counter into this one; when the merge reports false, the
        // source's counter is taken instead.
        if (!UsageCounter.merge(textBlock, other.textBlock)) {
            this.textBlock = other.textBlock;
        }
    }

    /**
     * Frame decoder for compression 6 that hides an internal offset, read from the written JPEG
     * stream, inside the first strip offset and byte count.
     */
    private static class OldJpegFrame extends FrameDecoder {

        /**
         * The offset is -1 until a JPEG table is found; the flag stops further parsing once it is
         * set.
         */
        private boolean decoded = false;
        private int jpegOffset = DEFAULT_OFFSET;
        private static final int DEFAULT_OFFSET = -1;

        public OldJpegFrame(TiffImageOptions options, long ifdEndOffset, TiffStreamWriter2 stream, int width, int height, MemoryManager memoryManager, UsageCounter textBlock) {
            super(options, ifdEndOffset, stream, width, height, memoryManager, textBlock);
            // More than one tile is rejected. writeTo sets the tile size to the image size for
            // compression 6, so the count there is 1; 256x256 with 128x128 tiles would give 4 and
            // throw.
            if (options.isTiled() && Rounding.ceilDivCount2D(width,
                    height,
                    options.getTileWidth() & 0xffffffffL,
                    options.getTileLength() & 0xffffffffL) > 1) {
                throw new NotSupportedException("Multitile TIFF with OJpeg compression is not currently supported.");
            }
        }


        @Override
        public long[] getStripOffsets() {
            // Works on a copy so the strip writer's own array stays unshifted.
            long[] values = getStrips().getStripOffsets();
            long[] result = new long[values.length];
            System.arraycopy(values, 0, result, 0, result.length);
            // The first offset moves forward by the JPEG offset, masked to 32 bits.
            result[0] = (result[0] + getJpegOffset()) & 0xffffffffL;
            return result;
        }


        @Override
        public long[] getByteCounts() {
            // The first byte count shrinks by the same amount the offset grew, so offset plus
            // count still ends where the data ends.
            long[] values = getStrips().getStripByteCounts();
            long[] result = new long[values.length];
            System.arraycopy(values, 0, result, 0, result.length);
            result[0] = (result[0] - getJpegOffset()) & 0xffffffffL;
            return result;
        }

        private int getJpegOffset() {
            // Parses once a table is found; if none is found the offset stays -1 and the next call
            // parses again.
            if (!decoded) {
                try {
                    // Only the buffering writer keeps a copy of the written bytes, so any other
                    // writer leaves the offset at -1.
                    BufferedStripWriter stripWriter = TypeHelper.tryCast(getStrips(), BufferedStripWriter.class);
                    if (stripWriter != null) {
                        JpegLoader2 loader = new JpegLoader2();
                        // Rewinds the buffer so the JPEG loader reads from its first byte.
                        stripWriter.getBuffer().setPosition(0);
                        OffsetStream headerStream = null;
                        try {
                            headerStream = new OffsetStream(stripWriter.getBuffer());
                            JpegImage image = (JpegImage) loader.load(headerStream, null);
                            try {
                                // The first item of the table record found for this marker becomes
                                // the offset.
                                ArrayRecord qTables = JpegLoader2.findTable((byte) -38, loader.getTables());
                                if (qTables != null && qTables.getLength() != 0) {
                                    jpegOffset = qTables.getItem(0);
                                    decoded = true;
                                }
                            } finally {
                                // The parsed image is only needed for its tables and is disposed
                                // right away; the header stream is released afterwards.
                                image.dispose();
                            }
                        } finally {
                            StreamCache.releaseStream(headerStream);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Runtime failures while parsing are rethrown as ImagingException with the
                    // cause attached.
                    throw new ImagingException("Failed to load JPEG image with old-style compression", ex);
                }
            }
            return jpegOffset;
        }
    }

    /**
     * Sink for IntInterlacedProcessor and RawDataProcessor that encodes pixel rectangles with the
     * TIFF codec and sends the output to the strip writer.
     */
    private static class FrameDecoder extends DisposableObject2 implements ChartRootContext {

        private final StripWriter2 strips;
        private TiffRasterDecoder decoder;
        private RawDataSettings2 rawData;

        public FrameDecoder(TiffImageOptions options, long offset, TiffStreamWriter2 stream, int width, int height, MemoryManager memoryManager, UsageCounter textBlock) {
            // The codec is created from the options and frame size; its tile rows and fill order
            // then configure the strip writer.
            decoder = TiffCodecFactory.createDecoder(options, width, height, memoryManager, textBlock);
            long rowsPerStrip = options.getRowsPerStrip();
            // Fill order 2 switches on TiffColorConverter processing in the strip writer.
            strips = StripWriter2.createStripWriter(options, stream, offset, decoder.getTileRows() & 0xffffffffL, rowsPerStrip, decoder.getMetadata().getFillOrder() == 2);
        }

        public long[] getStripOffsets() {
            return strips.getStripOffsets();
        }

        public long[] getByteCounts() {
            return strips.getStripByteCounts();
        }

        public StripWriter2 getStrips() {
            return strips;
        }

        public RawDataSettings2 getRawData() {
            return rawData;
        }

        public void setRawData(RawDataSettings2 rawData) {
            this.rawData = rawData;

        }

        @Override
        public void process(Rectangle2 destRect, int[] pixels, Point2 srcRowOffset, Point2 srcColumnOffset) {
            try {
                // Encodes ARGB pixels for the rectangle; running out of memory is turned into an
                // ImagingException.
                decoder.readIntRaster(pixels, destRect, strips);
            } catch (OutOfMemoryError ex) {
                throw new ImagingException("Fatal error", ex);
            }
        }

        public void processRaw(Rectangle2 destRect, byte[] pixels, RawDataSettings2 rawData) {
            try {
                // Byte path for raw CMYK data, with the raw layout passed through to the codec.
                decoder.readByteRaster(pixels, destRect, strips, rawData);
            } catch (OutOfMemoryError ex) {
                throw new ImagingException("Fatal error", ex);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the codec once and clears it so a second release does nothing.
            if (decoder != null) {
                decoder.dispose();
                decoder = null;
            }
            super.releaseManagedResources();

        }
    }

    /**
     * Writes encoded bytes to the output at a running position and records the offset and byte
     * count of each strip or tile.
     */
    private static class StripWriter2 implements StripSink {

        private final TiffStreamWriter2 output;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long tileRows;
        private final boolean applyPredictor;

        /**
         * Running state: next write position, rows finished, current strip index and bytes in the
         * current strip.
         */
        private long position;
        private long rowCount;
        private long stripIndex;
        private long stripBytes;

        public StripWriter2(TiffImageOptions options, TiffStreamWriter2 output, long position, long height, long rowsPerStrip, boolean reverseBitOrder) {
            this.applyPredictor = reverseBitOrder;
            this.output = output;
            this.position = position;
            long numStrips;
            // Tiled output counts tiles across times tiles down. Example: 300x200 with 128x128
            // tiles gives 3 x 2 = 6.
            if (options.isTiled()) {
                this.rowsPerStrip = options.getTileLength();
                numStrips = (Rounding.ceilDiv(options.getImageWidth() & 0xffffffffL, options.getTileWidth() & 0xffffffffL)
                        * Rounding.ceilDiv(options.getImageLength() & 0xffffffffL, options.getTileLength() & 0xffffffffL)) & 0xffffffffL;
            } else {
                // Zero rows per strip means one strip covering the height.
                this.rowsPerStrip = (rowsPerStrip & 0xffffffffL) == 0L ? height : rowsPerStrip;
                // Strip count is the height divided by rows per strip, rounded up. Example: height
                // 100 and 32 rows give 3, plus 1 for the remainder, so 4.
                numStrips = ((height & 0xffffffffL) / (this.rowsPerStrip & 0xffffffffL)) & 0xffffffffL;
                if (((height & 0xffffffffL) % (this.rowsPerStrip & 0xffffffffL) & 0xffffffffL) != 0L) {
                    numStrips += 1L;
                }
            }
            // Planar configuration 1 keeps the count; any other value needs one set per sample, so
            // 4 strips and 3 samples give 12 entries.
            long stripCounts = options.getPlanarConfiguration() == 1
                    ? numStrips : ((numStrips & 0xffffffffL) * (options.getSamplesPerPixel() & 0xffff)) & 0xffffffffL;
            stripOffsets = new long[(int) (stripCounts & 0xffffffffL)];
            stripByteCounts = new long[(int) (stripCounts & 0xffffffffL)];
            // The first strip starts at the given position; later offsets are filled in by
            // finishRows.
            getStripOffsets()[0] = TypeHelper.unbox(Long.valueOf(position), 10);
            // Untiled output uses the full height here, so only the rows-per-strip test closes
            // strips.
            this.tileRows = options.isTiled() ? Rounding.roundUpSize(height & 0xffffffffL, options.getTileLength() & 0xffffffffL) & 0xffffffffL : height;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getPosition() {
            return position;
        }

        public static StripWriter2 createStripWriter(TiffImageOptions options, TiffStreamWriter2 output, long position, long height, long rowsPerStrip, boolean reverseBitOrder) {
            // Compression 6 needs the buffering variant so the encoded JPEG can be parsed again
            // afterwards.
            if (options.getCompression() == 6) {
                return new BufferedStripWriter(options, output, position, height, rowsPerStrip, reverseBitOrder);
            }
            return new StripWriter2(options, output, position, height, rowsPerStrip, reverseBitOrder);

        }

        @Override
        public void processBuffer(byte[] buffer, int end) {
            // With the flag set, bytes pass through TiffColorConverter before they are written.
            if (applyPredictor) {
                TiffColorConverter.applyPredictor(buffer, 0, end);
            }
            // Position and write happen under the output's lock because several writers and the
            // IFD write share the stream.
            synchronized (output.getSyncRoot()) {
                output.setPosition(position);
                output.write(buffer, 0, end);
            }
            // Position and strip byte count are kept as unsigned 32-bit values.
            position = (position + end) & 0xffffffffL;
            stripBytes = (stripBytes & 0xffffffffL) + (long) (end & 0xffffffffL) & 0xffffffffL;
        }

        @Override
        public void appendData(MemoryStream2 stripBuffer) {
            // The whole strip buffer length is taken as an int.
            int stripLength = (int) stripBuffer.getLength();
            if (applyPredictor) {
                // When processing is needed the buffer is copied into an array first, since the
                // bytes are changed before writing.
                byte[] buffer = new byte[stripLength];
                stripBuffer.read(buffer, 0, stripLength);
                TiffColorConverter.applyPredictor(buffer, 0, stripLength);
                synchronized (output.getSyncRoot()) {
                    output.setPosition(getPosition());
                    output.write(buffer, 0, stripLength);
                }
            } else {
                synchronized (output.getSyncRoot()) {
                    output.setPosition(position);
                    output.writeTo(stripBuffer);
                }
            }
            position += stripLength;
            stripBytes = (stripBytes & 0xffffffffL) + (long) (stripLength & 0xffffffffL) & 0xffffffffL;
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }

        @Override
        public void finishRows(final int rows) {
            rowCount = (rowCount & 0xffffffffL) + (rows & 0xffffffffL) & 0xffffffffL;
            // A strip ends when the row count reaches a multiple of rows per strip or of the tile
            // rows. Example: 32 rows per strip, height 100: strips close at 32, 64, 96 and 100.
            if (((rowCount & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) & 0xffffffffL) == 0L
                    || ((rowCount & 0xffffffffL) % (tileRows & 0xffffffffL) & 0xffffffffL) == 0L) {
                stripByteCounts[(int) (stripIndex++)] = stripBytes;
                // The next strip starts at the current position; after the last strip there is no
                // slot left, so nothing is written.
                if ((stripIndex & 0xffffffffL) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = position;
                }
                stripBytes = 0;
            }
        }
    }

    /**
     * Strip writer that also keeps every byte it writes in memory, which OldJpegFrame reads to
     * find the JPEG offset.
     */
    private static class BufferedStripWriter extends StripWriter2 implements Comparison {

        private final MemoryStream2 buffer = new MemoryStream2();

        public BufferedStripWriter(TiffImageOptions options, TiffStreamWriter2 output, long position, long height, long rowsPerStrip, boolean reverseBitOrder) {
            super(options, output, position, height, rowsPerStrip, reverseBitOrder);
        }

        public Stream2 getBuffer() {
            return buffer;
        }

        @Override
        public void processBuffer(byte[] buffer, int end) {
            // The output is written first, then the same bytes are appended to the in-memory copy.
            super.processBuffer(buffer, end);
            this.buffer.write(buffer, 0, end);
        }

        @Override
        public void appendData(MemoryStream2 stripBuffer) {
            // Writes the strip to the output first, then copies the strip buffer into the
            // in-memory copy.
            super.appendData(stripBuffer);
            stripBuffer.writeTo(buffer);
        }
    }

    /**
     * Sink for frame.loadRawData on the CMYK path of writeTo; it hands raw bytes to the frame
     * decoder using the layout given at construction.
     */
    private static class RawDataProcessor implements RawDataSink {

        private final FrameDecoder frame;
        private final RawDataSettings2 rawLayout;

        /**
         * Raw data sink that forwards CMYK raw data to the frame decoder.
         *
         * @param frame Target frame decoder
         * @param rawLayout Raw data layout of the incoming data
         */
        public RawDataProcessor(FrameDecoder frame, RawDataSettings2 rawLayout) {
            this.frame = frame;
            this.rawLayout = rawLayout;
        }

        @Override
        public void process(Rectangle2 area, byte[] rawData, Point2 orig, Point2 size) {
            // The short overload delegates with no load options.
            process(area, rawData, orig, size, null);
        }

        @Override
        public void process(
                Rectangle2 area,
                byte[] rawData,
                Point2 origPoint,
                Point2 size,
                LoadOptions2 loadOptions) {
            PixelFormat2 format = rawLayout.getPixelDataFormat();
            // The check uses the stored layout, not the incoming data; any format other than the
            // two CMYK ones throws NotSupportedException.
            if (PixelFormat2.areEqual(format, PixelFormat2.getCmyk())
                    || PixelFormat2.areEqual(format, PixelFormat2.getCmyk5())) {
                frame.processRaw(area, rawData, rawLayout);
            } else {
                throw new NotSupportedException(StringHelper.format("PixelDataFormat {0} does not support raw data loading.", new Object[]{rawLayout.getPixelDataFormat()}));
            }
        }

    }

}
