package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffCodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff3.TiffIfdBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.caching.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TransparencyPixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelProcessorSession;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.AlphaPixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.Cast;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TagSetFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.IfdFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.builders.IfdBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagsets.TagSet;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UndefinedTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathresources.PathResource;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage;

import java.io.InputStream;
import java.util.List;

/// <summary>
/// Represents the frame in a <see cref="TiffImage2"/> file.
/// </summary>
public final class TiffFrame2 extends CachedRasterImage {
    /**
     * Set by initFrom or the sized constructors and cleared to null in releaseManagedResources;
     * most readers go through getOptions, which throws once the frame is disposed.
     */
    private TiffOptions2 options;
    private int height;
    private int width;
    private ExifIfd profile;
    /**
     * Built from the options in the private base constructor and holds the PathResource list
     * exposed by getFrames and setFrames.
     */
    private final PaintFactory frameList;
    /**
     * True only when copy gave this frame its own TiffRasterImage copy; only then does
     * releaseManagedResources dispose the data loader.
     */
    private boolean ownsLoader;

    /**
     * The Java stream is wrapped in a Stream2 and default options TiffOptions2(0) are used.
     */
    public TiffFrame2(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    TiffFrame2(Stream2 stream) {
        this(stream, new TiffOptions2(0));
    }

    public static TiffFrame2 create(Stream2 stream) {
        return new TiffFrame2(stream);
    }

    public TiffFrame2(InputStream fileName, TiffOptions2 options) {
        this(Stream2.fromJava(fileName), options);
    }

    /**
     * The private constructor runs first, so frameList is built from options before the null
     * check; a null options then ends in ArgumentNullException.
     */
    TiffFrame2(Stream2 stream, TiffOptions2 options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // initFrom sets the data loader, options, size, palette and, for TiffImage2 sources, the
        // profile and XMP data.
        initFrom(new SourceLoader(stream), options);
    }

    public TiffFrame2(String fileName) {
        this(fileName, new TiffOptions2(0));
    }

    public TiffFrame2(String fileName, TiffOptions2 options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFrom(new SourceLoader(fileName), options);
    }

    public TiffFrame2(RasterImage2 image) {
        this(image, new TiffOptions2(0));
    }

    public TiffFrame2(RasterImage2 image, TiffOptions2 options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFrom(new SourceLoader(image), options);
    }

    /**
     * Creates a frame with no data loader; its pixels must come later, for example through a
     * CacheSourceAdapter as copy and copyWithOptions do.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;

        this.width = width;
        this.height = height;
    }

    /**
     * Reached through createWithLoader; a null source leaves the frame without a data loader, like
     * the public sized constructor.
     */
    private TiffFrame2(TiffOptions2 options, int width, int height, CacheSource source) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;

        this.width = width;
        this.height = height;

        if (source != null) {
            this.setDataLoader(source);
        }
    }

