/*
 * Identifies image data by its leading or trailing bytes, maps between integer type codes,
 * ImageFileType values and file extensions, and measures image dimensions per format.
 * detectImageType produces the code that loadImageByType, getExtension and toImageType consume, so
 * the same integers thread through most methods here. readImageWithInfo chains the steps: detect,
 * measure, fall back to the extension, then to a PNG re-encode through exportAsPng, reporting
 * results in a caller-supplied int array. scaleImage and renderToBytes turn vector or raw data
 * into rendered bytes. The only shared field is the constant extension table.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.FontFile;
import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.pdf.content.PageRenderer;
import com.belvovio.viewer.internal.pdf.content.ScaledRectangle;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.core.document.shapes.platform.collections.generic.StringSwitchMap;
import com.belvovio.viewer.internal.core.document.shapes.platform.common.ByteConverter2;
import com.belvovio.viewer.internal.core.document.shapes.platform.common.StringUtils;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.document.shapes.platform.common.io.BinaryReader;
import com.belvovio.viewer.internal.core.document.shapes.platform.common.io.ByteStream;
import com.belvovio.viewer.internal.core.document.shapes.platform.common.io.Stream;

/**
 * Provides helper methods for working with supported image formats.
 */
public class ImageFormatHelper {

    /**
     * Position in this list is the key getTypeByExtension switches on, so entries must not be
     * reordered or inserted without updating that switch; for example ".jpeg" sits at index 3 and
     * maps to code 5.
     */
    private static final StringSwitchMap extensionLookup =
        new StringSwitchMap(".bmp", ".emf", ".jpg", ".jpeg", ".png", ".wmf", ".pict", ".gif", ".tif", ".tiff", ".svg", ".webp");

    /**
     * Loads image as ScaledRectangle from the supported image types.
     *
     * @param value Image byte array.
     * @return Returns loaded image as a scaled image.
     * @throws Exception Throws if the image data cannot be read.
     */
    public static ScaledRectangle loadImage(byte[] value) throws Exception {
        // The type comes from the signature alone, so codes with no size reader, such as 0, 68, 69
        // or 70, get the default 96 by 96 size.
        return ImageFormatHelper.loadImageByType(value, ImageFormatHelper.detectImageType(value));
    }

    /**
     * Loads image as ScaledRectangle from the supported image types a by byte array and type.
     *
     * @param value     Image byte array.
     * @param imageType Type of image.
     * @return Returns scaled image, or a default 96x96 size for unsupported types.
     * @throws Exception Throws if the image data cannot be read.
     */
    public static ScaledRectangle loadImageByType(byte[] value, int imageType) throws Exception {
        // Dispatch by type code: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 BMP, 66 GIF, 67 TIFF, 72
        // WebP; the nested switches only split the ranges and behave as one flat switch.
        switch (imageType) {
            case 2:
                return ImageMetricsReader.readEmfSize(value);
            case 3:
                return ImageMetricsReader.readWmfSize(value);
            default:
                switch (imageType) {
                    case 4:
                        return ImageMetricsReader.readPictSize(value);
                    case 5:
                        return ImageMetricsReader.readJpegSize(value);
                    case 6:
                        return ImageMetricsReader.readPngSize(value);
                    case 7:
                        return ImageMetricsReader.readBmpSize(value);
                    default:
                        switch (imageType) {
                            case 66:
                                return ImageMetricsReader.readGifSize(value);
                            case 67:
                                return readTiffInfo(value);
                            default:
                                if (imageType == 72) {
                                    return ImageFormatHelper.readWebpInfo(value);
                                } else {
                                    // Every other code, including 0, 68, 69 and 70 from
                                    // detectImageType, yields 96 by 96 at 96 dpi rather than
                                    // throwing.
                                    return ScaledRectangle.ofSize(96, 96, 96.0, 96.0);
                                }
                        }
                }
        }
    }

