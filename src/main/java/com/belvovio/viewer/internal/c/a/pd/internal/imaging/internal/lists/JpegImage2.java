package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.AppSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowUnpacker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.CodingParams;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RasterRegionCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegRasterDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization.QuantizationTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TransparentColorProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImagePixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataRowCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.AlphaPreblendProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CoefficientException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.LittleEndianWriter;

import java.io.InputStream;
import java.util.Iterator;

public final class JpegImage2 extends CachedRasterImage {
    private int width;
    private int height;
    private JpegOptions2 imageData;
    private StreamSource2 profile;
    private StreamSource2 secondaryProfile;
    private final ItemList<FloatValue> disposables;
    private boolean metadataEnabled;
    private byte[] rawData;

    public JpegImage2(String path) {
        this.disposables = new ItemList();
        if (path == null) {
            throw new ArgumentNullException("path");
        } else {
            FloatCollection memSource = new FloatCollection(path);
            this.initializeFrom(memSource);
        }
    }

    public JpegImage2(InputStream javaStream) {
        this(Stream2.fromJava(javaStream));
    }

    JpegImage2(Stream2 stream) {
        this.disposables = new ItemList();
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            FloatCollection memorySource = new FloatCollection(stream);
            this.initializeFrom(memorySource);
        }
    }

    public JpegImage2(RasterImage2 rasterImage) {
        this.disposables = new ItemList();
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        } else {
            FloatCollection memorySource = new FloatCollection(rasterImage);
            this.initialize(memorySource, rasterImage.getWidth(), rasterImage.getHeight());
        }
    }

    public JpegImage2(int width, int height) {
        this(new JpegOptions2(), width, height);
    }

    public JpegImage2(JpegOptions2 jpegOptions, int width, int height) {
        this.disposables = new ItemList();
        this.imageData = jpegOptions;
        this.width = width;
        this.height = height;
    }

    private JpegImage2(int width, int height, int pixelFormat, CacheSource dataLoader) {
        this.disposables = new ItemList();
        this.initialize(dataLoader, width, height);
        switch (pixelFormat) {
            case 0:
                this.imageData.setColorType(0);
                break;
            case 1:
                this.imageData.setColorType(4);
                break;
            case 3:
                this.imageData.setColorType(1);
                break;
            case 4:
                this.imageData.setColorType(2);
                break;
            case 5:
                this.imageData.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }

    }

    @Override
    public long getFileFormat() {
        return 8L;
    }

    public JpegOptions2 getImageData() {
        return this.imageData;
    }

    @Override
    public int getBitsPerPixel() {
        return 8 * this.getRawDataFormat().getChannelsCount();
    }

    public String getComment() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getComment();
        }
    }

    public void setComment(String comment) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.imageData.setComment(comment);
        }
    }

    public TiffDirectory getExifData() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getExifData();
        }
    }

    public void setExifData(TiffDirectory value) {
        synchronized (this.AntiDiagonalPaintContext) {
            if (this.imageData != null && this.imageData.getExifData() != null && this.imageData.getExifData().getImageData() != null) {
                this.disposables.addItem(this.imageData.getExifData().getImageData());
            }

            if (this.imageData != null) {
                this.imageData.setExifData(value);
            }

        }
    }

    @Override
    public XmpMetadata getXmpData() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.imageData.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (this.AntiDiagonalPaintContext) {
            if (this.getExifData() != null && this.getExifData().getXResolution() != null && this.getExifData().getYResolution() != null) {
                return this.getExifData().getXResolution().toDouble();
            } else {
                return this.getJfif() != null ? this.getJfif().getXDensity() : 72.0D;
            }
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (this.AntiDiagonalPaintContext) {
            TiffDirectory exifInfo = this.getExifData();
            if (exifInfo == null) {
                exifInfo = new TiffDirectory();
                this.setExifData(exifInfo);
            }

            exifInfo.setResolutionUnit(2);
            exifInfo.setXResolution(new Rational(TypeHelper.doubleToLong(value)));
            JfifInfo jfifInfo1 = this.getJfif();
            if (jfifInfo1 == null) {
                jfifInfo1 = new JfifInfo();
                this.setJfif(jfifInfo1);
            }

            jfifInfo1.setDensityUnits((byte) 1);
            jfifInfo1.setXDensity(TypeHelper.doubleToShort(value));
        }
    }

    public JfifInfo getJfif() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getJfif();
        }
    }

    public void setJfif(JfifInfo value) {
        synchronized (this.AntiDiagonalPaintContext) {
            if (this.imageData != null && this.imageData.getJfif() != null && this.imageData.getJfif().getThumbnail() != null) {
                this.disposables.addItem(this.imageData.getJfif().getThumbnail());
            }

            if (this.imageData != null) {
                this.imageData.setJfif(value);
            }

        }
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        synchronized (this.AntiDiagonalPaintContext) {
            return getDctFormat(this.imageData.getColorType(), this.imageData.getBitsPerChannel() & 255);
        }
    }

    @Override
    public double getVerticalResolution() {
        synchronized (this.AntiDiagonalPaintContext) {
            if (this.getExifData() != null && this.getExifData().getXResolution() != null && this.getExifData().getYResolution() != null) {
                return this.getExifData().getYResolution().toDouble();
            } else {
                return this.getJfif() != null ? this.getJfif().getYDensity() : 72.0D;
            }
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        synchronized (this.AntiDiagonalPaintContext) {
            if (this.getExifData() == null) {
                this.setExifData(new TiffDirectory());
            }

            this.getExifData().setResolutionUnit(2);
            this.getExifData().setYResolution(new Rational(TypeHelper.doubleToLong(value)));
            if (this.getJfif() == null) {
                this.setJfif(new JfifInfo());
            }

            this.getJfif().setDensityUnits((byte) 1);
            this.getJfif().setYDensity(TypeHelper.doubleToShort(value));
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public StreamSource2 getProfile() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.profile;
        }
    }

    public void setProfile(StreamSource2 value) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.profile = value;
        }
    }

    public StreamSource2 getSecondaryProfile() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.secondaryProfile;
        }
    }

    public void setSecondaryProfile(StreamSource2 value) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.secondaryProfile = value;
        }
    }

    public StreamSource2 getRgbColorProfile() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getRgbColorProfile();
        }
    }

    public void setRgbColorProfile(StreamSource2 value) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.imageData.setRgbColorProfile(value);
        }
    }

    public StreamSource2 getCmykColorProfile() {
        synchronized (this.AntiDiagonalPaintContext) {
            return this.imageData.getCmykColorProfile();
        }
    }

    public void setCmykColorProfile(StreamSource2 value) {
        synchronized (this.AntiDiagonalPaintContext) {
            this.imageData.setCmykColorProfile(value);
        }
    }

    public boolean isMetadataEnabled() {
        return this.metadataEnabled;
    }

    public void setMetadataEnabled(boolean metadataEnabled) {
        this.metadataEnabled = metadataEnabled;
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    public final void setRawData(byte[] value) {
        this.rawData = value;
    }

    @Override
    public DateTime getModifyDateValue(boolean compulsory) {
        if (!compulsory && this.getExifData() != null && !StringUtils.isNullOrEmpty(this.getExifData().getDateTime())) {
            String[] dateparts = StringUtils.split(this.getExifData().getDateTime(), ' ');

            if (dateparts.length != 2) {
                throw new NotInitializedException(StringUtils.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            } else {
                String[] fulldateparts = StringUtils.split(dateparts[0], ':');
                if (fulldateparts.length != 3) {
                    throw new NotInitializedException(StringUtils.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
                } else {
                    String[] fulltimeparts = StringUtils.split(dateparts[1], ':');
                    if (fulltimeparts.length != 3) {
                        throw new NotInitializedException(StringUtils.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
                    } else {
                        return new DateTime(Int32Helper.parse(fulldateparts[0]), Int32Helper.parse(fulldateparts[1]), Int32Helper.parse(fulldateparts[2]), Int32Helper.parse(fulltimeparts[0]), Int32Helper.parse(fulltimeparts[1]), Int32Helper.parse(fulltimeparts[2]));
                    }
                }
            }
        } else {
            return super.getModifyDateValue(compulsory);
        }
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        this.setHorizontalResolution(dpiX);
        this.setVerticalResolution(dpiY);
    }

    public void applyExifOrientation() {
        TiffDirectory exifInfo = this.getExifData();
        if (exifInfo != null) {
            int orientation = exifInfo.getOrientation();
            switch (orientation) {
                case 1:
                    break;
                case 2:
                    this.rotateFlip(4);
                    break;
                case 3:
                    this.rotateFlip(12);
                    break;
                case 4:
                    this.rotateFlip(8);
                    break;
                case 5:
                    this.rotateFlip(5);
                    break;
                case 6:
                    this.rotateFlip(1);
                    break;
                case 7:
                    this.rotateFlip(9);
                    break;
                case 8:
                    this.rotateFlip(13);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("Exif.Orientation", "Unknown value: " + orientation);
            }

            exifInfo.setOrientation(1);
        }

    }

    @Override
    protected boolean doUseRecursion(int queryType) {
        return queryType != 2 && queryType != 1 ? super.doUseRecursion(queryType) : true;
    }

    @Override
    protected void releaseManagedResources() {
        TiffDirectory exifInfo = this.getExifData();
        if (exifInfo != null && exifInfo.getImageData() != null) {
            this.disposables.addItem(exifInfo.getImageData());
            exifInfo.setImageData((RasterImage2) null);
        }

        JfifInfo jfifInfo = this.getJfif();
        if (jfifInfo != null && jfifInfo.getThumbnail() != null) {
            this.disposables.addItem(jfifInfo.getThumbnail());
            jfifInfo.setThumbnail((RasterImage2) null);
        }

        Iterator iterator = this.disposables.iterator();

        try {
            while (iterator.hasNext()) {
                FloatValue item = (FloatValue) iterator.next();
                Disposable disposable = TypeHelper.cast(item, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        if (this.getUpdateXmpData()) {
            try {
                TiffDirectory exifInfo = this.getExifData();
                if (exifInfo == null) {
                    exifInfo = new TiffDirectory();
                }

                TiffDirectory updatedExif = exifInfo;
                DateTime t = DateTime.getNow();
                updatedExif.setDateTime(StringUtils.format("", new Object[]{Integer.valueOf(t.getYear()), Integer.valueOf(t.getMonth()), Integer.valueOf(t.getDay()), Integer.valueOf(t.getHour()), Integer.valueOf(t.getMinute()), Integer.valueOf(t.getSecond())}));
                this.setExifData(updatedExif);
            } catch (RuntimeException e) {
                Logger2.log(StringUtils.concat(new String[]{"Exception on WaveletMap.Duplicate: ", e.toString()}));
            }
        }

        super.updateMetadata();
    }

    public static byte[] toExifSegment(TiffDirectory exifData) {
        byte[] exifBuffer = exifData.toBytes();
        if (exifBuffer.length > 0xFFF8) {
            throw new CoefficientException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        } else {
            OffsetStream stream = new OffsetStream(new MemoryStream2(), true);

            byte[] segment;
            try {
                LittleEndianWriter writer = new LittleEndianWriter(stream);
                writer.writeBytes(new byte[]{});
                writer.writeInt16(exifBuffer.length + 8 & 0xffff);
                writer.writeBytes(new byte[]{});
                writer.writeBytes(exifBuffer);
                segment = stream.toBytes();
            } finally {
                stream.dispose();
            }

            return segment;
        }
    }

    public static byte[] toXmpSegment(XmpMetadata xmpData) {
        if (xmpData == null) {
            throw new ArgumentNullException("");
        } else {
            String xmpContent = xmpData.toXmpString();
            byte[] xmpBuffer = TextEncodingFactory.getInstance().encode(xmpContent);
            int markerLen = "".length() + 1;
            int totalLengthWithMarker = xmpBuffer.length + 2 + markerLen;
            int maxExceptMarker = 65533 - markerLen;
            if (totalLengthWithMarker > maxExceptMarker) {
                throw new CoefficientException(StringUtils.format("XMP could not be grater than {0} bytes", new Object[]{Integer.valueOf(maxExceptMarker)}));
            } else {
                int blocklen = totalLengthWithMarker & 0xffff;
                String marker = StringUtils.concat(new Object[]{"", Character.valueOf('\u0000')});
                byte[] markerBuffer = TextEncodingFactory.getInstance().encode(marker);
                OffsetStream stream = new OffsetStream(new MemoryStream2(), true);

                byte[] segment;
                try {
                    LittleEndianWriter writer = new LittleEndianWriter(stream);
                    writer.writeBytes(new byte[]{});
                    writer.writeInt16(blocklen & 0xffff);
                    writer.writeBytes(markerBuffer);
                    writer.writeBytes(xmpBuffer);
                    segment = stream.toBytes();
                } finally {
                    stream.dispose();
                }

                return segment;
            }
        }
    }

    public static void save(RasterImage2 image, Stream2 jpegStream, JfifInfo jfifInfo, TiffDirectory exifInfo, XmpMetadata xmpData, byte[] rawData, JpegOptions2 imageData, Rectangle2 rectangle2) {
        RowWriter jpegStreamMy = new RowWriter(jpegStream);

        try {
            writeSoi(jpegStreamMy);
            if (imageData.getResolutionSettings() != null) {
                if (exifInfo == null) {
                    exifInfo = new TiffDirectory();
                }

                exifInfo.setXResolution(new Rational(TypeHelper.doubleToLong(imageData.getResolutionSettings().getHorizontalResolution()), 1L));
                exifInfo.setYResolution(new Rational(TypeHelper.doubleToLong(imageData.getResolutionSettings().getVerticalResolution()), 1L));
                switch (imageData.getResolutionUnit()) {
                    case 0:
                        exifInfo.setResolutionUnit(1);
                        break;
                    case 1:
                        exifInfo.setResolutionUnit(2);
                        break;
                    case 2:
                        exifInfo.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(StringUtils.concat(new String[]{"Unsupported resolution unit ", EnumUtil.formatName(ResolutionUnit.class, imageData.getResolutionUnit())}));
                }
            }

            if (jfifInfo != null) {
                JfifInfo.write(jfifInfo, jpegStreamMy);
            }

            writeExif(jpegStreamMy, exifInfo);
            writeXmp(jpegStreamMy, xmpData);
            if (!StringUtils.isNullOrEmpty(imageData.getComment())) {
                writeComment(jpegStreamMy, imageData.getComment());
            }

            if (rawData != null) {
                AppSegment appData = new AppSegment();
                appData.setData(rawData);
                appData.writeTo(jpegStream);
            }

            int colorType = imageData.getColorType();
            if (colorType != 3 && colorType != 2) {
                if (colorType == 4) {
                    PathSegment4 transformData = new PathSegment4();
                    transformData.setVersion(100);
                    transformData.setFlags0(0);
                    transformData.setFlags1(0);
                    transformData.setTransform((byte) 0);
                    PathSegment4.write(jpegStream, transformData);
                }
            } else {
                // CMYK and YCCK output embeds a color profile
                Stream2 colorProfileBuffer = imageData.getCmykColorProfile() != null ? imageData.getCmykColorProfile().getStream() : SystemDefaults.getDefaultCmykProfile().getStream();
                RefCountedStream sharedProfile = ResourceHelper.getInstance().acquire(colorProfileBuffer);

                try {
                    synchronized (sharedProfile.getSyncRoot()) {
                        Stream2 cmykProfile;
                        if (imageData.getCmykColorProfile() != null) {
                            cmykProfile = imageData.getCmykColorProfile().getStream();
                        } else {
                            JpegImage2 jpegImage = TypeHelper.cast(image, JpegImage2.class);
                            cmykProfile = jpegImage != null && jpegImage.getSecondaryProfile() != null ? jpegImage.getSecondaryProfile().getStream() : SystemDefaults.getDefaultCmykProfile().getStream();
                        }

                        ContainerElement.copy(cmykProfile, jpegStream);
                        PathSegment4 transformData = new PathSegment4();
                        transformData.setVersion(100);
                        transformData.setFlags0(0);
                        transformData.setFlags1(0);
                        if (colorType == 3) {
                            transformData.setTransform((byte) 2);
                        } else {
                            transformData.setTransform((byte) 0);
                        }

                        PathSegment4.write(jpegStream, transformData);
                        imageData.setCmykColorProfile(new StreamSource2(cmykProfile));
                        if (imageData.getRgbColorProfile() == null) {
                            imageData.setRgbColorProfile(SystemDefaults.getDefaultRgbProfile());
                        }
                    }
                } finally {
                    ResourceHelper.getInstance().release(sharedProfile);
                }
            }

            switch (imageData.getCompressionType()) {
                case 0:
                case 1:
                    writeBaseline(image, imageData, jpegStreamMy, rectangle2);
                    break;
                case 2:
                    writeLossless(image, imageData, jpegStreamMy, rectangle2);
                    break;
                case 3:
                    writeJpegLs(image, imageData, jpegStreamMy, rectangle2);
                    break;
                default:
                    throw new ArgumentException();
            }

            writeEoi(jpegStreamMy);
        } finally {
            jpegStreamMy.close();
        }

    }

    private static void writeBaseline(RasterImage2 image, JpegOptions2 imageData, RowWriter jpegStream, Rectangle2 rectangle) {
        RawDataSettings2 rowSettings = new RawDataSettings2();
        PixelFormat2 pixelFormat = getDctFormat(imageData.getColorType(), imageData.getBitsPerChannel() & 255);
        Rectangle2 imageRectangle = new Rectangle2(0, 0, rectangle.getWidth(), rectangle.getHeight());
        ItemList quantizationTables = null;
        QuantizationTables optparams = null;
        int scanMode = 2;
        boolean moreScans = true;

        // encoding passes repeat until the decoder reports the final scan mode
        while (moreScans) {
            JpegEncoder encoder = new JpegEncoder(imageRectangle, imageData, jpegStream, pixelFormat, scanMode, quantizationTables, image.getBufferFactory());

            try {
                JpegScanDecoder callback = new JpegScanDecoder(jpegStream, imageData, imageRectangle, pixelFormat, encoder, scanMode, optparams);
                rowSettings.setPixelDataFormat(pixelFormat);
                Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), rectangle);
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    PixelProcessor processor;
                    ImagePixelLoader copier;
                    if (!image.isRawDataAvailable() || rowSettings.getPixelDataFormat().getBitsPerPixel() != image.getRawDataFormat().getBitsPerPixel() || imageData.getColorType() == 3) {
                        JpegColorTransform converter = JpegColorTransform.create(callback, imageData);
                        copier = new ImagePixelLoader(image, rectangle, converter, image.getPalette());

                        try {
                            processor = copier;
                            if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                                processor = new TransparentColorProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), processor);
                            }

                            if (image.hasAlpha() && imageData.getPreblendAlphaIfPresent()) {
                                processor = new AlphaPreblendProcessor(Color2.getWhite().toArgb(), processor);
                            }

                            image.loadPartialArgb32Pixels(intersection, processor);
                        } finally {
                            copier.dispose();
                        }
                    } else {
                        rowSettings.setColorPalette(null);
                        rowSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                        rowSettings.setFallbackIndex(image.getRawFallbackIndex());
                        rowSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                        rowSettings.setLineSize(rectangle.getWidth() * rowSettings.getPixelDataFormat().getChannelsCount());
                        RawDataRowCopier copier1 = new RawDataRowCopier(image, rowSettings, rectangle, callback);

                        try {
                            image.loadRawData(intersection, intersection, rowSettings, copier1);
                        } finally {
                            copier1.dispose();
                        }
                    }
                }

                callback.advanceRows(true);
                scanMode = callback.getScanMode();
                if (scanMode == 2) {
                    optparams = callback.getRdOptSettings2();
                    scanMode = JpegEncoder.needsHighPrecision(imageData) ? 0 : 1;
                } else if (scanMode == 0) {
                    quantizationTables = encoder.collectQuantTables();
                    scanMode = 1;
                } else if (scanMode == 1) {
                    moreScans = false;
                }
            } finally {
                encoder.dispose();
            }
        }

    }

    private static void writeLossless(RasterImage2 image, JpegOptions2 imageData, RowWriter outputJpegStream, Rectangle2 rectangle) {
        RawDataSettings2 rowSettings = new RawDataSettings2();
        PixelFormat2 pixelFormat = getLosslessFormat(imageData.getColorType(), imageData.getBitsPerChannel());
        Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), rectangle);
        JpegRasterDecoder rasterDecoder = new JpegRasterDecoder(new Rectangle2(Point2.getEmpty(), intersection.getSize()), imageData, outputJpegStream, image.getBufferFactory());

        try {
            RowUnpacker decoder = new RowUnpacker(outputJpegStream, pixelFormat, rasterDecoder);
            rowSettings.setPixelDataFormat(pixelFormat);
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                PixelProcessor processor;
                ImagePixelLoader copier;
                if (!image.isRawDataAvailable() || rowSettings.getPixelDataFormat().getBitsPerPixel() != image.getRawDataFormat().getBitsPerPixel() || imageData.getColorType() == 3) {
                    JpegColorTransform converter = JpegColorTransform.create(decoder, imageData);
                    copier = new ImagePixelLoader(image, rectangle, converter, image.getPalette());

                    try {
                        processor = copier;
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            processor = new TransparentColorProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), processor);
                        }

                        if (image.hasAlpha() && imageData.getPreblendAlphaIfPresent()) {
                            processor = new AlphaPreblendProcessor(Color2.getWhite().toArgb(), processor);
                        }

                        image.loadPartialArgb32Pixels(intersection, processor);
                    } finally {
                        copier.dispose();
                    }
                } else {
                    rowSettings.setColorPalette(null);
                    rowSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                    rowSettings.setFallbackIndex(image.getRawFallbackIndex());
                    rowSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    rowSettings.setLineSize(rectangle.getWidth() * rowSettings.getPixelDataFormat().getChannelsCount());
                    RawDataRowCopier copier1 = new RawDataRowCopier(image, rowSettings, rectangle, decoder);

                    try {
                        image.loadRawData(intersection, intersection, rowSettings, copier1);
                    } finally {
                        copier1.dispose();
                    }
                }
            }
        } finally {
            rasterDecoder.dispose();
        }

    }

    private static void writeJpegLs(RasterImage2 image, JpegOptions2 imageData, RowWriter outputJpegStream, Rectangle2 rectangle) {
        PixelFormat2 pixelFormat = getJpegLsFormat(imageData.getColorType(), imageData.getBitsPerChannel());
        Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), rectangle);
        CodingParams codingParams = new CodingParams();
        codingParams.setScale1(intersection.getWidth());
        codingParams.setScale2(intersection.getHeight());
        codingParams.setMode(imageData.getJpegLsAllowedLossyError());
        codingParams.setStep(imageData.getJpegLsInterleaveMode());
        codingParams.setPreset(imageData.getJpegLsPreset());
        codingParams.setGain(imageData.getBitsPerChannel() & 255);
        codingParams.setComponentCount(pixelFormat.getChannelsCount());
        byte[] sequence = imageData.getHorizontalSampling();
        byte[] verticalSampling = imageData.getVerticalSampling();
        byte[] horizontalFactors = new byte[codingParams.getComponentCount()];
        byte[] verticalFactors = new byte[codingParams.getComponentCount()];

        // missing sampling factors default to 1
        for (int i = 0; i < codingParams.getComponentCount(); ++i) {
            horizontalFactors[i] = sequence == null ? 1 : sequence[i];
            verticalFactors[i] = verticalSampling == null ? 1 : verticalSampling[i];
        }

        codingParams.setFirstPlane(horizontalFactors);
        codingParams.setSecondPlane(verticalFactors);
        codingParams.computeLimits();
        RasterRegionCopier regionCopier = new RasterRegionCopier(outputJpegStream, codingParams, new Rectangle2(Point2.getEmpty().Clone(), intersection.getSize().Clone()), image.getBufferFactory());

        try {
            RawDataSettings2 rowSettings = new RawDataSettings2();
            rowSettings.setPixelDataFormat(pixelFormat);
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                PixelProcessor processor;
                ImagePixelLoader copier;
                if (!image.isRawDataAvailable() || rowSettings.getPixelDataFormat().getBitsPerPixel() != image.getRawDataFormat().getBitsPerPixel() || imageData.getColorType() == 3) {
                    JpegColorTransform converter = JpegColorTransform.create(regionCopier, imageData);
                    copier = new ImagePixelLoader(image, rectangle, converter, image.getPalette());

                    try {
                        processor = copier;
                        if (image.hasTransparentColor() && image.hasBackgroundColor()) {
                            processor = new TransparentColorProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), processor);
                        }

                        if (image.hasAlpha() && imageData.getPreblendAlphaIfPresent()) {
                            processor = new AlphaPreblendProcessor(Color2.getWhite().toArgb(), processor);
                        }

                        image.loadPartialArgb32Pixels(intersection, processor);
                    } finally {
                        copier.dispose();
                    }
                } else {
                    rowSettings.setColorPalette(null);
                    rowSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                    rowSettings.setFallbackIndex(image.getRawFallbackIndex());
                    rowSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    rowSettings.setLineSize(rectangle.getWidth() * rowSettings.getPixelDataFormat().getChannelsCount());
                    RawDataRowCopier copier1 = new RawDataRowCopier(image, rowSettings, rectangle, regionCopier);

                    try {
                        image.loadRawData(intersection, intersection, rowSettings, copier1);
                    } finally {
                        copier1.dispose();
                    }
                }
            }
        } finally {
            regionCopier.dispose();
        }

    }

    private static PixelFormat2 getDctFormat(int colorType, int precision) {
        if (precision != 8 && precision != 12) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        } else {
            PixelFormat2 format;
            switch (colorType) {
                case 0:
                    format = PixelFormat2.getGrayscale(precision);
                    break;
                case 1:
                    format = PixelFormat2.getYCbCr(precision);
                    break;
                case 2:
                    format = PixelFormat2.getCmyk(precision);
                    break;
                case 3:
                    format = PixelFormat2.getYcck(precision);
                    break;
                case 4:
                    format = PixelFormat2.getRgb(precision);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("colorType");
            }

            return format;
        }
    }

    private static PixelFormat2 getLosslessFormat(int colorType, byte precision) {
        if ((precision & 255) >= 2 && (precision & 255) <= 16) {
            if ((precision & 255) > 8) {
                throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
            } else {
                PixelFormat2 format;
                switch (colorType) {
                    case 0:
                        format = PixelFormat2.getGrayscale(precision & 255);
                        break;
                    case 1:
                        format = PixelFormat2.getYCbCr(precision & 255);
                        break;
                    case 2:
                        format = PixelFormat2.getCmyk(precision & 255);
                        break;
                    case 3:
                        format = PixelFormat2.getYcck(precision & 255);
                        break;
                    case 4:
                        format = PixelFormat2.getRgb(precision & 255);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("colorType");
                }

                return format;
            }
        } else {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
    }

    private static PixelFormat2 getJpegLsFormat(int colorType, byte precision) {
        if ((precision & 255) >= 2 && (precision & 255) <= 16) {
            if ((precision & 255) > 8) {
                throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
            } else {
                PixelFormat2 format;
                switch (colorType) {
                    case 0:
                        format = PixelFormat2.getGrayscale(precision & 255);
                        break;
                    case 1:
                        format = PixelFormat2.getYCbCr(precision & 255);
                        break;
                    case 2:
                        format = PixelFormat2.getCmyk(precision & 255);
                        break;
                    case 3:
                        format = PixelFormat2.getYcck(precision & 255);
                        break;
                    case 4:
                        format = PixelFormat2.getRgb(precision & 255);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("colorType");
                }

                return format;
            }
        } else {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }
    }

    @Override
    protected void saveData(Stream2 stream2) {
        this.updateMetadata();
        save(this, stream2, this.getJfif(), this.getExifData(), this.getXmpData(), this.rawData, this.imageData, this.getBounds());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    private static void writeExif(OffsetStream stream, TiffDirectory exifInfo) {
        if (exifInfo != null) {
            byte[] exifData = toExifSegment(exifInfo);
            stream.write(exifData, 0, exifData.length);
        }

    }

    private static void writeXmp(OffsetStream stream, XmpMetadata xmpData) {
        if (xmpData != null) {
            byte[] xmpSegment = toXmpSegment(xmpData);
            stream.write(xmpSegment, 0, xmpSegment.length);
        }

    }

    private static void writeSoi(OffsetStream stream) {
        stream.writeByte((byte) -1);
        stream.writeByte((byte) -40);
    }

    private static void writeEoi(RowWriter stream) {
        stream.writeByte((byte) -1);
        stream.writeByte((byte) -39);
    }

    private static void writeComment(OffsetStream stream, String comment) {
        if (!StringUtils.isNullOrEmpty(comment)) {
            byte[] commentBuffer = TextEncodingFactory.getInstance().encode(comment);
            OffsetStream msmStream = new OffsetStream(new MemoryStream2(), true);

            byte[] retvalMy;
            try {
                LittleEndianWriter jpegWriter = new LittleEndianWriter(msmStream);
                jpegWriter.writeBytes(new byte[]{});
                jpegWriter.writeInt16(commentBuffer.length + 2 & 0xffff);
                jpegWriter.writeBytes(commentBuffer);
                retvalMy = msmStream.toBytes();
            } finally {
                msmStream.dispose();
            }

            stream.write(retvalMy, 0, retvalMy.length);
        }
    }

    private void initializeFrom(ImageHolder dataLoader) {
        this.initialize(dataLoader, dataLoader.getImage().getWidth(), dataLoader.getImage().getHeight());
    }

    private void initialize(CacheSource dataLoader, int width, int height) {
        this.setDataLoader(dataLoader);
        this.width = width;
        this.height = height;
        this.imageData = new JpegOptions2();
        JpegRawDataLoader jpegLoader = TypeHelper.cast(dataLoader, JpegRawDataLoader.class);
        if (jpegLoader != null) {
            ScanOrder so;
            if (jpegLoader.getMode() == 3) {
                so = jpegLoader.getFrameContext().getScanOrder();
                this.imageData.setJpegLsAllowedLossyError(so.allowedLossyError & 255);
                this.imageData.setJpegLsInterleaveMode(so.interleaveMode);
                this.imageData.setJpegLsPreset(jpegLoader.getFrameContext().getPreset());
            }

            ComponentInfo[] ci = jpegLoader.getFrameContext().getFrameInfo().getComponents();
            byte[] hor = new byte[ci.length];
            byte[] ver = new byte[ci.length];

            for (int i = 0; i < ci.length; ++i) {
                hor[i] = ci[i].getHorizontalSampling();
                ver[i] = ci[i].getVerticalSampling();
            }

            this.imageData.setHorizontalSampling(hor);
            this.imageData.setVerticalSampling(ver);
            this.imageData.setCompressionType(jpegLoader.getMode());
        }

        ImageHolder imageLoader = TypeHelper.cast(dataLoader, ImageHolder.class);
        JpegImage2 sourceImage;
        if (imageLoader != null && imageLoader.getImage() != null) {
            sourceImage = TypeHelper.cast(imageLoader.getImage(), JpegImage2.class);
            if (sourceImage != null) {
                this.imageData.setExifData(sourceImage.getExifData());
                this.imageData.setComment(sourceImage.getComment());
                this.imageData.setJfif(sourceImage.getJfif());
                this.imageData.setXmpData(sourceImage.getXmpData());
            }
        }

    }

    public static JpegImage2 fromPixelFormat(int width, int height, int pixelFormat, CacheSource dataLoader) {
        return new JpegImage2(width, height, pixelFormat, dataLoader);
    }

}