    /**
     * Shared first step of every construction path: raw data use is switched off, an ObjectType
     * cache handler is bound to this frame, and frameList is created; the options field itself is
     * left to the caller.
     */
    private TiffFrame2(TiffOptions2 options) {
        this.setUseRawData(false);
        this.setCacheHandler(new ObjectType(this));

        this.frameList = new PaintFactory(options);
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    @Override
    public Color2 getBackgroundColor() {
        return this.getOptions().getBackgroundColor();
    }

    /**
     * Sets the background color.
     *
     * @param value The background color.
     */
    @Override
    public void setBackgroundColor(Color2 value) {
        this.getOptions().setBackgroundColor(value);
    }

    /**
     * Indicates that alpha is set.
     */
    @Override
    public boolean hasAlpha() {
        // Alpha counts as present only when the options define an alpha channel and the
        // samples-per-pixel value is nonzero, so a value of 1 makes both hasAlpha and
        // hasTransparentColor true.
        TiffOptions2 options = this.getOptions();
        return options.isAlphaChannelDefined() && options.getSamplesPerPixelValue() != 0;
    }

    /**
     * Gets a value indicating whether this instance has transparent color.
     *
     * @return The value indicating whether this instance has transparent color.
     */
    @Override
    public boolean hasTransparentColor() {
        // True only for the samples-per-pixel value 1 together with a defined alpha channel.
        TiffOptions2 options = this.getOptions();
        return options.isAlphaChannelDefined() && options.getSamplesPerPixelValue() == 1;
    }

    /**
     * Sets a value indicating whether this instance has transparent color; the value is ignored.
     */
    @Override
    public void setTransparentColor(boolean hasTransparentColor) {
    }

    /**
     * Gets Metadata of the Data Accessed with XMP Standards
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // The bits per sample from the options are reported as the bits per pixel.
        this.verifyNotDisposed();
        return getOptions().getBitsPerSample();
    }

    /// <summary>
    /// Gets the current options.
    /// </summary>
    public TiffOptions2 getOptions() {
        // Returns the live options object, so changes made through it change what saveData writes
        // and what updateLoaderOptions passes on.
        this.verifyNotDisposed();
        return options;
    }

    /// <summary>
    /// Gets the image's height.
    /// </summary>
    @Override
    public int getHeight() {
        return height;
    }

    /// <summary>
    /// Gets the image's width.
    /// </summary>
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the profile.
     *
     * @return The profile.
     */
    public ExifIfd getProfile() {
        return this.profile;
    }

    /**
     * Sets the profile.
     *
     * @param value The value.
     */
    public void setProfile(ExifIfd value) {
        this.profile = value;
    }

    @Override
    public double getHorizontalResolution() {
        // Falls back to the base class value when there are no options or the options hold no
        // resolution value.
        Rational xRes = null;
        if (this.options != null)
            xRes = this.options.getYResolution();

        if (xRes != null)
            return xRes.toDouble();
        else
            return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Once options exist the value goes into them as a Rational and the base class value is
        // left alone.
        if (this.options != null)
            this.options.setYResolution(Rational.fromDouble(value));
        else
            super.setHorizontalResolution(value);
    }

    @Override
    public double getVerticalResolution() {
        // Same fallback as the horizontal getter: base class value when options or their value are
        // missing.
        Rational yRes = null;
        if (this.options != null)
            yRes = this.options.getResolutionY();

        if (yRes != null)
            return yRes.toDouble();
        else
            return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Writes into the options when present, otherwise into the base class.
        if (this.options != null)
            this.options.setResolutionY(Rational.fromDouble(value));
        else
            super.setVerticalResolution(value);
    }

    /**
     * Converts the PaintFactory's ItemList into a Java List.
     */
    public final List<PathResource> getFramesAsJava() {
        return ItemList.toJava(getFrames());
    }

    /**
     * Gets the frame list.
     *
     * @return The frame list.
     */
    public final ItemList<PathResource> getFrames() {
        // Reads straight from the PaintFactory built at construction.
        return frameList.getFrameList();
    }

    /**
     * Sets the frames as java.
     *
     * @param value The list of frames as java.
     */
    public final void setFramesFromJava(List<PathResource> value) {
        setFrames(ItemList.fromJava(value));
    }

    public final void setFrames(ItemList<PathResource> value) {
        frameList.setFrameList(value);
    }


    @Override
    public MemoryManager getMemoryManager() {
        // A frame inside a container uses the container's memory manager; setMemoryManager refuses
        // changes in that case.
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }

    /**
     * Makes the two resolution values equal by stretching the image along one axis and copying the
     * larger resolution into the smaller one's first element.
     */
    public void adjustResolution() {
        // Both tags must exist; when either is missing the method does nothing.
        TiffDataType2 xRes = getOptions().getTagById(282);
        TiffDataType2 yRes = getOptions().getTagById(283);

        if (xRes != null && yRes != null) {
            Rational[] ratX = Cast.cast(xRes.getValue(), Rational[].class);
            Rational[] ratY = Cast.cast(yRes.getValue(), Rational[].class);

            // Only the first Rational of each tag is compared, term by term.
            Rational x = ratX[0];
            Rational y = ratY[0];
            //compare x y
            if (x.getNumerator() != y.getNumerator() || x.getDenominator() != y.getDenominator()) {
                //change either resolution or dimensions
                if (x.toFloat() > y.toFloat()) {
                    // For example x = 300/1 and y = 150/1 give ratio 2.0, so a height of 100
                    // becomes 200 and the y value becomes 300/1.
                    double ratio = x.toDouble() / y.toDouble();

                    // Cast.roundToInt rounds the scaled size; resize type 6 is passed as given.
                    int max = Cast.roundToInt(this.height * ratio);
                    this.resize(this.width, max, 6);

                    ratY[0] = new Rational(x.getNumerator(), x.getDenominator());
                } else {
                    // For example x = 72/1 and y = 144/1 give ratio 2.0, so a width of 100 becomes
                    // 200 and the x value becomes 144/1.
                    double ratio = y.toDouble() / x.toDouble();

                    int max = Cast.roundToInt(this.width * ratio);
                    this.resize(max, this.height, 6);

                    ratX[0] = new Rational(y.getNumerator(), y.getDenominator());
                }
                // Marks the frame dirty after either branch so the changed size and resolution are
                // saved.
                this.setDirty(true);
            }
        }
    }

    /**
     * Builds an independent frame with copied options and the same size and memory manager; how
     * the pixels are shared depends on the source's data loader.
     */
    public static TiffFrame2 copy(TiffFrame2 tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }
        TiffOptions2 options = new TiffOptions2(tiffFrame.options);
        TiffFrame2 res = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        TiffRasterImage loader = Cast.tryCast(tiffFrame.getDataLoader(), TiffRasterImage.class);
        // applySettings is false, so the memory manager is only attached to the copy.
        res.setMemoryManager(tiffFrame.getMemoryManager(), false);

        // A TiffRasterImage loader is copied and rebound to the new frame, which then owns and
        // later disposes it.
        if (loader != null) {
            TiffRasterImage tmp = loader.copy();
            tmp.setImage(res);
            res.setDataLoader(tmp);
            res.ownsLoader = true;
        } else if (tiffFrame.getDataLoader() != null) {
            // Any other loader is shared as is; ownsLoader stays false, so the copy never disposes
            // it.
            res.setDataLoader(tiffFrame.getDataLoader());
        } else {
            // With no loader at all, the source pixels are decoded right away over the whole
            // bounds and pushed into the new frame through a CacheSourceAdapter.
            tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new CacheSourceAdapter(res));
        }