    /**
     * Reads an image file from stream, extracts Width and Height metadata and returns as ScaledRectangle.
     *
     * @param bytes An array of byte to read from.
     * @return ScaledRectangle representation of a bitmap, or a default 96x96 size if the image cannot be read.
     * @throws Exception Declared for callers; read errors are handled by returning the default size.
     */
    public static ScaledRectangle readTiffInfo(byte[] bytes) throws Exception {
        // TIFF sizes come from fully loading the image through Canvas2 rather than parsing a
        // header; any failure while loading or reading its properties is swallowed and replaced by
        // the 96 by 96 default.
        try {
            ByteStream memoryStream = new ByteStream(bytes);
            try {
                Canvas2 image = Canvas2.load(memoryStream);
                ScaledRectangle scaledRectangle =
                    ScaledRectangle.ofSize(image.getWidth(), image.getHeight(), image.getHorizontalResolution(),
                        image.getVerticalResolution());
                // The image is released only after its width, height and both resolutions have
                // been copied into the result.
                image.release();
                return scaledRectangle;
            } finally {
                if (memoryStream != null) {
                    memoryStream.close();
                }
            }
        } catch (Exception e) {
            return ScaledRectangle.ofSize(96, 96, 96.0, 96.0);
        }
    }

    /**
     * Reads WebP file header and returns its size.
     *
     * @param data WebP file.
     * @return ScaledRectangle based on WebP file.
     */
    public static ScaledRectangle readWebpInfo(byte[] data) {
        // Defaults kept when byte 15 matches none of the three recognised values.
        int width = 96;
        int height = 96;
        // No length check is made: reading byte 15 needs 16 bytes and the branch taken may read up
        // to index 29, so shorter data throws ArrayIndexOutOfBoundsException.
        if (data[15] == 32) {
            // 14-bit little-endian values: the low byte plus the low six bits of the next one,
            // e.g. bytes 0x20 and 0x03 give 0x320 = 800.
            width = (data[26] & 255) | ((data[27] & 255) & 63) << 8;
            height = (data[28] & 255) | ((data[29] & 255) & 63) << 8;
        } else if (data[15] == 88) {
            // 24-bit little-endian values from bytes 24 to 26 and 27 to 29; e.g. 0x0F, 0x01, 0x00
            // give 15 + 256 = 271. The & 255 masks turn signed bytes into 0 to 255.
            width = 65536 * (data[26] & 255 & 255) + 256 * (data[25] & 255 & 255) + (data[24] & 255 & 255);
            height = 65536 * (data[29] & 255 & 255) + 256 * (data[28] & 255 & 255) + (data[27] & 255 & 255);
        } else if (data[15] == 76) {
            // Width is 14 bits from byte 21 and the low six bits of byte 22; height is 14 bits
            // built from the top two bits of byte 22, all of byte 23 and the low four bits of byte
            // 24.
            width =
                (data[21] & 255 & 255) | ((data[22] & 255 & 63) << 8);
            height = (data[24] & 255 & 15) << 10 | (data[23] & 255 & 255) << 2 | (data[22] & 255) >> 6 & 3;
            // Only this layout adds one to both values, so a width field of 99 gives 100.
            width = width + 1;
            height = height + 1;
        }

        // Resolution is always reported as 96 dpi because no branch reads one from the data.
        return ScaledRectangle.ofSize(width, height, 96.0, 96.0);
    }

    /**
     * Detects image type for the specified stream.
     *
     * @param stream Stream with the image data.
     * @return Returns 1 based image type if is able to detect, otherwise 0.
     * @throws Exception Throws if the stream cannot be read.
     */
    public static int detectTypeFromStream(Stream stream) throws Exception {
        // Reads up to 64 bytes from the start and rewinds afterwards, so the stream is left at
        // position 0 whatever its position before; bytes a shorter stream cannot supply stay 0.
        stream.setPosition(0L);
        byte[] bytes = new byte[64];
        stream.read(bytes, 0, bytes.length);
        stream.setPosition(0L);
        return detectImageType(bytes);
    }

