package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.tiff.io.BigEndianDataWriter;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.jpeg.JpegFrameEncoder;
import com.belvovio.viewer.internal.jpeg.PngImageDecoder;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegException;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.base.core.formats.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.imaging.color.AbstractRowProcessor;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.ImageSourceWrapper;
import com.belvovio.viewer.internal.imaging.color.InterlacedProcessor;
import com.belvovio.viewer.internal.imaging.color.InterlacedRowProcessor;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.ReplacingSink;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.TintFilter;
import com.belvovio.viewer.internal.c.a.a.c.blockstats.ColorComponents;
import com.belvovio.viewer.internal.imaging.base.core.formats.text.encoding.codec.TextCodec;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.util.Iterator;

public class JpegImage2 extends AbstractRowProcessor {
    private int height;
    private JpegOptions2 imageData;
    private int width;
    private boolean enabled2;
    private ImageData thumbnail;
    private ImageData preview;
    private ArrayList2<ImageBase> disposables = new ArrayList2<ImageBase>();

    public JpegImage2(int width, int height) {
        this(new JpegOptions2(), width, height);
    }

    public JpegImage2(JpegOptions2 options, int width, int height) {
        this.imageData = options;
        this.width = width;
        this.height = height;
    }

    private JpegImage2(int width, int height, int bitsPerPixel, PathConsumer source) {
        this.processWith(source, width, height);
        switch (bitsPerPixel) {
            case 0: {
                this.imageData.setDownscale(0);
                break;
            }
            case 1: {
                this.imageData.setDownscale(4);
                break;
            }
            case 3: {
                this.imageData.setDownscale(1);
                break;
            }
            case 4: {
                this.imageData.setDownscale(2);
                break;
            }
            case 5: {
                this.imageData.setDownscale(3);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("pixelFormat");
            }
        }
    }

    public final JpegOptions2 getImageData() {
        return this.imageData;
    }

    public final String clearContext() {
        synchronized (textBlock) {
            return this.imageData.getLabel();
        }
    }

    public final void setComment(String comment) {
        synchronized (textBlock) {
            this.imageData.setLabel(comment);
        }
    }

    public final TiffIfd getExifData() {
        synchronized (textBlock) {
            return this.imageData.getColorProfile();
        }
    }

    public final void setExifData(TiffIfd value) {
        synchronized (textBlock) {
            if (this.imageData != null && this.imageData.getColorProfile() != null && this.imageData.getColorProfile().getExifData() != null) {
                this.disposables.add(this.imageData.getColorProfile().getExifData());
            }
            if (this.imageData != null) {
                this.imageData.setColorProfile(value);
            }
        }
    }

    @Override
    public XmpMetadataPacket getXmpMetadata() {
        synchronized (textBlock) {
            return this.imageData.getXmpMetadata();
        }
    }

