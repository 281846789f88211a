/*
 * Represents a JPEG raster image: it stores its size, thumbnail, preview and an EncoderOptions
 * object that holds the EXIF directory, JFIF record, comment, ICC profiles and the numeric color
 * type. writeStream hands all of this to writeImage. writeImage writes the start marker, then the
 * JFIF, EXIF and comment segments, then ICC and Adobe segments chosen by color type, then the
 * pixel data, and finally the end marker. The numeric color type is turned into a PixelFormat2
 * through colorTypeOf. Writing can change the EXIF resolution and the profiles held in the shared
 * options object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStream;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.IndexRemapper;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.RasterCanvas;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.RasterImageWrapper;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.jpeg.encoder2.JpegEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.imaging.exif.TiffDirectory;
import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.ColorPalette2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.ImageObject;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.PixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.imaging.internal.sources.StreamSource;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.core.shared.imaging.internal.values.UnsupportedValueException;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class JpegImage2 extends RasterCanvas {

    /**
     * Holds the image's metadata and color type code; most getters and setters below only read or
     * write this object.
     */
    private EncoderOptions info;
    private int width;
    private int height;
    private StreamSource thumbnail;
    /**
     * Only stored and returned here; nothing in this class sets it on its own.
     */
    private boolean dirty;
    /**
     * Like the thumbnail, it is only stored here; writeImage does not emit it.
     */
    private StreamSource preview;

    public JpegImage2(int width, int height) {
        this(new EncoderOptions(), width, height);
    }

    public JpegImage2(EncoderOptions info, int width, int height) {
        this.info = info;
        this.width = width;
        this.height = height;
    }

    public JpegImage2(int width, int height, int[] pixels) {
        this(width, height);

        // Builds a pixel cache in this image's color space from the given pixels and commits it as
        // the image content.
        PixelCache pixelCache = new PixelCache(getWidth(), getHeight(), pixels);
        pixelCache.setColorSpace(getColorSpace());
        commit(pixelCache);
    }

    public JpegImage2(int width, int height, int colorType, ImageObject image) {

        // Must run before the switch, because initFromSource replaces info with a fresh
        // EncoderOptions that the cases then set.
        initFromSource(image, width, height);
        // Maps the caller's code to the internal color type that colorTypeOf reads: 0 becomes
        // YCbCr, 1 becomes RGB (4), 3 becomes CMYK (1), 4 becomes grayscale (2) and 5 becomes YCCK
        // (3); code 2 and any other value throw.
        switch (colorType) {
            case 0:
                info.setColorType(0);
                break;
            case 1:
                info.setColorType(4);
                break;
            case 3:
                info.setColorType(1);
                break;
            case 4:
                info.setColorType(2);
                break;
            case 5:
                info.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    public EncoderOptions getInfo() {
        return info;
    }


    @Override
    public int getChannelCountBits() {
        // Assumes 8 bits per channel, so a three-channel format gives 24.
        return 8 * getPixelFormat().getChannelCount();
    }

    public String getComment() {
        return info.getComment();
    }

    public void setComment(String value) {
        info.setComment(value);
    }

    public TiffDirectory getExifData() {
        return info.getExifData();
    }

    public void setExifData(TiffDirectory value) {
        info.setExifData(value);
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getHorizontalResolution() {
        // EXIF is used only when both X and Y resolutions are present; otherwise the JFIF density
        // is used, or 0 when there is no JFIF record.
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
            return getExifData().getXResolution().toDouble();

        return getJfif() != null ? getJfif().getXDensity() : 0;
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Resolution cannot be set directly; callers change it through getJfif() or getExifData().
        throw new UnsupportedValueException("Use Jfif or ExifData for storing resolution.");
    }

    public JfifData getJfif() {
        return info.getJfif();
    }

    public void setJfif(JfifData value) {
        info.setJfif(value);
    }

    @Override
    public PixelFormat2 getPixelFormat() {
        return colorTypeOf(info.getColorType());
    }

    @Override
    public double getVerticalResolution() {
        // Follows the same rule as the horizontal resolution, so both axes always come from the
        // same source.
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
            return getExifData().getYResolution().toDouble();

        return getJfif() != null ? getJfif().getYDensity() : 0;
    }

    @Override
    public void setVerticalResolution(double value) {
        throw new ImagingException("Use Jfif or ExifData for storing resolution.");
    }

    @Override
    public int getWidth() {
        return width;
    }

    public StreamSource getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(StreamSource value) {
        this.thumbnail = value;
    }

    public StreamSource getPreview() {
        return preview;
    }

    public void setPreview(StreamSource value) {
        this.preview = value;
    }

    public StreamSource getRgbColorProfile() {
        return info.getRgbColorProfile();
    }

    public void setRgbColorProfile(StreamSource value) {
        info.setRgbColorProfile(value);
    }

    public StreamSource getCmykColorProfile() {
        return info.getCmykColorProfile();
    }

    public void setCmykColorProfile(StreamSource value) {
        info.setCmykColorProfile(value);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public void normalizeOrientation() {
        if (getExifData() != null) {
            // Each orientation from 2 to 8 is undone by one rotateFlip code; a value outside 1 to
            // 8 throws before the tag is reset.
            switch (getExifData().getOrientation())  // Exif orientation tag value.
            {
                case 1: // top-left

                    // do nothing.
                    break;
                case 2: // top-right

                    rotateFlip(4);
                    break;
                case 3: // bottom-right

                    rotateFlip(12);
                    break;
                case 4: // bottom-left

                    rotateFlip(8);
                    break;
                case 5: // left-top

                    rotateFlip(5);
                    break;
                case 6: // right-top

                    rotateFlip(1);
                    break;
                case 7: // right-bottom

                    rotateFlip(9);
                    break;
                case 8: // left-bottom

                    rotateFlip(13);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Resetting the tag to 1 makes a second call a no-op, so the image is never rotated
            // twice.
            getExifData().setOrientation(1/*top-left*/);
        }
    }

    /**
     * Build exif data segment.
     */
    static byte[] buildExifSegment(TiffDirectory exifData) {
        byte[] bs = exifData.serialize();
        // The payload has to fit in a segment whose 16-bit length also covers the 8 header bytes
        // added below.
        if (bs.length > 65528)
            throw new UnsupportedValueException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");

        BinaryStream bw = new BinaryStream(new MemoryStream2());
        bw.writeByte((byte) 0xFF);
        bw.writeByte((byte) 0xE1); // APP1
        // The length counts its own 2 bytes, the 6-byte identifier and the payload; a 1000-byte
        // payload is stored as 1008.
        bw.writeUInt16(TypeHelper.convert(bs.length + 8, 9));
        bw.write(new byte[]{69, 120, 105, 102, 0, 0}); // "Exif" identifier followed by two zero bytes
        bw.write(bs);
        // The returned array is the payload plus 10 bytes, because the 2-byte APP1 marker is not
        // counted in the length.
        return bw.toArray();
    }

    static void writeImage(RasterImage3 pixels, Stream2 data,
                           JfifData jfif, TiffDirectory exifData, EncoderOptions info) {
        JpegOutput jp = new JpegOutput(data);
        writeSoi(jp);

        // A requested resolution goes into EXIF as a value over 1 in inches when EXIF exists;
        // otherwise it goes into JFIF density, and a JFIF record is created if needed.
        if (info.getResolution() != null) {
            if (exifData != null) {
                exifData.setXResolution(new LongPair(TypeHelper.castToLong(info.getResolution().getHorizontalResolution()), 1L));
                exifData.setYResolution(new LongPair(TypeHelper.castToLong(info.getResolution().getVerticalResolution()), 1L));
                exifData.setResolutionUnit(2); // resolution unit: inches.
            } else {
                if (jfif == null) {
                    // This new record is only a local value, used just for this output; it is not
                    // stored in info.
                    jfif = new JfifData();
                }
                jfif.setXDensity(TypeHelper.castToShort(info.getResolution().getHorizontalResolution()));
                jfif.setYDensity(TypeHelper.castToShort(info.getResolution().getVerticalResolution()));
            }
        }

        if (jfif != null) {
            JfifData.write(jfif, jp);
        }


        // Does nothing when exifData is null.
        writeExifSegment(jp, exifData);

        if (info != null && !StringHelper.isNullOrEmpty(info.getComment()))
            writeComment(jp, info.getComment());

        // Color type 3 (YCCK) needs a CMYK ICC profile.
        if (info.getColorType() == 3) {
            Stream2 iccData = info.getCmykColorProfile() != null
                    ? info.getCmykColorProfile().getStream()
                    : IccProfiles.swopProfile().getStream();

            IccProfile.writeSegments(iccData, data);

            // Mark this file as adobe style.
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0x0000);
            adobeMarker.setFlags1(0x0000);
            // In the Adobe marker, transform 2 marks the data as YCCK, and transform 0 below marks
            // untransformed RGB data.
            adobeMarker.setTransform((byte) 0x02);

            AdobeMarker.write(data, adobeMarker);

            // The profile that was actually written is stored back into the options, and sRGB
            // becomes the default RGB profile if none is set.
            info.setCmykColorProfile(new StreamSource(iccData));

            if (info.getRgbColorProfile() == null)
                info.setRgbColorProfile(IccProfiles.srgbProfile());
        }

        if (info.getColorType() == 4) {
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0x0000);
            adobeMarker.setFlags1(0x0000);
            adobeMarker.setTransform((byte) 0);

            AdobeMarker.write(data, adobeMarker);
        }

        ImageSettings s = new ImageSettings();
        PixelFormat2 colorType = colorTypeOf(info.getColorType());

        JpegEncoder enc = new JpegEncoder(
                pixels.getContainer().getBounds(),
                info, jp,
                colorType);

        CoefficientDecoder writer = new CoefficientDecoder(
                jp,
                info,
                pixels,
                colorType,
                enc);

        s.setPixelFormat(colorType);


        Transcoder transcoder = Transcoder.create(writer, info);
        // Raw data goes straight to the coefficient writer, except for YCCK, which takes the pixel
        // path through the transcoder.
        if (pixels.isRawDataAvailable() && info.getColorType() != 3) {
            s.setPalette((ColorPalette2) null);
            s.setCompression(pixels.getCompression());
            s.setTileWidth(pixels.getLineWidth());
            s.setPalette(pixels.getPalette());
            // Uses one byte per channel; for example, a 100-pixel-wide RGB row gives 300.
            s.setLineSize(pixels.getWidth() * s.getPixelFormat().getChannelCount());

            pixels.loadRawData((pixels.getContainer()).getBounds(), s, writer);
        } else if (pixels.isIndexed()) {
            // For indexed images, palette indices are remapped to colors before they reach the
            // transcoder.
            IndexRemapper remapper = new IndexRemapper(pixels.getPaletteSize(), pixels.getBitsPerPixel(), transcoder);
            pixels.loadPartialPixels((pixels.getContainer()).getBounds(), remapper);
        } else {
            pixels.loadPartialPixels((pixels.getContainer()).getBounds(), transcoder);
        }

        // end of the JPEG compression loops --> closing the file
        writeEoi(jp);
    }

    /**
     * Turns the internal code into a format: 0 is YCbCr, 1 CMYK, 2 grayscale, 3 YCCK and 4 RGB
     * 24-bit; any other code throws.
     */
    public static PixelFormat2 colorTypeOf(int pixelFormat) {
        PixelFormat2 colorType;
        switch (pixelFormat) {
            case 0:
                colorType = PixelFormat2.createYCbCr();
                break;
            case 1:
                colorType = PixelFormat2.createCmyk();
                break;
            case 2:
                colorType = PixelFormat2.createGrayscale();
                break;
            case 3:
                colorType = PixelFormat2.createYcck();
                break;
            case 4:
                colorType = PixelFormat2.createRgb24Bpp();
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
        return colorType;
    }

    @Override
    protected void writeStream(Stream2 data) {
        // Passes this image's own JFIF, EXIF and options, so writing can update their resolution
        // and profile values.
        writeImage(this, data, getJfif(), getExifData(), info);
    }

    @Override
    protected void setSize(int width, int height) {
        // Changes only the stored dimensions; pixel content is not touched here.
        this.width = width;
        this.height = height;
    }

    public static void writeExifSegment(SubStream jp,
                                        TiffDirectory exifData) {
        if (exifData == null)
            return;

        byte[] exifSegment = buildExifSegment(exifData);

        jp.writeSegment(exifSegment, 0, exifSegment.length);
    }

    /**
     * Writes start of image.
     */
    public static void writeSoi(SubStream jp) {
        jp.writeByte((byte) 0xFF);
        jp.writeByte((byte) 0xD8);
    }

    /**
     * Writes end of image.
     */
    public static void writeEoi(JpegOutput jp) {
        // let write the end marker
        jp.writeByte((byte) 0xFF);
        jp.writeByte((byte) 0xD9);
    }

    private static void writeComment(SubStream jp, String comment) {
        if (StringHelper.isNullOrEmpty(comment))
            return;

        // Text is encoded with the platform default encoding, so its byte count can differ from
        // the character count.
        byte[] commentValue = Encoding2.getDefault().getBytes(comment);

        BinaryStream bw = new BinaryStream(new MemoryStream2());

        bw.writeByte((byte) 0xFF);
        bw.writeByte((byte) 0xFE); // COM
        // The length covers the bytes plus the 2-byte length field; in a single-byte encoding,
        // "abc" gives 5.
        bw.writeUInt16(TypeHelper.convert(commentValue.length + 2, 9));
        bw.write(commentValue);

        byte[] dataSegment = bw.toArray();
        jp.writeSegment(dataSegment, 0, dataSegment.length);
    }

    private void initFromImage(RasterImageWrapper image) {
        // Takes the dimensions from the wrapped image itself.
        initFromSource(image, image.getImage().getWidth(), image.getImage().getHeight());
    }

    private void initFromSource(ImageObject source, int width, int height) {
        setSource(source);
        this.width = width;
        this.height = height;
        // Fresh options mean the color type and ICC profiles start at their defaults and are not
        // taken from the source.
        info = new EncoderOptions();

        /* Additional metadata, if source image is a jpeg image. */
        RasterImageWrapper rasterImage = TypeHelper.tryCast(source, RasterImageWrapper.class);
        // When the source wraps another JpegImage2, its EXIF, comment and JFIF values are carried
        // over through its getters.
        if (rasterImage != null && rasterImage.getImage() != null) {
            JpegImage2 jpeg = TypeHelper.tryCast(rasterImage.getImage(), JpegImage2.class);
            if (jpeg != null) {
                info.setExifData(jpeg.getExifData());
                info.setComment(jpeg.getComment());
                info.setJfif(jpeg.getJfif());
            }
        }
    }

}