    /**
     * Detects the image type code from the file signature; returns 0 if the type is unknown.
     */
    public static int detectImageType(byte[] bytes) throws Exception {
        // Checks run in a fixed order and the first match wins, so data accepted by an earlier
        // check never reaches a later one; reordering can change the code returned for ambiguous
        // data.
        if (bytes == null) {
            return 0;
        } else if (ImageMetricsReader.isWmf(bytes)) {
            return 3;
        } else if (ImageMetricsReader.isWmfVariant(bytes)) {
            return 3;
        } else if (ImageMetricsReader.isEmf(bytes)) {
            return 2;
        } else if (ImageMetricsReader.isJpeg(bytes)) {
            return 5;
        } else if (ImageMetricsReader.isPng(bytes)) {
            return 6;
        } else if (ImageMetricsReader.isBmp(bytes)) {
            return 7;
        } else if (ImageMetricsReader.isPict(bytes)) {
            return 4;
        } else if (ImageMetricsReader.isGif(bytes)) {
            return 66;
        } else if (ImageMetricsReader.isTiff(bytes)) {
            return 67;
        } else if (ImageFormatHelper.isWebp(bytes)) {
            return 72;
        } else if (ImageFormatHelper.isVclmtf(bytes)) {
            return 69;
        } else {
            // Fallback: the first eight bytes are read as a 64-bit marker, then the stream is
            // moved back eight bytes so detectCompressedFormat sees the data from its start along
            // with the marker.
            ByteStream stream = new ByteStream(bytes);

            try {
                BinaryReader reader = new BinaryReader(stream);
                long marker = reader.readInt64();
                stream.seek(-8L, 1);
                // Only results 6 and 7 are mapped, to 68 and 69; any other result falls through to
                // the GLB check once the stream is closed.
                switch (BitMaskUtil.detectCompressedFormat(stream, reader, marker)) {
                    case 6:
                        return 68;
                    case 7:
                        return 69;
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            // Last check before the data is reported as unknown with code 0.
            if (ImageMetricsReader.isGlb(bytes)) {
                return 70;
            } else {
                return 0;
            }
        }
    }

    /**
     * Requires more than six bytes and compares the first six against a fixed signature, so data
     * of exactly six bytes is rejected even if it matches.
     */
    public static boolean isVclmtf(byte[] bytes) {
        if (bytes.length <= 6) {
            return false;
        } else {
            return bytes[0] == 86 && bytes[1] == 67 && bytes[2] == 76 && bytes[3] == 77 && bytes[4] == 84 &&
                bytes[5] == 70;
        }
    }

    /**
     * Needs more than 16 bytes; compares bytes 0 to 3 and 8 to 11 against fixed values and leaves
     * bytes 4 to 7 unchecked.
     */
    public static boolean isWebp(byte[] bytes) {
        if (bytes.length <= 16) {
            return false;
        } else {
            return bytes[0] == 82 && bytes[1] == 73 && bytes[2] == 70 && bytes[3] == 70 && bytes[8] == 87 &&
                bytes[9] == 69 && bytes[10] == 66 && bytes[11] == 80;
        }
    }

    /**
     * Matches on the end of the data rather than the start: trailing bytes of value 10 or 13 are
     * skipped, then the last six remaining bytes must equal a fixed closing sequence. Inputs of 12
     * bytes or fewer are rejected.
     */
    public static boolean isSvg(byte[] bytes) {
        if (bytes.length <= 12) {
            return false;
        } else {
            int lastTagIndex;
            // Walks back from the final byte past any run of 10 and 13 values, so lastTagIndex
            // ends on the last byte of another value.
            for (lastTagIndex = bytes.length - 1; bytes[lastTagIndex] == 10 || bytes[lastTagIndex] == 13;
                 --lastTagIndex) {
                // intentional empty statement body
            }

            if (bytes[lastTagIndex] != 62) {
                return false;
            } else if (bytes[lastTagIndex - 1] != 103) {
                return false;
            } else if (bytes[lastTagIndex - 2] != 118) {
                return false;
            } else if (bytes[lastTagIndex - 3] != 115) {
                return false;
            } else if (bytes[lastTagIndex - 4] != 47) {
                return false;
            } else {
                return bytes[lastTagIndex - 5] == 60;
            }
        }
    }

    /**
     * Reverse of toImageType for the listed formats; an ImageFileType not listed here, apart from
     * Icon (68), maps to 6, the PNG code.
     */
    public static int toImageTypeCode(ImageFileType fileType) {
        if (fileType.equals(ImageFileType.getJpeg())) {
            return 5;
        } else if (fileType.equals(ImageFileType.getPng())) {
            return 6;
        } else if (fileType.equals(ImageFileType.getEmf())) {
            return 2;
        } else if (fileType.equals(ImageFileType.getWmf())) {
            return 3;
        } else if (fileType.equals(ImageFileType.getBmp())) {
            return 7;
        } else if (fileType.equals(ImageFileType.getGif())) {
            return 66;
        } else if (fileType.equals(ImageFileType.getTiff())) {
            return 67;
        } else {
            return fileType.equals(ImageFileType.getIcon()) ? 68 : 6;
        }
    }

    /**
     * Codes 2 and 71 both map to EMF. Codes with no case here, such as 0, 4, 69, 70 and 72, throw
     * IllegalStateException, so pass only codes from the listed set.
     */
    public static ImageFileType toImageType(int imageTypeCode) {
        switch (imageTypeCode) {
            case 2:
            case 71:
                return ImageFileType.getEmf();
            case 3:
                return ImageFileType.getWmf();
            default:
                switch (imageTypeCode) {
                    case 5:
                        return ImageFileType.getJpeg();
                    case 6:
                        return ImageFileType.getPng();
                    case 7:
                        return ImageFileType.getBmp();
                    default:
                        switch (imageTypeCode) {
                            case 66:
                                return ImageFileType.getGif();
                            case 67:
                                return ImageFileType.getTiff();
                            case 68:
                                return ImageFileType.getIcon();
                            default:
                                throw new IllegalStateException("Unexpected image type.");
                        }
                }
        }
    }

    /**
     * The method for converting image bytes to a bmp image.
     *
     * @param value Image bytes.
     * @return Converted bytes of image to bmp.
     */
    public static byte[] toBmp(byte[] value) {
        // Data whose first two bytes already match the signature checked here is returned as is,
        // without conversion.
        if (value[0] == 66 && value[1] == 77) {
            return value;
        } else {
            try {
                byte[] bmpData = ImageMetricsReader.convertToBmp(value);
                return bmpData;
            } catch (Exception e) {
                return value;
            }
        }
    }

    /**
     * Unknown codes, including 0, fall back to ".bmp"; 5 gives ".jpeg" and 67 gives ".tif", while
     * getTypeByExtension also accepts ".jpg" and ".tiff".
     */
    public static String getExtension(int imageTypeCode) {
        switch (imageTypeCode) {
            case 2:
                return ".emf";
            case 3:
                return ".wmf";
            case 4:
                return ".pict";
            case 5:
                return ".jpeg";
            case 6:
                return ".png";
            case 7:
                return ".bmp";
            default:
                switch (imageTypeCode) {
                    case 66:
                        return ".gif";
                    case 67:
                        return ".tif";
                    case 68:
                        return ".svg";
                    case 69:
                        return ".svm";
                    case 70:
                        return ".glb";
                    default:
                        return imageTypeCode == 72 ? ".webp" : ".bmp";
                }
        }
    }

    /**
     * Matches the lower-cased string, dot included, against extensionLookup; e.g. ".JPG" lowers to
     * ".jpg" at index 2 and returns 5. Null, or any index outside 0 to 11, returns 0.
     */
    public static int getTypeByExtension(String extension) {
        if (extension == null) {
            return 0;
        } else {
            switch (ImageFormatHelper.extensionLookup.indexOf(extension.toLowerCase())) {
                case 0:
                    return 7;
                case 1:
                    return 2;
                case 2:
                case 3:
                    return 5;
                case 4:
                    return 6;
                case 5:
                    return 3;
                case 6:
                    return 4;
                case 7:
                    return 66;
                case 8:
                case 9:
                    return 67;
                case 10:
                    return 68;
                case 11:
                    return 72;
                default:
                    return 0;
            }
        }
    }

    /**
     * Re-encodes whatever Canvas2 can load as PNG and fills values: [0] type 6, [1] width and [2]
     * height scaled by imgDpi / 72, [3] horizontal resolution, [4] 1 when that resolution is not
     * 96. values needs at least five entries; any exception yields null and may leave values
     * partly written.
     */
    static byte[] exportAsPng(Stream stream, int imgDpi, int len, int[] values) {
        try {
            ByteStream ms = new ByteStream();
            try {
                Canvas2 image = Canvas2.load(stream);
                try {
                    image.save(ms, ImageFileType.getPng());
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }

                // Rewind so readSize measures the PNG just written from its first byte.
                ms.setPosition(0L);
                byte[] result = ms.toArray();
                values[0] = 6;
                ScaledRectangle bounds = ImageMetricsReader.readSize(ms);
                // Width rounds to nearest but height truncates; e.g. at imgDpi 72 a width of 100.6
                // gives 101 while a height of 100.6 gives 100.
                values[1] = (int) (Math.abs(bounds.getWidth()) * imgDpi / 72.0 + 0.5);
                values[2] = (int) (Math.abs(bounds.getHeight()) * imgDpi / 72.0);
                values[3] = (int) bounds.getHorizontalResolution();
                values[4] = values[3] != 96 ? 1 : 0;
                return result;
            } finally {
                if (ms != null) {
                    ms.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the whole stream, identifies and measures the image and writes results into values in
     * the same five-slot layout as exportAsPng. It returns PNG bytes only when the type stays
     * unknown and the PNG fallback succeeds; otherwise it returns null, and the outputs are values
     * plus the stream position. An exception while reading or measuring returns null with
     * values[0] still 0.
     */
    static byte[] readImageWithInfo(String extension, Stream stream, int imgDpi, int len, int[] values) {
        values[0] = 0;
        byte[] data = null;
        int imgType;
        try {
            // Buffer size is the full stream length, while the read starts at the current
            // position.
            data = new byte[(int) stream.getLength()];
            stream.read(data, 0, data.length);
            imgType = detectImageType(data);
            // Bounds are measured with the signature-detected type before the extension fallback
            // below, so an unrecognised signature always measures as 96 by 96 even if the
            // extension later supplies a type.
            ScaledRectangle bounds = ImageFormatHelper.loadImageByType(data, imgType);
            // Consulted only when signature detection fails and a non-empty extension string was
            // given.
            if (imgType == 0 && !StringUtils.isNullOrEmpty(extension)) {
                imgType = ImageFormatHelper.getTypeByExtension(PathUtils2.getExtension(extension));
            }

            if (imgType == 0) {
                // Rewind so exportAsPng loads from the start; a non-seekable stream is passed on
                // as it is.
                if (stream.canSeek()) {
                    stream.seek(0L, 0);
                }
                byte[] drawingData = ImageFormatHelper.exportAsPng(stream, imgDpi, len, values);
                // A failed PNG export falls through with type 0 and the default bounds.
                if (drawingData != null) {
                    return drawingData;
                }
            }

            values[0] = imgType;
            // EMF heights round up more readily: 0.9 is added instead of 0.5, so at imgDpi 72 a
            // height of 10.2 becomes 11 for EMF but 10 for other types.
            double num = 0.5;
            if (imgType == 2) {
                num = 0.9;
            }

            // With the 96 by 96 default and imgDpi 96, width is 96 * 96 / 72 + 0.5 = 128.5, stored
            // as 128.
            values[1] = (int) (Math.abs(bounds.getWidth()) * imgDpi / 72.0 + 0.5);
            values[2] = (int) (Math.abs(bounds.getHeight()) * imgDpi / 72.0 + num);
            values[3] = (int) bounds.getHorizontalResolution();
            values[4] = values[3] != 96 ? 1 : 0;
        } catch (Exception e) {
            return null;
        }

        try {
            if (stream.canSeek()) {
                // Positions the stream afterwards: WMF data skips a 22-byte header when the
                // signature check below matches, and every other type starts at 0.
                if (values[0] == 3) {
                    if (data != null) {
                        // placeable WMF header signature: skip its 22 bytes
                        if (ByteConverter2.toInt32(data, 0) == -1698247209) {
                            stream.seek(22L, 0);
                        } else {
                            stream.seek(0L, 0);
                        }
                    } else {
                        stream.seek(22L, 0);
                    }
                } else {
                    stream.seek(0L, 0);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Returns false for every type code.
     */
    static boolean isSizeLimited(int imageType) {
        return false;
    }

    /**
     * Only EMF (2) and WMF (3) are rasterised; other types come back unchanged. The pixel size is
     * the measured size times the current DPI over 72, clamped to at least 1, then divided by
     * computeScaleFactor to bound it.
     */
    static byte[] scaleImage(byte[] imageData, int imageType) throws Exception {
        if (imageType != 2 && imageType != 3) {
            return imageData;
        } else {
            ScaledRectangle rect = ImageFormatHelper.loadImageByType(imageData, imageType);
            int wb = (int) (rect.getWidth() * (double) DpiUtil.getDpi() / 72.0);
            // The clamp keeps sizes positive, e.g. a width of 0.5 at 72 DPI truncates to 0 and
            // becomes 1.
            wb = wb <= 0 ? 1 : wb;
            int hb = (int) (rect.getHeight() * (double) DpiUtil.getDpi() / 72.0);
            hb = hb <= 0 ? 1 : hb;
            float scaleFactor = computeScaleFactor(wb, hb);
            wb = (int) ((float) wb / scaleFactor);
            hb = (int) ((float) hb / scaleFactor);
            return ImageMetricsReader.rasterize(imageData, wb, hb);
        }
    }

    /**
     * Returns 1 unless a side exceeds 10000; then both sides are halved, doubling the factor each
     * time, until both are at most 5000. E.g. 12000 by 3000 halves twice to 3000 by 750, giving 4,
     * while 9000 by 9000 keeps factor 1.
     */
    private static float computeScaleFactor(float wb, float hb) {
        float maxWidth = 10000.0F;
        float maxHeight = 5000.0F;
        float scaleFactor;
        if (wb > maxWidth || hb > maxWidth) {
            scaleFactor = 1.0F;

            while (wb > maxHeight || hb > maxHeight) {
                wb /= 2.0F;
                hb /= 2.0F;
                scaleFactor *= 2.0F;
            }

            return scaleFactor;
        } else {
            return 1.0F;
        }
    }

    /**
     * Null or empty input returns null without rendering. Otherwise the bytes are wrapped in a
     * FontFile at origin (0, 0) with size 100 by 100 and rendered by a PageRenderer using a
     * FontSubstituter; any exception during rendering also returns null.
     */
    static byte[] renderToBytes(byte[] fileBytes) throws Exception {
        if (fileBytes != null && fileBytes.length != 0) {
            try {
                PageRenderer renderer = new PageRenderer(new FontSubstituter());
                return renderer.renderBytes(new FontFile(new PointF2(0.0F, 0.0F), new TextSize(100.0F, 100.0F), fileBytes));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
