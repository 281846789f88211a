package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.bundled.vendor.imaging.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.bundled.vendor.imaging.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.bundled.vendor.imaging.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.vendor.imaging.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.arrays.StringHelper;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.block.BlockEncoder;
import com.belvovio.viewer.internal.c.a.t.b.block.ScanlineEncoder;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.errors.JpegException;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.exif.ExifData;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.optimization.ComponentTables;
import com.belvovio.viewer.internal.c.a.t.b.palettes.AlphaCompositor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteReplacer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.palettes.ImageRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImageBase;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImageWrapper;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.palettes.RegionWriter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.BigEndianArrayWriter;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.bundled.vendor.imaging.core.xmp.XmpMetadata;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class JpegEncoder2 extends RasterImageBase {
    private int width;
    private int height;
    private JpegOptions2 codecState;
    private boolean dirty;
    private VersionedList<RasterImage2> pendingDisposables = new VersionedList<RasterImage2>();
    private StreamHolder primaryColorSpace;
    private StreamHolder secondaryColorSpace;

    @Override
    protected boolean hasFeature(int feature) {
        switch (feature) {
            case 1:
            case 2:
                return true;
            default:
                return super.hasFeature(feature);
        }
    }

    private JpegEncoder2(int width, int height, int colorEncoding, Renderer frameRenderer) {
        this.renderRegion(frameRenderer, width, height);
        switch (colorEncoding) {
            case 0:
                this.codecState.setPasses(0);
                break;
            case 1:
                this.codecState.setPasses(4);
                break;
            case 3:
                this.codecState.setPasses(1);
                break;
            case 4:
                this.codecState.setPasses(2);
                break;
            case 5:
                this.codecState.setPasses(3);
                break;
            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    @Override
    protected void onDispose() {
        if (this.getExif() != null && this.getExif().getImage() != null) {
            this.pendingDisposables.addItem(this.getExif().getImage());
            this.getExif().setImage((RasterImage3) null);
        }

        if (this.getJfif() != null && this.getJfif().getThumbnail() != null) {
            this.pendingDisposables.addItem(this.getJfif().getThumbnail());
            this.getJfif().setThumbnail(null);
        }

        Iterator iterator = this.pendingDisposables.getEnumerator();

        try {
            while (iterator.hasNext()) {
                RasterImage2 i = (RasterImage2) iterator.next();
                CloseableIterator disposable = (CloseableIterator) TypeHelper.as(i, CloseableIterator.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            Object disposable = iterator;
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                disposable = (CloseableIterator) iterator;
                ((CloseableIterator) disposable).dispose();
            }

        }

        super.onDispose();
    }

    @Override
    protected void updateMetadata() {
        if (this.isLocked()) {
            try {
                ExifData e = this.getExif();
                if (e == null) {
                    e = new ExifData();
                }

                DateValue now = DateValue.now();
                DateValue utcNow = now.toUniversal();
                e.setDateTime(StringHelper.format("", new Object[]{Integer.valueOf(utcNow.getYear()), Integer.valueOf(utcNow.getMonth()),
                                Integer.valueOf(utcNow.getDay()), Integer.valueOf(utcNow.getHour()), Integer.valueOf(utcNow.getMinute()),
                                Integer.valueOf(utcNow.getSecond())}));
                this.setExif(e);
            } catch (RuntimeException exception) {
                DiagnosticLog.error(StringHelper.concatStrings(new String[]{"Exception on WaveletMap.Duplicate: ", exception.toString()}));
            }
        }

        super.updateMetadata();
    }

    public final JpegOptions2 getCodecState() {
        return this.codecState;
    }

    public final String getXmp() {
        String comment;
        synchronized (this.syncRoot) {
            comment = this.codecState.getComment();
        }
        return comment;
    }

    public final void setXmp(String xmp) {
        synchronized (this.syncRoot) {
            this.codecState.setComment(xmp);
        }
    }

    public final ExifData getExif() {
        ExifData metadata;
        synchronized (this.syncRoot) {
            metadata = this.codecState.getMetadata();
        }
        return metadata;
    }

    public final void setExif(ExifData value) {
        synchronized (this.syncRoot) {
            if (this.codecState != null && this.codecState.getMetadata() != null && this.codecState.getMetadata().getImage() != null) {
                this.pendingDisposables.addItem(this.codecState.getMetadata().getImage());
            }

            if (this.codecState != null) {
                this.codecState.setMetadata(value);
            }
        }
    }

    @Override
    public XmpMetadata getRenderSettings() {
        XmpMetadata xmpMetadata;
        synchronized (this.syncRoot) {
            xmpMetadata = this.codecState.getXmpMetadata();
        }
        return xmpMetadata;
    }

    @Override
    public void setRenderSettings(XmpMetadata value) {
        synchronized (this.syncRoot) {
            this.codecState.setXmpMetadata(value);
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public final JfifHeader getJfif() {
        JfifHeader header;
        synchronized (this.syncRoot) {
            header = this.codecState.getPalette();
        }
        return header;
    }

    public final void setJfif(JfifHeader value) {
        synchronized (this.syncRoot) {
            if (this.codecState != null && this.codecState.getPalette() != null && this.codecState.getPalette().getThumbnail() != null) {
                this.pendingDisposables.addItem(this.codecState.getPalette().getThumbnail());
            }

            if (this.codecState != null) {
                this.codecState.setPalette(value);
            }
        }
    }

    @Override
    public ColorSpace2 getFormatOptions() {
        ColorSpace2 colorSpace;
        synchronized (this.syncRoot) {
            colorSpace = JpegEncoder2.createColorModel(this.codecState.getPasses(), this.codecState.getBitDepth() & 255);
        }
        return colorSpace;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public final StreamHolder getPrimaryColorSpace() {
        StreamHolder holder;
        synchronized (this.syncRoot) {
            holder = this.primaryColorSpace;
        }
        return holder;
    }

    public final void setPrimaryColorSpace(StreamHolder value) {
        synchronized (this.syncRoot) {
            this.primaryColorSpace = value;
        }
    }

    public final StreamHolder getSecondaryColorSpace() {
        StreamHolder holder;
        synchronized (this.syncRoot) {
            holder = this.secondaryColorSpace;
        }
        return holder;
    }

    public final void setSecondaryColorSpace(StreamHolder value) {
        synchronized (this.syncRoot) {
            this.secondaryColorSpace = value;
        }
    }

    public final boolean isDirty3() {
        return this.dirty;
    }

    public final void setDirty3(boolean value) {
        this.dirty = value;
    }

    static byte[] buildExifSegment(ExifData exifData) {
        byte[] serializedData = exifData.getBytes();
        if (serializedData.length > 65528) {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        } else {
            OffsetStream bytesStream = new OffsetStream(new MemoryStream2(), true);

            byte[] segment;
            try {
                BigEndianArrayWriter writer = new BigEndianArrayWriter(bytesStream);
                writer.writeBytes(new byte[]{});
                writer.writeUnsignedShort(serializedData.length + 8 & '\uffff');
                writer.writeBytes(new byte[]{});
                writer.writeBytes(serializedData);
                segment = bytesStream.toArray();
            } finally {
                if (bytesStream != null) {
                    bytesStream.dispose();
                }

            }

            return segment;
        }
    }

    static byte[] buildXmpSegment(XmpMetadata xmpMetadata) {
        if (xmpMetadata == null) {
            throw new ArgumentNullException3("");
        } else {
            String sXmp = xmpMetadata.serialize();
            byte[] xmpBuffer = CryptoProvider.getInstance().encode(sXmp);
            int sigLength = "".length() + 1;
            int segmentLength = xmpBuffer.length + 2 + sigLength;
            int MAX_SEGMENT_LENGTH = '\uffff' - 2 - sigLength;
            if (segmentLength > MAX_SEGMENT_LENGTH) {
                throw new JpegException(StringHelper.format("XMP could not be grater than {0} bytes", new Object[]{Integer.valueOf(MAX_SEGMENT_LENGTH)}));
            } else {
                int ushSegmentLength = segmentLength & '\uffff';
                // Signature string followed by a terminating zero character
                String sSignature = StringHelper.concatObjects(new Object[]{"", Character.valueOf('\u0000')});
                byte[] signatureBuffer = CryptoProvider.getInstance().encode(sSignature);
                OffsetStream bytesStream = new OffsetStream(new MemoryStream2(), true);

                byte[] segment;
                try {
                    BigEndianArrayWriter writer = new BigEndianArrayWriter(bytesStream);
                    writer.writeBytes(new byte[]{});
                    writer.writeUnsignedShort(ushSegmentLength & '\uffff');
                    writer.writeBytes(signatureBuffer);
                    writer.writeBytes(xmpBuffer);
                    segment = bytesStream.toArray();
                } finally {
                    if (bytesStream != null) {
                        bytesStream.dispose();
                    }

                }

                return segment;
            }
        }
    }

    public static void writeEoi(JpegMarkerWriter output) {
        output.writeByte((byte) -1);
        output.writeByte((byte) -39);
    }

    public static void writeSoi(OffsetStream output) {
        output.writeByte((byte) -1);
        output.writeByte((byte) -40);
    }

    public static void writeComment(OffsetStream output, String sComment) {
        if (!StringHelper.isNullOrEmpty(sComment)) {
            byte[] commentBuffer = CryptoProvider.getInstance().encode(sComment);
            OffsetStream bytesStream = new OffsetStream(new MemoryStream2(), true);

            byte[] segment;
            try {
                BigEndianArrayWriter writer = new BigEndianArrayWriter(bytesStream);
                writer.writeBytes(new byte[]{});
                writer.writeUnsignedShort(commentBuffer.length + 2 & '\uffff');
                writer.writeBytes(commentBuffer);
                segment = bytesStream.toArray();
            } finally {
                if (bytesStream != null) {
                    bytesStream.dispose();
                }

            }

            output.write(segment, 0, segment.length);
        }
    }

    public static void writeExif(OffsetStream output, ExifData exifData) {
        if (exifData != null) {
            byte[] exifPacket = buildExifSegment(exifData);
            output.write(exifPacket, 0, exifPacket.length);
        }
    }

    public static void writeXmp(OffsetStream output, XmpMetadata xmpMetadata) {
        if (xmpMetadata != null) {
            byte[] xmpPacket = buildXmpSegment(xmpMetadata);
            output.write(xmpPacket, 0, xmpPacket.length);
        }
    }

    private void renderRegion(Renderer renderer, int width0, int height0) {
        this.setSource(renderer);
        this.width = width0;
        this.height = height0;
        this.codecState = new JpegOptions2();
        JpegEncoder colorEncoder = (JpegEncoder) TypeHelper.as(renderer, JpegEncoder.class);
        if (colorEncoder != null) {
            if (colorEncoder.getMode() == 3) {
                this.codecState.setTileWidth(colorEncoder.getSourceFormat().getTileSize().width & 255);
                this.codecState.setTileHeight(colorEncoder.getSourceFormat().getTileSize().height & 255);
                this.codecState.setFrameHeader(colorEncoder.getSourceFormat().getFrameHeader());
            }

            ScanComponent[] components = colorEncoder.getSourceFormat().getScan().getComponents();
            byte[] xSamplingFactors = new byte[components.length];
            byte[] ySamplingFactors = new byte[components.length];

            for (int i = 0; i < components.length; ++i) {
                xSamplingFactors[i] = components[i].getSamplingHigh();
                ySamplingFactors[i] = components[i].getSamplingLow();
            }

            this.codecState.setPrefixBytes(xSamplingFactors);
            this.codecState.setSuffixBytes(ySamplingFactors);
            this.codecState.setRestartInterval(colorEncoder.getMode());
        }

        RasterImageWrapper rasterWrapper = (RasterImageWrapper) TypeHelper.as(renderer, RasterImageWrapper.class);
        if (rasterWrapper != null && rasterWrapper.getRasterImage() != null) {
            JpegEncoder2 encoder = (JpegEncoder2) TypeHelper.as(rasterWrapper.getRasterImage(), JpegEncoder2.class);
            if (encoder != null) {
                this.codecState.setMetadata(encoder.getExif());
                this.codecState.setComment(encoder.getXmp());
                this.codecState.setPalette(encoder.getJfif());
                this.codecState.setXmpMetadata(encoder.getRenderSettings());
            }
        }

    }

    static void encodeFrame(RasterImage3 image, Stream2 output, JfifHeader header, ExifData metaData, XmpMetadata xmpMetadata, JpegOptions2 options, IntRectangle region) {
        JpegMarkerWriter bytesStream = new JpegMarkerWriter(output);
        writeSoi(bytesStream);
        if (options.getSamplingParams() != null) {
            if (metaData != null) {
                metaData.setXResolution(new Rational(TypeHelper.toUnsignedLong(options.getSamplingParams().getXDensity(), 14), 1L));
                metaData.setYResolution(new Rational(TypeHelper.toUnsignedLong(options.getSamplingParams().getYDensity(), 14), 1L));
                metaData.setResolutionUnit(2);
            } else {
                if (header == null) {
                    header = new JfifHeader();
                }

                header.setXDensity(TypeHelper.toShort(options.getSamplingParams().getXDensity(), 14));
                header.setYDensity(TypeHelper.toShort(options.getSamplingParams().getYDensity(), 14));
            }
        }

        if (header != null) {
            JfifHeader.writeTo(header, bytesStream);
        }

        writeExif(bytesStream, metaData);
        writeXmp(bytesStream, xmpMetadata);
        if (options != null && !StringHelper.isNullOrEmpty(options.getComment())) {
            writeComment(bytesStream, options.getComment());
        }

        if (options.getPasses() == 2) {
        }

        if (options.getPasses() == 3) {
            Stream2 cmykSource = options.getAcTable() != null ? options.getAcTable().getStream() : IccProfiles.getSwopProfile().getStream();
            SyncStream syncStream = SyncStreamManager.getInstance().acquire(cmykSource);

            try {
                synchronized (syncStream.getValue()) {
                    Stream2 profileStream;
                    if (options.getAcTable() != null) {
                        profileStream = options.getAcTable().getStream();
                    } else {
                        JpegEncoder2 encoder = (JpegEncoder2) TypeHelper.as(image, JpegEncoder2.class);
                        profileStream = encoder != null && encoder.getSecondaryColorSpace() != null ? encoder.getSecondaryColorSpace().getStream() : IccProfiles.getSwopProfile().getStream();
                    }

                    ICCProfileReader.writeChunks(profileStream, output);
                    JpegLsHeader jlsInfo = new JpegLsHeader();
                    jlsInfo.setVersion(100);
                    jlsInfo.setFlags0(0);
                    jlsInfo.setFlags1(0);
                    jlsInfo.setTransform((byte) 2);
                    JpegLsHeader.write(output, jlsInfo);
                    options.setAcTable(new StreamHolder(profileStream));
                    if (options.getDcTable() == null) {
                        options.setDcTable(IccProfiles.getEmbeddedProfile());
                    }
                }
            } finally {
                SyncStreamManager.getInstance().release(syncStream);
            }
        } else if (options.getPasses() == 4) {
            JpegLsHeader jlsInfo = new JpegLsHeader();
            jlsInfo.setVersion(100);
            jlsInfo.setFlags0(0);
            jlsInfo.setFlags1(0);
            jlsInfo.setTransform((byte) 0);
            JpegLsHeader.write(output, jlsInfo);
        }

        switch (options.getRestartInterval()) {
            case 0:
            case 1:
                encodeBaseline(image, options, bytesStream, region.copy());
                break;
            case 2:
                encodeProgressive(image, options, bytesStream, region.copy());
                break;
            case 3:
                encodeLossless(image, options, bytesStream, region.copy());
                break;
            default:
                throw new ArgumentException2();
        }

        writeEoi(bytesStream);
    }

    public static void encodeBaseline(RasterImage3 image, JpegOptions2 options, JpegMarkerWriter writer, IntRectangle rect) {
        RenderParameters pars = new RenderParameters();
        ColorSpace2 colorSpace = createColorModel(options.getPasses(), options.getBitDepth() & 255);
        IntRectangle currentFrameRect = new IntRectangle(0, 0, rect.getWidth(), rect.getHeight());
        VersionedList bufferedBlocks = null;
        ComponentTables lastTables = null;
        int currentMode = 2;
        int running = 1;
        // Each pass may switch the mode; the loop ends after a pass in mode 1.
        while (running != 0) {
            BlockEncoder modeSelector = new BlockEncoder(currentFrameRect.copy(), options, writer, colorSpace, currentMode, bufferedBlocks);

            try {
                ProgressiveScanDecoder decoder = new ProgressiveScanDecoder(writer, options, currentFrameRect.copy(), colorSpace, modeSelector, currentMode, lastTables);
                pars.setColorSpace(colorSpace);
                IntRectangle imageRect = IntRectangle.intersect(image.getRectangle().copy(), rect.copy()).copy();
                if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                    if (image.canReuse() && pars.getColorSpace().getColorType() == image.getFormatOptions().getColorType() && options.getPasses() != 3) {
                        pars.setPixelSource((PixelSource) null);
                        pars.setMetadataSource(image.getMetadataSource());
                        pars.setPageIndex(image.getPageIndex());
                        pars.setSourceInfo(image.getSourceInfo());
                        pars.setStride(rect.getWidth() * pars.getColorSpace().getComponentCount());
                        RegionWriter regionWriter = new RegionWriter(image, pars, rect.copy(), decoder);

                        try {
                            image.renderArea(imageRect.copy(), imageRect.copy(), pars, regionWriter);
                        } finally {
                            if (regionWriter != null) {
                                regionWriter.dispose();
                            }

                        }
                    } else {
                        ImageCodec2 imageCodec = ImageCodec2.create(decoder, options);
                        ImageRegionFilter regionFilter = new ImageRegionFilter(image, rect.copy(), imageCodec, image.getColorModel());

                        try {
                            RegionFilter targetColorSpace = regionFilter;
                            if (image.hasMetadata()) {
                                targetColorSpace = new ByteReplacer(image.getPixelFormat().getLookup(), image.getResolution().getLookup(), targetColorSpace);
                            }

                            if (image.isPlaceholder() && options.isOptimized()) {
                                targetColorSpace = new AlphaCompositor(ArgbColor.knownColor164().getArgb(), targetColorSpace);
                            }

                            image.applyFilter(imageRect.copy(), targetColorSpace);
                        } finally {
                            if (regionFilter != null) {
                                regionFilter.dispose();
                            }

                        }
                    }
                }

                if (decoder != null) {
                    decoder.decodeRows(true);
                    currentMode = decoder.getMode();
                }

                if (currentMode == 2) {
                    lastTables = decoder.getColorTable();
                    currentMode = BlockEncoder.needsHighPrecision(options) ? 0 : 1;
                } else if (currentMode == 0) {
                    bufferedBlocks = modeSelector.collectSavedFrames();
                    currentMode = 1;
                } else if (currentMode == 1) {
                    running = 0;
                }
            } finally {
                if (modeSelector != null) {
                    modeSelector.dispose();
                }

            }
            Object staleDecoder = null;
            Object staleEncoder = null;
        }

    }

    public static void encodeProgressive(RasterImage3 image, JpegOptions2 options, JpegMarkerWriter writer, IntRectangle rect) {
        RenderParameters pars = new RenderParameters();
        ColorSpace2 colorSpace = createLosslessColorModel(options.getPasses(), options.getBitDepth());
        IntRectangle currentFrameRect = new IntRectangle(0, 0, rect.getWidth(), rect.getHeight());
        ScanlineEncoder blockEncoder = new ScanlineEncoder(currentFrameRect.copy(), options, writer);

        try {
            CoefficientWriter dctEncoder = new CoefficientWriter(writer, colorSpace, blockEncoder);
            pars.setColorSpace(colorSpace);
            IntRectangle imageRect = IntRectangle.intersect(image.getRectangle().copy(), rect.copy()).copy();
            if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                if (image.canReuse() && pars.getColorSpace().getColorType() == image.getFormatOptions().getColorType() && options.getPasses() != 3) {
                    pars.setPixelSource((PixelSource) null);
                    pars.setMetadataSource(image.getMetadataSource());
                    pars.setPageIndex(image.getPageIndex());
                    pars.setSourceInfo(image.getSourceInfo());
                    pars.setStride(rect.getWidth() * pars.getColorSpace().getComponentCount());
                    RegionWriter regionWriter = new RegionWriter(image, pars, rect.copy(), dctEncoder);

                    try {
                        image.renderArea(imageRect.copy(), imageRect.copy(), pars, regionWriter);
                    } finally {
                        if (regionWriter != null) {
                            regionWriter.dispose();
                        }

                    }
                } else {
                    ImageCodec2 imageCodec = ImageCodec2.create(dctEncoder, options);
                    ImageRegionFilter regionFilter = new ImageRegionFilter(image, rect.copy(), imageCodec, image.getColorModel());

                    try {
                        RegionFilter targetColorSpace = regionFilter;
                        if (image.hasMetadata() && image.isPrepared()) {
                            targetColorSpace = new ByteReplacer(image.getPixelFormat().getLookup(), image.getResolution().getLookup(), targetColorSpace);
                        }

                        if (image.isPlaceholder() && options.isOptimized()) {
                            targetColorSpace = new AlphaCompositor(ArgbColor.knownColor164().getArgb(), targetColorSpace);
                        }

                        image.applyFilter(imageRect.copy(), targetColorSpace);
                    } finally {
                        if (regionFilter != null) {
                            regionFilter.dispose();
                        }

                    }
                }
            }
        } finally {
            if (blockEncoder != null) {
                blockEncoder.dispose();
            }
        }
    }

    public static void encodeLossless(RasterImage3 image, JpegOptions2 options, JpegMarkerWriter writer, IntRectangle rect) {
        ColorSpace2 colorSpace = createJpegLsColorModel(options.getPasses(), options.getBitDepth());
        IntRectangle imageRect = IntRectangle.intersect(image.getRectangle().copy(), rect.copy()).copy();
        TileComponentParams tileParameters = new TileComponentParams();
        tileParameters.setTileWidth(imageRect.getWidth());
        tileParameters.setTileHeight(imageRect.getHeight());
        tileParameters.setExtraBits(options.getTileWidth());
        tileParameters.setCodingMode(options.getTileHeight());
        tileParameters.setBandLayout(options.getFrameHeader());
        tileParameters.setPrecision(options.getBitDepth() & 255);
        tileParameters.setComponentCount(colorSpace.getComponentCount());
        byte[] xOffsets = options.getPrefixBytes();
        byte[] yOffsets = options.getSuffixBytes();
        byte[] xSamplingFactors = new byte[tileParameters.getComponentCount()];
        byte[] ySamplingFactors = new byte[tileParameters.getComponentCount()];

        for (int i = 0; i < tileParameters.getComponentCount(); ++i) {
            xSamplingFactors[i] = xOffsets == null ? 1 : xOffsets[i];
            ySamplingFactors[i] = yOffsets == null ? 1 : yOffsets[i];
        }

        tileParameters.setXSampling(xSamplingFactors);
        tileParameters.setYSampling(ySamplingFactors);
        tileParameters.computeSampling();
        TileDataDecoder impl = new TileDataDecoder(writer, tileParameters);
        RenderParameters pars = new RenderParameters();
        pars.setColorSpace(colorSpace);
        if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
            if (image.canReuse() && pars.getColorSpace().getColorType() == image.getFormatOptions().getColorType() && options.getPasses() != 3) {
                pars.setPixelSource((PixelSource) null);
                pars.setMetadataSource(image.getMetadataSource());
                pars.setPageIndex(image.getPageIndex());
                pars.setSourceInfo(image.getSourceInfo());
                pars.setStride(rect.getWidth() * pars.getColorSpace().getComponentCount());
                RegionWriter rawData = new RegionWriter(image, pars, rect.copy(), impl);

                try {
                    image.renderArea(imageRect.copy(), imageRect.copy(), pars, rawData);
                } finally {
                    if (rawData != null) {
                        rawData.dispose();
                    }

                }
            } else {
                ImageCodec2 codec = ImageCodec2.create(impl, options);
                ImageRegionFilter regionFilter = new ImageRegionFilter(image, rect.copy(), codec, image.getColorModel());

                try {
                    RegionFilter targetColorSpace = regionFilter;
                    if (image.hasMetadata() && image.isPrepared()) {
                        targetColorSpace = new ByteReplacer(image.getPixelFormat().getLookup(), image.getResolution().getLookup(), targetColorSpace);
                    }

                    if (image.isPlaceholder() && options.isOptimized()) {
                        targetColorSpace = new AlphaCompositor(ArgbColor.knownColor164().getArgb(), targetColorSpace);
                    }

                    image.applyFilter(imageRect.copy(), targetColorSpace);
                } finally {
                    if (regionFilter != null) {
                        regionFilter.dispose();
                    }

                }
            }
        }

    }

    public static ColorSpace2 createColorModel(int colorType, int bitsPerChannel) {
        if (bitsPerChannel != 8 && bitsPerChannel != 12) {
            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per channel.");
        } else {
            switch (colorType) {
                case 0:
                    return ColorSpace2.grayscale(bitsPerChannel);
                case 1:
                    return ColorSpace2.rgb(bitsPerChannel);
                case 2:
                    return ColorSpace2.ycbcr(bitsPerChannel);
                case 3:
                    return ColorSpace2.cmyk(bitsPerChannel);
                case 4:
                    return ColorSpace2.rgba(bitsPerChannel);
                default:
                    throw new ArgumentOutOfRangeException2("colorType");
            }
        }
    }

    public static ColorSpace2 createLosslessColorModel(int colorType, byte bitsPerChannel) {
        if ((bitsPerChannel & 255) >= 2 && (bitsPerChannel & 255) <= 16) {
            if ((bitsPerChannel & 255) > 8) {
                throw new NotSupportedException2("More than 8 bits per channel is not supported yet.");
            } else {
                switch (colorType) {
                    case 0:
                        return ColorSpace2.grayscale(bitsPerChannel & 255);
                    case 1:
                        return ColorSpace2.rgb(bitsPerChannel & 255);
                    case 2:
                        return ColorSpace2.ycbcr(bitsPerChannel & 255);
                    case 3:
                        return ColorSpace2.cmyk(bitsPerChannel & 255);
                    case 4:
                        return ColorSpace2.rgba(bitsPerChannel & 255);
                    default:
                        throw new ArgumentOutOfRangeException2("colorType");
                }
            }
        } else {
            throw new NotSupportedException2("Lossless JPEG supports only 2 - 16 bits per channel");
        }
    }

    public static ColorSpace2 createJpegLsColorModel(int colorType, byte bitsPerChannel) {
        if ((bitsPerChannel & 255) >= 2 && (bitsPerChannel & 255) <= 16) {
            if ((bitsPerChannel & 255) > 8) {
                throw new NotSupportedException2("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
            } else {
                switch (colorType) {
                    case 0:
                        return ColorSpace2.grayscale(bitsPerChannel & 255);
                    case 1:
                        return ColorSpace2.rgb(bitsPerChannel & 255);
                    case 2:
                        return ColorSpace2.ycbcr(bitsPerChannel & 255);
                    case 3:
                        return ColorSpace2.cmyk(bitsPerChannel & 255);
                    case 4:
                        return ColorSpace2.rgba(bitsPerChannel & 255);
                    default:
                        throw new ArgumentOutOfRangeException2("colorType");
                }
            }
        } else {
            throw new NotSupportedException2("JPEG-LS supports only 2-16 bits per channel");
        }
    }

    @Override
    protected void processCore(Stream2 output) {
        this.updateMetadata();
        encodeFrame(this, output, this.getJfif(), this.getExif(), this.getRenderSettings(), this.codecState, this.getRectangle().copy());
    }

    @Override
    protected void applyRegion(int x, int y) {
        this.width = x;
        this.height = y;
    }

    public JpegEncoder2(int width, int height) {
        this(new JpegOptions2(), width, height);
    }

    public JpegEncoder2(JpegOptions2 options, int width, int height) {
        this.codecState = options;
        this.width = width;
        this.height = height;
    }

    public static JpegEncoder2 create(int width, int height, int colorEncoding, Renderer frameRenderer) {
        return new JpegEncoder2(width, height, colorEncoding, frameRenderer);
    }
}