        // XMP data is deep-copied so edits on the copy don't reach the source.
        if (tiffFrame.xmpData != null)
            res.xmpData = tiffFrame.xmpData.deepCopy();

        return res;
    }

    /**
     * Unlike copy, the given options instance is used as is, and pixels are always decoded eagerly
     * into the new frame.
     */
    public static TiffFrame2 copyWithOptions(TiffFrame2 tiffFrame, TiffOptions2 options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        TiffFrame2 res = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        res.setMemoryManager(tiffFrame.getMemoryManager(), false);

        tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new CacheSourceAdapter(res));

        return res;
    }

    /**
     * Pushes a copy of the current options into a TiffRasterImage loader so later decoding follows
     * edited options; for other loaders it does nothing.
     */
    public void updateLoaderOptions() {
        TiffRasterImage dataLoader = Cast.tryCast(getDataLoader(), TiffRasterImage.class);
        if (dataLoader != null) {
            dataLoader.setDataOptions(new TiffOptions2(this.getOptions()));
        }
    }

    public static TiffFrame2 createWithLoader(TiffOptions2 options, int width, int height, CacheSource cacheSource) {
        return new TiffFrame2(options, width, height, cacheSource);
    }

    // Writes the image area as a TIFF directory with its strip data at the writer's current position.
    public static void writeTiff(
            final RasterImage2 image, final StreamWriter2 writer, final boolean writeEof, TiffOptions2 options,
            final ExifIfd exif, final XmpMetadata xmpData, Rectangle2 rect) {
        // The caller's options are copied while locked on them; every change below affects only
        // this copy, which is disposed at the end.
        TiffOptions2 opts;
        synchronized (options) {
            opts = new TiffOptions2(options);
        }
        XmpMetadata xmp = xmpData;

        try {
            // Tags are cleared on the copy before being rebuilt from the option values further
            // down.
            opts.clearTags();

            // An empty rectangle means the whole image.
            if (rect.isEmpty()) {
                rect = image.getBounds();
            }
            // Sizes are stored as unsigned 32-bit values.
            opts.setWidth(rect.getWidth() & 0xFFFFFFFFL);
            opts.setHeight(rect.getHeight() & 0xFFFFFFFFL);
            // The all-ones value 0xFFFFFFFF read from getStripOffsetsLong means one strip spanning
            // the full height, for example 600 rows for a 600-row rectangle; any other value, such
            // as 64, is used as given.
            opts.setRowsPerStrip(
                    (opts.getStripOffsetsLong() & 0xFFFFFFFFL) == 0xFFFFFFFFL ? rect.getHeight() & 0xFFFFFFFFL : opts.getStripOffsetsLong());
            // For samples-per-pixel value 7 the frame is one strip, the subsampling defaults to 2
            // by 2 with photometric 6 and to 1 by 1 otherwise unless tag 0x0212 is already set,
            // and planar configuration defaults to 1 unless tag 0x011C is set.
            if (opts.getSamplesPerPixel() == 7) {
                opts.setRowsPerStrip(rect.getHeight() & 0xFFFFFFFFL);
                if (opts.getPhotometric() == 6) {
                    if (!opts.hasTag(0x0212)) {
                        opts.setYCbCrSubsampling(new int[]{2, 2});
                    }
                } else if (!opts.hasTag(0x0212)) {
                    opts.setYCbCrSubsampling(new int[]{1, 1});
                }
                if (!opts.hasTag(0x0011C)) {
                    opts.setPlanarConfiguration(1);
                }
            }
            // For samples-per-pixel value 6 the frame is one strip, and long tags 0x0201 and
            // 0x0202 are added with zero placeholders that are filled in after the pixel data is
            // written.
            if ((opts.getSamplesPerPixel() == 6)) {
                opts.setRowsPerStrip(rect.getHeight() & 0xFFFFFFFFL);

                TiffLongTag tag = new TiffLongTag(0x0201);
                long[] e = {0};
                tag.setValues(e);
                opts.addTag(tag);

                TiffLongTag tag1 = new TiffLongTag(0x0202);
                long[] e1 = {0};
                tag1.setValues(e1);
                opts.addTag(tag1);
            }
            // Photometric 6 gets the 2 by 2 subsampling default for any sample setting, unless tag
            // 530 is already present.
            if (opts.getPhotometric() == 6) {
                if (!opts.hasTag(530)) {
                    opts.setYCbCrSubsampling(new int[]{2, 2});
                }
            }
            // One-element placeholders; the real arrays come from the strip frame after encoding.
            opts.setStripOffsets(new long[]{0});
            opts.setStripByteCounts(new long[]{0});

            // Without tag 0x0116 rows per strip becomes the all-ones value; the value finally
            // written is reset from the strip frame after encoding.
            if (!opts.hasTag(0x0116)) {
                opts.setRowsPerStrip(0xFFFFFFFFL);
            }

            // Build the header entries
            TagSet tags = TagSetFactory
                    .create(opts);
            // The base directory is built from the options, the image and the rectangle, and the
            // IfdBuilder then applies it together with the tag set to the options.
            TiffIfdBase baseifd = IfdFactory
                    .create(opts, image, rect);
            new IfdBuilder(baseifd, tags, true).apply(opts);


            // The collected entries replace the copy's tag list, so the directory below is written
            // from them.
            ItemList<TiffDataType2> list = baseifd.collectEntries(false);
            opts.setTags(list.toArray(new TiffDataType2[0]));
            TiffDataType2[] subIfd1 = null;
            TiffDataType2[] subIfd2 = null;

            // EXIF sub-directories are included only when a profile is given.
            if (exif != null) {
                subIfd1 = exif.getSubIfd1();
                subIfd2 = exif.getSubIfd2();
            }
            TiffDataType2[] tiffExtraBuffer = null;
            // XMP stored in the options wins over the xmpData argument.
            if (opts.getXmpData() != null) {
                xmp = opts.getXmpData();
            }
            if (xmp != null) {
                // The XMP string is encoded with TextEncodingFactory's encoding and carried in an
                // UndefinedTag with id 700 as extra directory data.
                UndefinedTag item = new UndefinedTag(700);
                String xml = xmp.toXmpString();
                item.setData(TextEncodingFactory.getEncoding().getBytes(xml));
                tiffExtraBuffer = new TiffDataType2[]{item};
            }

            TiffIfd tiffIfd = new TiffIfd(opts.getAllTags(), subIfd1, subIfd2, tiffExtraBuffer, opts.isXmpSet());
            // Room for the directory is reserved at the current position, and pixel data starts
            // right after it; with pos 8 and a 200-byte directory the first strip starts at 208.
            long pos = writer.getPosition();
            long dataStart = pos + tiffIfd.getByteSize();

            // createLoader picks TiffJpegFrame for samples-per-pixel value 6 and TiffPixelFrame
            // otherwise.
            TiffPixelFrame loader = createLoader(opts, dataStart & 0xFFFFFFFFL, writer, rect.getWidth(), rect.getHeight(),
                    image.getMemoryManager());
            try {
                // Only the part of the rectangle inside the image is decoded, while the session
                // covers the whole rectangle.
                Rectangle2 limit = Rectangle2
                        .intersect(rect, image.getBounds());
                PixelProcessorSession session = new PixelProcessorSession
                        (image, rect, loader, image.getPalette(), true);
                try {
                    // With an empty overlap no pixels are decoded, yet the session is still
                    // finished and the directory still written.
                    if (limit.getWidth() > 0 && limit.getHeight() > 0) {
                        // Raw CMYK bytes are passed through directly only when raw data is enabled
                        // and available, photometric is 5, and the source format is CMYK or CMYKA.
                        // The line size is channels × clipped width, for example 4 × 800 = 3200
                        // bytes.
                        if (image.isRawDataAvailable() && image.getUseRawData()
                                && opts.getPhotometric() == 5 && image.getRawDataFormat() != null &&
                                (PixelFormat2.op_Equality(image.getRawDataFormat(),
                                        PixelFormat2.getCmyka())
                                        ||
                                        PixelFormat2.op_Equality(image.getRawDataFormat(),
                                                PixelFormat2.getCmyk())
                                )) {
                            // Raw data is requested as CMYK whether the source format is CMYK or
                            // CMYKA.
                            RawDataSettings2 format = new RawDataSettings2();
                            format.setPixelDataFormat(
                                    PixelFormat2.getCmyk());
                            format.setLineSize(format.getPixelDataFormat().getChannelsCount() * limit.getWidth());

                            // RawPixelProcessor passes each raw row straight to the codec's byte
                            // decoder.
                            RawPixelProcessor processor = new RawPixelProcessor(loader, format);
                            image.loadRawData(limit, format, processor);
                        } else {
                            // The ARGB path wraps the session in optional processors; when both
                            // apply, the alpha processor is outermost and sees the pixels first.
                            PixelProcessor tmp = session;
                            if (image.hasTransparentColor()) {
                                tmp = new TransparencyPixelProcessor(
                                        image.getTransparentColor().toArgb(),
                                        image.getBackgroundColor().toArgb(), tmp);
                            }
                            // The alpha wrapper uses the background color of the target options,
                            // not of the image, and only when the samples-per-pixel value is 0.
                            if (image.hasAlpha() && opts.getSamplesPerPixelValue() == 0) {
                                tmp = new AlphaPixelProcessor(opts.getBackgroundColor().toArgb(), tmp);
                            }

                            image.loadPartialArgb32Pixels(limit, tmp);
                        }
                    }

                    // finish runs only when decoding succeeds, while close always runs.
                    session.finish();
                } finally {
                    session.close();
                }

                // Real strip offsets, byte counts and rows per strip come from the strip frame
                // once all rows are written.
                opts.setStripOffsets(loader.getOffsets());
                opts.setStripByteCounts(loader.getByteCounts());
                opts.setRowsPerStrip(loader.getStrips().getRowsPerStrip());

                // The directory size was fixed before encoding, so only the entries with final
                // values are collected here and swapped into the directory.
                ItemList<TiffDataType2> sourceTags = new ItemList<TiffDataType2>();
                sourceTags.addItem(opts.getTagById(278));
                sourceTags.addItem(opts.getTagById(279));
                sourceTags.addItem(opts.getTagById(273));
                if (opts.getSamplesPerPixel() == 6) {
                    // del is the start of the pixel data, which becomes the value of tag 513.
                    long del = (long) (pos + tiffIfd.getByteSize()) & 0xFFFFFFFFL;

                    TiffLongTag tag = Cast
                            .tryCast(opts.getTagById(513),
                                    TiffLongTag.class);
                    if (tag != null && tag.getValues() != null) {
                        tag.getValues()[0] = del;
                    }

                    TiffLongTag tag1 = Cast.tryCast(
                            opts.getTagById(514),
                            TiffLongTag.class);
                    if (tag1 != null && tag1.getValues() != null) {
                        // Tag 514 becomes the first strip offset minus the data start plus the
                        // first strip's byte count, all as unsigned 32-bit values; with data start
                        // 208, first offset 808 and count 5000 it is 808 - 208 + 5000 = 5600.
                        tag1.getValues()[0] = (((opts).getStripOffsets()[0] & 0xFFFFFFFFL)
                                - del & 0xFFFFFFFFL);
                        tag1.getValues()[0] = (tag1.getValues()[0] & 0xFFFFFFFFL) +
                                ((opts).getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }

                    sourceTags.addItem(tag);
                    sourceTags.addItem(tag1);
                }

                tiffIfd.replaceEntries(sourceTags.toArray(new TiffDataType2[0]));
                // The end of the written strip data is passed to the directory writer together
                // with writeEof.
                long cp = loader.getStrips().getCurrentOffset();

                // The seek back to the reserved space and the directory write hold the writer's
                // sync root, the same lock TiffStripFrame uses for each seek and write of strip
                // data.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(pos);
                    tiffIfd.write(writer, cp & 0xFFFFFFFFL, writeEof);
                }
            } finally {
                // The pixel frame is always disposed, which also disposes its codec.
                loader.dispose();
            }
        } finally {

            opts.dispose();

        }
    }

    @Override
    public void setMemoryManager(MemoryManager value, boolean applySettings) {
        // A frame inside a container always follows the container's memory manager, so setting one
        // here throws NotSupportedException.
        if (getContainer() != null) {
            throw new NotSupportedException(
                    "Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setMemoryManager(value, applySettings);
    }

    @Override
    public ColorPalette4 getPaletteOrNull() {
        // When the base class has no palette, the palette stored in the options is returned.
        ColorPalette4 res = super.getPaletteOrNull();
        if (res == null && this.getOptions() != null) {
            res = getOptions().getPalette();
        }

        return res;
    }

    @Override
    public boolean replacePaletteIfPresent(ColorPalette4 pal) {
        // When the base class has no palette to replace, the options palette is replaced, but only
        // if one is already set; the result tells whether a replacement happened.
        boolean res = super.replacePaletteIfPresent(pal);
        if (!res) {
            TiffOptions2 options = this.getOptions();
            res = options.getPalette() != null;
            if (res) {
                options.setPalette(pal);
            }
        }

        return res;
    }

    @Override
    protected void releaseManagedResources() {
        // The options are dropped before the loader check; a loader that is not owned is left to
        // whoever supplied it.
        this.options = null;
        if (this.ownsLoader) {
            TiffRasterImage loader = Cast.tryCast(this.getDataLoader(), TiffRasterImage.class);
            if (loader != null) {
                loader.dispose();
            }
        }


        super.releaseManagedResources();
    }

    @Override
    protected void saveData(Stream2 stream) {
        this.verifyNotDisposed();
        // Default byte order value, replaced by the container's own when the frame belongs to a
        // TiffImage2.
        int order = 18761;

        if (Cast.isInstance(getContainer(), TiffImage2.class))
            order = Cast.tryCast(getContainer(), TiffImage2.class).getByteOrder();

        // The output goes through an OffsetStream, which is disposed even when writing fails.
        final OffsetStream innerStream = new OffsetStream(stream);
        try {
            // Writes this frame's full bounds with end marker, options, EXIF profile and XMP data
            // from the fields.
            writeTiff(this, StreamFactory.createWriter(innerStream, order), true, options, profile, xmpData, getBounds());
        } finally {
            innerStream.dispose();
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        try {
            // The resize runs under syncRoot; a raw data handler, when present, does the work in
            // place of resizeImage.
            synchronized (syncRoot) {
                try {
                    ImageTransform handler = getRawDataHandler();

                    if (handler != null) {
                        handler.resize(newWidth, newHeight, resizeType);
                    } else {
                        this.resizeImage(newWidth, newHeight, resizeType);
                    }

                    this.setDirty(true);
                } finally {
                    this.setDirty(true);
                }
            }
        } finally {
            // The frame is marked dirty and modified even when the resize throws, because both
            // flags are set in finally blocks.
            this.setModified(true);
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        // A raw data handler takes over the rotation when present; otherwise rotateAndRecord is
        // called with false as its last argument.
        ImageTransform handler = getRawDataHandler();
        if (handler != null) {
            handler.rotate(angle, resizeProportionally, backgroundColor);
        } else {
            rotateAndRecord(angle, resizeProportionally, backgroundColor, false);
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // With a raw data handler the crop is delegated to it; otherwise only checkRectangleSize
        // is called with the clone.
        if (getRawDataHandler() != null) {
            getRawDataHandler().crop(rectangle.Clone());
        } else {
            checkRectangleSize(rectangle.Clone());
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // getWidth and getHeight read these fields, and the dirty flag makes the new size part of
        // the next save.
        this.width = newWidth;
        this.height = newHeight;

        this.setDirty(true);
    }

    private void initFrom(SourceLoader tiffDataLoader, TiffOptions2 opt) {
        // The loader is set first, and size and palette are then read from the image it wraps.
        this.setDataLoader(tiffDataLoader);

        this.options = opt;

        this.width = tiffDataLoader.getImage().getWidth();
        this.height = tiffDataLoader.getImage().getHeight();
        this.setPalette(tiffDataLoader.getImage().getPalette());

        TiffImage2 tiff = Cast.tryCast(tiffDataLoader.getImage(),
                TiffImage2.class);
        // Only a TiffImage2 source supplies the profile, taken from its active frame settings, and
        // the XMP data; other sources leave both as they were.
        if (tiff != null) {
            this.profile = tiff.getActiveFrameSettings();
            this.xmpData = tiff.getXmpData();
        }
    }


    /**
     * Samples-per-pixel value 6 needs TiffJpegFrame, whose adjusted offsets and counts depend on
     * the buffered strip frame that createStripFrame picks for the same value.
     */
    private static TiffPixelFrame createLoader(TiffOptions2 options, long dataStart, StreamWriter2 writer, int width,
                                               int height, MemoryManager manager) {
        if (options.getSamplesPerPixel() == 6) {
            return new TiffJpegFrame(options, dataStart, writer, width, height, manager);
        } else {
            return new TiffPixelFrame(options, dataStart, writer, width, height, manager);
        }
    }

    /**
     * Forwards raw rows from loadRawData to TiffPixelFrame.processBytes; writeTiff always builds
     * it with CMYK settings.
     */
    private static class RawPixelProcessor implements RawDataCallback {
        private final TiffFrame2.TiffPixelFrame frame;
        private final RawDataSettings2 rawFormat;

        public RawPixelProcessor(TiffFrame2.TiffPixelFrame loader, RawDataSettings2 rawFormat) {
            this.frame = loader;
            this.rawFormat = rawFormat;
        }

        @Override
        public void process(Rectangle2 row, byte[] pixels, Point2 point, Point2 point1) {
            // The short overload delegates with null data options.
            process(row, pixels, point, point1, null);
        }

        @Override
        public void process(
                Rectangle2 row, byte[] pixels, Point2 start, Point2 end, ImageDataOptions dataOptions) {
            PixelFormat2 pf = rawFormat.getPixelDataFormat();
            // Any format other than CMYK or CMYKA throws NotSupportedException with the format in
            // the message.
            if (PixelFormat2.op_Equality(pf, PixelFormat2.getCmyk())
                    ||
                    PixelFormat2.op_Equality(pf, PixelFormat2.getCmyka())) {
                frame.processBytes(row, pixels, rawFormat, start, end);
            } else {
                throw new NotSupportedException(
                        StringUtils.formatString("PixelDataFormat {0} not supported the raw loader", new Object[]{pf}));
            }
        }
    }

    /**
     * Reports the first strip shifted by a value read from the encoded bytes: offset + value and
     * count - value, so offset 208, count 5600 and value 600 become 808 and 5000.
     */
    private static class TiffJpegFrame extends TiffFrame2.TiffPixelFrame {
        private boolean loaded = false;
        /**
         * Stays NO_VALUE until a lookup succeeds; loaded then stops further decoding.
         */
        private int jpegValue = NO_VALUE;

        private static final int NO_VALUE = -1;

        public TiffJpegFrame(
                TiffOptions2 options, long dataStart, StreamWriter2 writer, int width, int height, MemoryManager manager) {
            super(options, dataStart, writer, width, height, manager);
        }

        @Override
        public long[] getOffsets() {
            // Copies are returned, so the strip frame's own arrays keep their unadjusted values.
            long[] offsets = new long[getStrips().getOffsetsArray().length];
            System.arraycopy(getStrips().getOffsetsArray(), 0, offsets, 0, offsets.length);

            offsets[0] = (offsets[0] & 0xFFFFFFFFL) + ((long) readJpegTableValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return offsets;
        }

        @Override
        public long[] getByteCounts() {
            long[] counts = new long[getStrips().getByteCountsArray().length];
            System.arraycopy(getStrips().getByteCountsArray(), 0, counts, 0, counts.length);

            counts[0] = (counts[0] & 0xFFFFFFFFL) - ((long) readJpegTableValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return counts;
        }

        /**
         * Decodes the buffered strip bytes once and caches the first value of the cached item for
         * key (byte) -38; if the lookup finds nothing, NO_VALUE is returned and the next call
         * tries again.
         */
        private int readJpegTableValue() {
            if (!this.loaded) {
                try {
                    // When the strip frame is not buffered, nothing is decoded and NO_VALUE is
                    // returned.
                    TiffBufferedStripFrame tiffStrips = Cast.tryCast(getStrips(), TiffBufferedStripFrame.class);
                    if (tiffStrips != null) {
                        JpegLoader2 loader = new JpegLoader2();
                        // The buffer is rewound because it sits at its end after all strips were
                        // appended.
                        tiffStrips.getBuffer().setPosition(0L);

                        OffsetStream ms = null;
                        try {
                            ms = new OffsetStream(tiffStrips.getBuffer());

                            final JpegImage js = (JpegImage) loader.load(ms, null);
                            try {
                                DwgTypeNames items = JpegLoader2.getCachedItem((byte) -38, JpegLoader2.getCache());
                                if ((items != null) && (items.getCount() != 0)) {
                                    jpegValue = items.getValue(0);
                                    this.loaded = true;
                                }
                            } finally {
                                // The decoded image is needed only for the cache side effect and
                                // is disposed right away.
                                js.dispose();
                            }
                        } finally {
                            ResourceHelper.disposeResource(ms);
                        }
                    }
                } catch (RuntimeException e) {
                    // Any runtime failure while decoding is rethrown as NotInitializedException
                    // with the cause attached.
                    throw new NotInitializedException("Failed to load JPEG image with old-style compression", e);
                }
            }

            return jpegValue;
        }
    }

    /**
     * Pairs a codec from TiffCodecFactory with a strip frame; decoded rows go into the codec,
     * which hands the encoded bytes to the strip frame.
     */
    private static class TiffPixelFrame extends DisposableObject2 implements PixelProcessor {
        private final TiffFrame2.TiffStripFrame frameRef;
        private TiffRasterReader loader;
        private RawDataSettings2 pixelFormat;

        public TiffPixelFrame(TiffOptions2 options, long dataStart, StreamWriter2 writer, int width,
                              int height, MemoryManager manager) {
            this.loader = TiffCodecFactory.createCodec(options, width, height, manager);
            long rows = options.getStripOffsetsLong();
            // The strip frame gets the codec's height as its total row count and the options value
            // as rows per strip; the predictor is enabled when the codec's photometric value is 2.
            this.frameRef = TiffStripFrame.createStripFrame(options, writer, dataStart, (loader.getHeight() & 0xFFFFFFFFL), rows, loader.getOptions().getPhotometricValue() == 2);
        }

        public long[] getOffsets() {
            return frameRef.getOffsetsArray();
        }

        public long[] getByteCounts() {
            return frameRef.getByteCountsArray();
        }

        public TiffFrame2.TiffStripFrame getStrips() {
            return frameRef;
        }

        public RawDataSettings2 getPixelFormat() {
            return this.pixelFormat;
        }

        public void setPixelFormat(RawDataSettings2 value) {
            this.pixelFormat = value;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            try {
                // An OutOfMemoryError during encoding is rethrown as NotInitializedException so
                // callers get a regular exception.
                loader.decodeToInts(pixels, rectangle, this.frameRef);
            } catch (OutOfMemoryError ex) {
                throw new NotInitializedException("Fatal error", ex);
            }
        }

        public void processBytes(
                Rectangle2 row, byte[] pixels, RawDataSettings2 format, Point2 start, Point2 end) {
            try {
                loader.decodeToBytes(pixels, row, this.frameRef, format);
            } catch (OutOfMemoryError ex) {
                throw new NotInitializedException("Fatal error", ex);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // The codec is disposed at most once and then cleared.
            if (this.loader != null) {
                this.loader.dispose();
                this.loader = null;
            }
            super.releaseManagedResources();
        }


    }

    /**
     * Keeps an in-memory copy of every chunk written, so TiffJpegFrame can decode the strip data
     * again.
     */
    private static class TiffBufferedStripFrame extends TiffFrame2.TiffStripFrame {
        private final MemoryStream2 buffer;

        public TiffBufferedStripFrame(TiffOptions2 options, StreamWriter2 writer,
                                      long dataStart, long rows, long rows2, boolean predictor) {
            super(options, writer, dataStart, rows, rows2, predictor);
            this.buffer = new MemoryStream2();
        }

        public Stream2 getBuffer() {
            return this.buffer;
        }

        @Override
        public void processBuffer(byte[] buf, int size) {
            // The chunk is appended only after the superclass has written it, so the copy matches
            // what went to the writer.
            super.processBuffer(buf, size);
            this.buffer.write(buf, 0, size);
        }
    }

    /**
     * Receives encoded chunks, writes each one at a running file position, and closes a strip when
     * the row count reaches a strip boundary, recording its byte count and the offset of the next
     * strip.
     */
    private static class TiffStripFrame implements ScanlineSink {
        private final StreamWriter2 source;
        private final long rowsPerStrip;
        private final long[] offsets;
        private final long[] byteCounts;
        private final long rows;
        private final boolean usePredictor;
        private long current;
        private long offset;
        private long index;
        private long byteCount;

        public TiffStripFrame(TiffOptions2 options, StreamWriter2 writer,
                              long dataStart, long rows, long rows2, boolean predictor) {
            this.usePredictor = predictor;
            this.source = writer;
            this.current = dataStart;
            // A zero rows-per-strip value means one strip holding every row.
            if ((rows2 & 0xFFFFFFFFL) == 0L) {
                rows2 = rows;
            }
            // Despite the names, the field rows holds the rows per strip (rows2) and rowsPerStrip
            // holds the total row count.
            this.rows = rows2;
            // Strip count is the ceiling of total rows over rows per strip: 600 rows at 64 per
            // strip give 9 with a remainder, so 10; with the all-ones value it gives 0 with a
            // remainder, so 1.
            long counts = (rows & 0xFFFFFFFFL) / (this.rows & 0xFFFFFFFFL);
            counts &= 0xFFFFFFFFL;
            if (((rows & 0xFFFFFFFFL) % (this.rows & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                counts++;
            }
            // For a sample format value other than 1 the count is multiplied by the
            // samples-per-pixel count, so 10 strips with 3 samples become 30.
            if (options.getSampleFormatValue() != 1) {
                counts = ((counts & 0xFFFFFFFFL) * (options.getSamplesPerPixelCount() & 0xFFFFL)) & 0xFFFFFFFFL;
            }

            this.offsets = new long[(int) (counts & 0xFFFFFFFFL)];
            this.byteCounts = new long[(int) (counts & 0xFFFFFFFFL)];
            this.offsets[0] = dataStart;
            this.rowsPerStrip = rows;
        }

        public long[] getOffsetsArray() {
            return this.offsets;
        }

        public long[] getByteCountsArray() {
            return this.byteCounts;
        }

        public long getRowsPerStrip() {
            return this.rows;
        }

        public long getCurrentOffset() {
            return this.current;
        }

        public static TiffFrame2.TiffStripFrame createStripFrame(TiffOptions2 options, StreamWriter2 writer,
                                                                 long dataStart, long rows, long rows2, boolean predictor) {
            if (options.getSamplesPerPixel() == 6) {
                return new TiffBufferedStripFrame(options, writer, dataStart, rows, rows2, predictor);
            } else {
                return new TiffFrame2.TiffStripFrame(options, writer, dataStart, rows, rows2, predictor);
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int size) {
            // With the predictor on, the buffer is passed through applyReverseLookup before it is
            // written.
            if (this.usePredictor) {
                TiffColorConverter.applyReverseLookup(buffer, 0, size);
            }

            // Seek and write happen under the writer's lock, because writeTiff also seeks on the
            // same writer.
            synchronized (this.source.getSyncRoot()) {
                this.source.setPosition(this.current & 0xFFFFFFFFL);
                this.source.writeRange(buffer, 0, size);
            }

            // Both the file position and the current strip's byte count advance by the chunk size,
            // as unsigned 32-bit values.
            this.current = (this.current & 0xFFFFFFFFL) + (size & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            this.byteCount = (this.byteCount & 0xFFFFFFFFL) + (size & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        @Override
        public void finishRow() {
            this.offset += 1;

            // A strip closes at every multiple of the rows per strip and at the total row count,
            // so 600 rows at 64 per strip close at 64, 128, and so on up to 576, then at 600.
            if (((this.offset & 0xFFFFFFFFL) % (this.rows & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0
                    || ((this.offset & 0xFFFFFFFFL) % (this.rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                this.byteCounts[(int) this.index++] = this.byteCount;

                // The next strip's offset is recorded only while there is room for one, so the
                // last strip doesn't write past the array.
                if ((this.index & 0xFFFFFFFFL) < this.offsets.length) {
                    this.offsets[(int) this.index] = this.current;
                }

                this.byteCount = 0;
            }
        }

        @Override
        public void finishRows(int rows) {
            // The batch is added in one step, and the strip boundary test runs once, on the new
            // row count.
            this.offset = (this.offset & 0xFFFFFFFFL) + (rows & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            if (((this.offset & 0xFFFFFFFFL) % (this.rows & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0
                    || ((this.offset & 0xFFFFFFFFL) % (this.rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                this.byteCounts[(int) this.index++] = this.byteCount;

                if ((this.index & 0xFFFFFFFFL) < this.offsets.length) {
                    this.offsets[(int) this.index] = this.current;
                }

                this.byteCount = 0;
            }
        }
    }
}