    @Override
    public void setXmpMetadata(XmpMetadataPacket value) {
        synchronized (textBlock) {
            this.imageData.setXmpMetadata(value);
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public final JfifHeader getMetadata() {
        synchronized (textBlock) {
            return this.imageData.getCompression();
        }
    }

    public final void setMetadata(JfifHeader value) {
        synchronized (textBlock) {
            if (this.imageData != null && this.imageData.getCompression() != null && this.imageData.getCompression().getThumbnail() != null) {
                this.disposables.add(this.imageData.getCompression().getThumbnail());
            }
            if (this.imageData != null) {
                this.imageData.setCompression(value);
            }
        }
    }

    @Override
    public PixelFormat2 createOptions() {
        synchronized (textBlock) {
            return JpegImage2.createDctType(this.imageData.getDownscale(), this.imageData.getBitDepth() & 0xFF);
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public final ImageData getThumbnail() {
        synchronized (textBlock) {
            return this.thumbnail;
        }
    }

    public final void setThumbnail(ImageData value) {
        synchronized (textBlock) {
            this.thumbnail = value;
        }
    }

    public final ImageData getPreview() {
        synchronized (textBlock) {
            return this.preview;
        }
    }

    public final void setPreview(ImageData value) {
        synchronized (textBlock) {
            this.preview = value;
        }
    }

    public final boolean isEnabled2() {
        return this.enabled2;
    }

    public final void setEnabled(boolean value) {
        this.enabled2 = value;
    }

    @Override
    protected boolean canRender(int signature) {
        if (signature == 2 || signature == 1) {
            return true;
        }
        return super.canRender(signature);
    }

    @Override
    protected void onDispose() {
        if (this.getExifData() != null && this.getExifData().getExifData() != null) {
            this.disposables.add(this.getExifData().getExifData());
            this.getExifData().setExifData((RasterImage2)null);
        }
        if (this.getMetadata() != null && this.getMetadata().getThumbnail() != null) {
            this.disposables.add(this.getMetadata().getThumbnail());
            this.getMetadata().setThumbnail(null);
        }
        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ImageBase disp = (ImageBase)iterator.next();
                Task task = CharFactory.asType(disp, Task.class);
                if (task == null) continue;
                task.run2();
            }
        }
        finally {
            if (CharFactory.isType(iterator, Task.class)) {
                ((Task)iterator).run2();
            }
        }
        super.onDispose();
    }

    @Override
    protected void updateMetadata() {
        if (this.isAncestorInitialized()) {
            try {
                DateTimeTicks dateTimeTicks;
                TiffIfd exif = this.getExifData();
                if (exif == null) {
                    exif = new TiffIfd();
                }
                String result = StringUtils.format("", new Object[]{(dateTimeTicks = DateTimeTicks.now().toLocalTime()).getYear(), dateTimeTicks.getMonth(), dateTimeTicks.getDay(), dateTimeTicks.getHour(), dateTimeTicks.getMinute(), dateTimeTicks.getSecond()});
                exif.setDateTime(result);
                this.setExifData(exif);
            }
            catch (RuntimeException exc) {
                DebugLog.logTrace(StringUtils.concat(new String[]{"Exception on WaveletMap.Duplicate: ", exc.toString()}));
            }
        }
        super.updateMetadata();
    }

    static byte[] serializeExif(TiffIfd data) {
        byte[] exif = data.toByteArray();
        if (exif.length > 65528) {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }
        StreamWrapper result = new StreamWrapper(new ByteArrayStream(), true);
        try {
            BigEndianDataWriter w = new BigEndianDataWriter(result);
            w.writeArray(new byte[0]);
            w.writeUnsignedShort(exif.length + 8 & 0xFFFF);
            w.writeArray(new byte[0]);
            w.writeArray(exif);
            byte[] segment = result.toArray();
            return segment;
        }
        finally {
            if (result != null) {
                result.dispose();
            }
        }
    }

    static byte[] serializeXmp(XmpMetadataPacket data) {
        if (data == null) {
            throw new ArgumentNullException2("");
        }
        String xmpAsString = data.toXml();
        byte[] xmpBytes = TextCodec.getDefaultEncoding().getBytes(xmpAsString);
        int sigBytesCount = "".length() + 1;
        int totalSegmentSize = xmpBytes.length + 2 + sigBytesCount;
        int maxAllowedSize = 65535 - 2 - sigBytesCount;
        if (totalSegmentSize > maxAllowedSize) {
            throw new JpegException(StringUtils.format("XMP could not be grater than {0} bytes", new Object[]{maxAllowedSize}));
        }
        int size = totalSegmentSize & 0xFFFF;
        String signature = StringUtils.concat(new Object[]{"", Character.valueOf('\u0000')});
        byte[] sigBytes = TextCodec.getDefaultEncoding().getBytes(signature);
        StreamWrapper result = new StreamWrapper(new ByteArrayStream(), true);
        try {
            BigEndianDataWriter w = new BigEndianDataWriter(result);
            w.writeArray(new byte[0]);
            w.writeUnsignedShort(size & 0xFFFF);
            w.writeArray(sigBytes);
            w.writeArray(xmpBytes);
            byte[] segment = result.toArray();
            return segment;
        }
        finally {
            if (result != null) {
                result.dispose();
            }
        }
    }

    static void writeJpeg(RasterImage2 image, Stream2 imgStream, JfifHeader metadata, TiffIfd exifData, XmpMetadataPacket xmpData, JpegOptions2 options, Rectangle2 bounds) {
        JpegFrameHeader header = new JpegFrameHeader(imgStream);
        JpegImage2.writeSoiMarker((StreamWrapper)header);
        if (options.getOptions() != null) {
            if (exifData != null) {
                exifData.setXResolution(new Rational(CharFactory.toBigNumber(Double.valueOf(options.getOptions().getXResolution()), 14), 1L));
                exifData.setYResolution(new Rational(CharFactory.toBigNumber(Double.valueOf(options.getOptions().getYResolution()), 14), 1L));
                exifData.setResolutionUnit(2);
            } else {
                if (metadata == null) {
                    metadata = new JfifHeader();
                }
                metadata.setXDensity(CharFactory.toShortScaled(Double.valueOf(options.getOptions().getXResolution()), 14));
                metadata.setYDensity(CharFactory.toShortScaled(Double.valueOf(options.getOptions().getYResolution()), 14));
            }
        }
        if (metadata != null) {
            JfifHeader.write(metadata, header);
        }
        JpegImage2.writeExifSegment(header, exifData);
        JpegImage2.writeXmpSegment(header, xmpData);
        if (options != null && !StringUtils.isNullOrEmpty(options.getLabel())) {
            JpegImage2.writeCommentSegment(header, options.getLabel());
        }
        if (options.getDownscale() == 2) {
        }
        if (options.getDownscale() == 3) {
            Stream2 profile = options.getQuantTableChroma() != null ? options.getQuantTableChroma().getFill() : IccProfiles.getSwopProfile().getFill();
            ResilientStream stream = StreamSyncRegistry.getInstance().getCached(profile);
            try {
                synchronized (stream.getValue()) {
                    Stream2 fill;
                    if (options.getQuantTableChroma() != null) {
                        fill = options.getQuantTableChroma().getFill();
                    } else {
                        JpegImage2 jpegImage = CharFactory.asType(image, JpegImage2.class);
                        fill = jpegImage != null && jpegImage.getPreview() != null ? jpegImage.getPreview().getFill() : IccProfiles.getSwopProfile().getFill();
                    }
                    IccProfileCodec.writeIccChunks(fill, imgStream);
                    AdobeMarker stamp = new AdobeMarker();
                    stamp.setVersion(100);
                    stamp.setFlags0(0);
                    stamp.setFlags1(0);
                    stamp.setTransform((byte)2);
                    AdobeMarker.writeAdobeMarker(imgStream, stamp);
                    options.setQuantTableChroma(new ImageData(fill));
                    if (options.getQuantTableLuma() == null) {
                        options.setQuantTableLuma(IccProfiles.getDefaultProfile());
                    }
                }
            }
            finally {
                StreamSyncRegistry.getInstance().release(stream);
            }
        } else if (options.getDownscale() == 4) {
            AdobeMarker stamp = new AdobeMarker();
            stamp.setVersion(100);
            stamp.setFlags0(0);
            stamp.setFlags1(0);
            stamp.setTransform((byte)0);
            AdobeMarker.writeAdobeMarker(imgStream, stamp);
        }
        switch (options.getColorMode()) {
            case 0: 
            case 1: {
                JpegImage2.encodeBaseline(image, options, header, bounds.toRectangle());
                break;
            }
            case 2: {
                JpegImage2.encodeLossless(image, options, header, bounds.toRectangle());
                break;
            }
            case 3: {
                JpegImage2.encodeJpegLs(image, options, header, bounds.toRectangle());
                break;
            }
            default: {
                throw new ArgumentException2();
            }
        }
        JpegImage2.writeEoiMarker(header);
    }

    public static void encodeBaseline(RasterImage2 image, JpegOptions2 options, JpegFrameHeader dst, Rectangle2 bounds) {
        Rectangle2 part;
        RenderContext2 context = new RenderContext2();
        PixelFormat2 dctType = JpegImage2.createDctType(options.getDownscale(), options.getBitDepth() & 0xFF);
        Rectangle2 rectangle = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        ArrayList2 quantTables = null;
        ColorComponents palette = null;
        int pass = 2;
        boolean repeat = true;
        // Encoding runs in passes; after each one the decoder reports which pass comes next.
        while (repeat) {
            JpegFrameEncoder encoder = new JpegFrameEncoder(rectangle.toRectangle(), options, dst, dctType, pass, quantTables);
            try {
                ScanDecoder2 decoder = new ScanDecoder2(dst, options, rectangle.toRectangle(), dctType, encoder, pass, palette);
                context.setHandler(dctType);
                part = Rectangle2.intersect(image.getBounds().toRectangle(), bounds.toRectangle()).toRectangle();
                if (part.getWidth() > 0 && part.getHeight() > 0) {
                    if (image.isEmpty() && context.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel() && options.getDownscale() != 3) {
                        context.setSource(null);
                        context.setReader(image.getReader());
                        context.setCount(image.getChannelCount());
                        context.setWriter(image.getWriter());
                        context.setOffset(bounds.getWidth() * context.getHandler().getChannelCount());
                        InterlacedProcessor processor = new InterlacedProcessor(image, context, bounds.toRectangle(), decoder);
                        try {
                            image.renderIntersection(part.toRectangle(), part.toRectangle(), context, processor);
                        }
                        finally {
                            if (processor != null) {
                                processor.dispose();
                            }
                        }
                    } else {
                        ScanCoder coder = ScanCoder.create(decoder, options);
                        InterlacedRowProcessor processor = new InterlacedRowProcessor(image, bounds.toRectangle(), coder, image.getColorSpace());
                        try {
                            ScanlineSink sink = processor;
                            if (image.isPaged()) {
                                sink = new ReplacingSink(image.getBackground().getArgb(), image.getDefaultInfo().getArgb(), sink);
                            }
                            if (image.isTintEnabled() && options.isEnabled()) {
                                sink = new TintFilter(ArgbColor.presetColor164().getArgb(), sink);
                            }
                            image.accept(part.toRectangle(), sink);
                        }
                        finally {
                            if (processor != null) {
                                processor.dispose();
                            }
                        }
                    }
                }
                if (decoder != null) {
                    decoder.flushRows(true);
                    pass = decoder.getMode();
                }
                if (pass == 2) {
                    palette = decoder.getPalette();
                    pass = JpegFrameEncoder.canEncodeDirect(options) ? 0 : 1;
                    continue;
                }
                if (pass == 0) {
                    quantTables = encoder.getScanTables();
                    pass = 1;
                    continue;
                }
                if (pass != 1) continue;
                repeat = false;
                continue;
            }
            finally {
                if (encoder != null) {
                    encoder.dispose();
                }
                encoder = null;
                part = null;
            }
        }
    }

    public static void encodeLossless(RasterImage2 image, JpegOptions2 options, JpegFrameHeader dst, Rectangle2 bounds) {
        Rectangle2 part;
        RenderContext2 context = new RenderContext2();
        PixelFormat2 ilType = JpegImage2.createLosslessType(options.getDownscale(), options.getBitDepth());
        Rectangle2 rectangle = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        PngImageDecoder decoder = new PngImageDecoder(rectangle.toRectangle(), options, dst);
        try {
            PlaneWriter planeWriter = new PlaneWriter(dst, ilType, decoder);
            context.setHandler(ilType);
            part = Rectangle2.intersect(image.getBounds().toRectangle(), bounds.toRectangle()).toRectangle();
            if (part.getWidth() > 0 && part.getHeight() > 0) {
                if (image.isEmpty() && context.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel() && options.getDownscale() != 3) {
                    context.setSource(null);
                    context.setReader(image.getReader());
                    context.setCount(image.getChannelCount());
                    context.setWriter(image.getWriter());
                    context.setOffset(bounds.getWidth() * context.getHandler().getChannelCount());
                    InterlacedProcessor processor = new InterlacedProcessor(image, context, bounds.toRectangle(), planeWriter);
                    try {
                        image.renderIntersection(part.toRectangle(), part.toRectangle(), context, processor);
                    }
                    finally {
                        if (processor != null) {
                            processor.dispose();
                        }
                    }
                } else {
                    ScanCoder coder = ScanCoder.create(planeWriter, options);
                    InterlacedRowProcessor processor = new InterlacedRowProcessor(image, bounds.toRectangle(), coder, image.getColorSpace());
                    try {
                        ScanlineSink sink = processor;
                        if (image.isPaged() && image.isCached()) {
                            sink = new ReplacingSink(image.getBackground().getArgb(), image.getDefaultInfo().getArgb(), sink);
                        }
                        if (image.isTintEnabled() && options.isEnabled()) {
                            sink = new TintFilter(ArgbColor.presetColor164().getArgb(), sink);
                        }
                        image.accept(part.toRectangle(), sink);
                    }
                    finally {
                        if (processor != null) {
                            processor.dispose();
                        }
                    }
                }
            }
        }
        finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    public static void encodeJpegLs(RasterImage2 image, JpegOptions2 options, JpegFrameHeader dst, Rectangle2 bounds) {
        PixelFormat2 ilType = JpegImage2.createJpegLsType(options.getDownscale(), options.getBitDepth());
        Rectangle2 part = Rectangle2.intersect(image.getBounds().toRectangle(), bounds.toRectangle()).toRectangle();
        JpegScanInfo scanInfo = new JpegScanInfo();
        scanInfo.setWidth(part.getWidth());
        scanInfo.setHeight(part.getHeight());
        scanInfo.setQuantTableIndex(options.getTileWidth());
        scanInfo.setTransformMode(options.getTileHeight());
        scanInfo.setScan(options.getTransformer());
        scanInfo.setHorizontalFactor(options.getBitDepth() & 0xFF);
        scanInfo.setComponentCount(ilType.getChannelCount());
        byte[] sampling = options.getHeaderBytes();
        byte[] tables = options.getTrailerBytes();
        byte[] hSampling = new byte[scanInfo.getComponentCount()];
        byte[] vSampling = new byte[scanInfo.getComponentCount()];
        // Components without explicit sampling factors default to 1.
        for (int ind = 0; ind < scanInfo.getComponentCount(); ++ind) {
            hSampling[ind] = sampling == null ? 1 : sampling[ind];
            vSampling[ind] = tables == null ? 1 : tables[ind];
        }
        scanInfo.setHorizontalSamples(hSampling);
        scanInfo.setVerticalSamples(vSampling);
        scanInfo.computeScales();
        ScanDecoder decoder = new ScanDecoder(dst, scanInfo);
        RenderContext2 context = new RenderContext2();
        context.setHandler(ilType);
        if (part.getWidth() > 0 && part.getHeight() > 0) {
            if (image.isEmpty() && context.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel() && options.getDownscale() != 3) {
                context.setSource(null);
                context.setReader(image.getReader());
                context.setCount(image.getChannelCount());
                context.setWriter(image.getWriter());
                context.setOffset(bounds.getWidth() * context.getHandler().getChannelCount());
                InterlacedProcessor processor = new InterlacedProcessor(image, context, bounds.toRectangle(), decoder);
                try {
                    image.renderIntersection(part.toRectangle(), part.toRectangle(), context, processor);
                }
                finally {
                    if (processor != null) {
                        processor.dispose();
                    }
                }
            } else {
                ScanCoder coder = ScanCoder.create(decoder, options);
                InterlacedRowProcessor processor = new InterlacedRowProcessor(image, bounds.toRectangle(), coder, image.getColorSpace());
                try {
                    ScanlineSink sink = processor;
                    if (image.isPaged() && image.isCached()) {
                        sink = new ReplacingSink(image.getBackground().getArgb(), image.getDefaultInfo().getArgb(), sink);
                    }
                    if (image.isTintEnabled() && options.isEnabled()) {
                        sink = new TintFilter(ArgbColor.presetColor164().getArgb(), sink);
                    }
                    image.accept(part.toRectangle(), sink);
                }
                finally {
                    if (processor != null) {
                        processor.dispose();
                    }
                }
            }
        }
    }

    public static PixelFormat2 createDctType(int colorMode, int bitsPerChannel) {
        if (bitsPerChannel != 8 && bitsPerChannel != 12) {
            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per channel.");
        }
        switch (colorMode) {
            case 0: {
                return PixelFormat2.ofGrayscale(bitsPerChannel);
            }
            case 1: {
                return PixelFormat2.ofYCbCr(bitsPerChannel);
            }
            case 2: {
                return PixelFormat2.ofCmyk(bitsPerChannel);
            }
            case 3: {
                return PixelFormat2.ofYcck(bitsPerChannel);
            }
            case 4: {
                return PixelFormat2.ofRgb(bitsPerChannel);
            }
        }
        throw new ArgumentOutOfRangeException2("colorType");
    }

    public static PixelFormat2 createLosslessType(int colorMode, byte bitsPerChannel) {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16) {
            throw new NotSupportedException2("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        if ((bitsPerChannel & 0xFF) > 8) {
            throw new NotSupportedException2("More than 8 bits per channel is not supported yet.");
        }
        switch (colorMode) {
            case 0: {
                return PixelFormat2.ofGrayscale(bitsPerChannel & 0xFF);
            }
            case 1: {
                return PixelFormat2.ofYCbCr(bitsPerChannel & 0xFF);
            }
            case 2: {
                return PixelFormat2.ofCmyk(bitsPerChannel & 0xFF);
            }
            case 3: {
                return PixelFormat2.ofYcck(bitsPerChannel & 0xFF);
            }
            case 4: {
                return PixelFormat2.ofRgb(bitsPerChannel & 0xFF);
            }
        }
        throw new ArgumentOutOfRangeException2("colorType");
    }

    public static PixelFormat2 createJpegLsType(int colorMode, byte bitsPerChannel) {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16) {
            throw new NotSupportedException2("JPEG-LS supports only 2-16 bits per channel");
        }
        if ((bitsPerChannel & 0xFF) > 8) {
            throw new NotSupportedException2("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }
        switch (colorMode) {
            case 0: {
                return PixelFormat2.ofGrayscale(bitsPerChannel & 0xFF);
            }
            case 1: {
                return PixelFormat2.ofYCbCr(bitsPerChannel & 0xFF);
            }
            case 2: {
                return PixelFormat2.ofCmyk(bitsPerChannel & 0xFF);
            }
            case 3: {
                return PixelFormat2.ofYcck(bitsPerChannel & 0xFF);
            }
            case 4: {
                return PixelFormat2.ofRgb(bitsPerChannel & 0xFF);
            }
        }
        throw new ArgumentOutOfRangeException2("colorType");
    }

    @Override
    protected void writeTo(Stream2 stream) {
        this.updateMetadata();
        JpegImage2.writeJpeg(this, stream, this.getMetadata(), this.getExifData(), this.getXmpMetadata(), this.imageData, this.getBounds().toRectangle());
    }

    @Override
    protected void processRange(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    public static void writeExifSegment(StreamWrapper stream, TiffIfd exif) {
        if (exif == null) {
            return;
        }
        byte[] serializedExif = JpegImage2.serializeExif(exif);
        stream.writeRange(serializedExif, 0, serializedExif.length);
    }

    public static void writeXmpSegment(StreamWrapper stream, XmpMetadataPacket xmpData) {
        if (xmpData == null) {
            return;
        }
        byte[] serializedXmp = JpegImage2.serializeXmp(xmpData);
        stream.writeRange(serializedXmp, 0, serializedXmp.length);
    }

    // Start-of-image marker FF D8.
    public static void writeSoiMarker(StreamWrapper stream) {
        stream.writeByte((byte)255);
        stream.writeByte((byte)216);
    }

    // End-of-image marker FF D9.
    public static void writeEoiMarker(JpegFrameHeader frame2) {
        frame2.writeByte((byte)255);
        frame2.writeByte((byte)217);
    }

    public static void writeCommentSegment(StreamWrapper stream, String comment) {
        byte[] segment;
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }
        byte[] bytes = TextCodec.getDefaultEncoding().getBytes(comment);
        StreamWrapper result = new StreamWrapper(new ByteArrayStream(), true);
        try {
            BigEndianDataWriter w = new BigEndianDataWriter(result);
            w.writeArray(new byte[0]);
            w.writeUnsignedShort(bytes.length + 2 & 0xFFFF);
            w.writeArray(bytes);
            segment = result.toArray();
        }
        finally {
            if (result != null) {
                result.dispose();
            }
        }
        stream.writeRange(segment, 0, segment.length);
    }

    private void processWith(PathConsumer source, int width, int height) {
        this.attach(source);
        this.width = width;
        this.height = height;
        this.imageData = new JpegOptions2();
        FrameDecoder frame2 = CharFactory.asType(source, FrameDecoder.class);
        if (frame2 != null) {
            if (frame2.getKind() == 3) {
                this.imageData.setTileWidth(frame2.getHeaderInfo().getTileSize().width & 0xFF);
                this.imageData.setTileHeight(frame2.getHeaderInfo().getTileSize().height & 0xFF);
                this.imageData.setTransformer(frame2.getHeaderInfo().getTransformer());
            }
            FrameComponent[] components = frame2.getHeaderInfo().getComponents().toArray();
            byte[] s = new byte[components.length];
            byte[] t = new byte[components.length];
            for (int i = 0; i < components.length; ++i) {
                s[i] = components[i].getHSampling();
                t[i] = components[i].getVSampling();
            }
            this.imageData.setHeaderBytes(s);
            this.imageData.setTrailerBytes(t);
            this.imageData.setColorMode(frame2.getKind());
        }
        ImageSourceWrapper wrapper = CharFactory.asType(source, ImageSourceWrapper.class);
        if (wrapper != null && wrapper.getSource() != null) {
            JpegImage2 jpegImage2 = CharFactory.asType(wrapper.getSource(), JpegImage2.class);
            if (jpegImage2 != null) {
                this.imageData.setColorProfile(jpegImage2.getExifData());
                this.imageData.setLabel(jpegImage2.clearContext());
                this.imageData.setCompression(jpegImage2.getMetadata());
                this.imageData.setXmpMetadata(jpegImage2.getXmpMetadata());
            }
        }
    }

    public static JpegImage2 create(int width, int height, int bitsPerPixel, PathConsumer source) {
        return new JpegImage2(width, height, bitsPerPixel, source);
    }
}
