/*
 * Reads and writes the text form of EPS with a hex-encoded preview. When parsing, each line goes
 * first to the EpsImage overload of parseLine, which handles %%BeginPreview, the hex lines and
 * %%EndPreview, and then to the AbstractEpsImage overload. The four preview fields carry state
 * from line to line, and initialize clears them. When writing, getLineArray emits the header
 * comments, a preview cut by toHexLines from the raw bits, and empty prolog and setup sections,
 * and finishPhotoshop joins those lines into one text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitVector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscDocumentParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.AbstractEpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.EpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.StreamTextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

/**
 * The EPS parser (interchange).
 */
public class EpsParser2 extends ObjectType {
    /**
     * The header.
     */
    public static final byte[] headerBytes = new byte[] { '%', '!' };
    /**
     * The begin preview tag
     */
    public static final String beginPreviewTag = "%%BeginPreview:";
    /**
     * The end preview tag
     */
    public static final String endPreviewTag = "%%EndPreview";

    /**
     * Per-parse state: the hex lines read so far, whether %%BeginPreview and %%EndPreview were
     * seen, and the next byte to fill in the encoded buffer. Instances are pooled, so throwing
     * paths and successful returns call initialize, and EpsPools calls it again on release.
     */
    private int previewLineCount = 0;
    private boolean inPreview = false;
    private boolean previewClosed = false;
    private long previewDataPosition = 0;

    /**
     * {@inheritdoc}
     */
    @Override
    public byte[] getSignature() {
        return headerBytes;
    }

    /**
     * Resets the parser state to default values.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.previewLineCount = 0;
        this.inPreview = false;
        this.previewClosed = false;
        this.previewDataPosition = 0;
    }

    /**
     * Joins the EPS interchange lines of the image into one text.
     * 
     * @param image the EPS interchange image
     * @return the EPS text
     */
    public String finishPhotoshop(AbstractEpsImage image) {
        // Only EpsImage instances are accepted; anything else raises ArgumentException before any
        // line is built.
        if (!Operators.instanceOf(image, EpsImage.class)) {
            throw new ArgumentException("Can't get lines from null or wrong typed EPS Interchange object");
        }

        TextBuilder text = new TextBuilder();
        String[] footerLines = getLineArray(image);
        for (String line : footerLines) {
            text.appendLine(line);
        }
        return text.toString();
    }

    /**
     * Builds the EPS interchange lines of the image, including the preview
     * section when the image has preview bits.
     * 
     * @param image the EPS interchange image
     * @return the EPS lines
     */
    public String[] getLineArray(AbstractEpsImage image) {
        EpsImage epsImage = Operators.as(image, EpsImage.class);
        if (epsImage == null) {
            throw new ArgumentException("Can't get EPS Interchange lines from null or wrong typed value");
        }

        ItemList<String> epsLines = new ItemList<String>();

        // Each header comment is written only when its value is non-empty. %%EndComments is always
        // added.
        if (!StringUtils.isNullOrEmpty(epsImage.getPsVersion())) {
            epsLines.addItem(StringUtils.concat(new String[] { "%!", epsImage.getPsVersion() }));
        }
        if (!StringUtils.isNullOrEmpty(epsImage.getTitle())) {
            epsLines.addItem(StringUtils.concat(new String[] { "%%Title:", " ", epsImage.getTitle() }));
        }
        if (!StringUtils.isNullOrEmpty(epsImage.getCreator())) {
            epsLines.addItem(StringUtils.concat(new String[] { "%%Creator:", " ", epsImage.getCreator() }));
        }
        if (!StringUtils.isNullOrEmpty(epsImage.getCreationDateText())) {
            epsLines.addItem(StringUtils.concat(new String[] { "%%CreationDate:", " ", epsImage.getCreationDateText() }));
        }
        if (epsImage.getSize() != null && epsImage.getOrigin() != null) {
            // This line also overwrites the image's keywords with the four numbers, origin first.
            // Origin (0, 0) and size (612, 792) give "%%BoundingBox: 0 0 612 792", and the line
            // appears only when both origin and size are set.
            epsImage.setKeywords(StringUtils.format("{0} {1} {2} {3}", new Object[] { epsImage.getOrigin().getX(), epsImage.getOrigin().getY(), epsImage.getSize()
                    .getX(), epsImage.getSize().getY() }));
            epsLines.addItem(StringUtils.concat(new String[] { "%%BoundingBox:", " ", epsImage.getKeywords() }));
        }
        if (epsImage.getPageNumber() != null) {
            epsLines.addItem(StringUtils.concat(new Object[] { "%%Pages:", " ", epsImage.getPageNumber() }));
        }

        epsLines.addItem("%%EndComments");

        if (epsImage.getRawBits() != null && epsImage.getRawBits().length > 0) {
            String header = "%%BeginPreview:";
            header = StringUtils.concat(new String[] { header, " {0} {1} {2} {3}" });

            String[] hexLines = toHexLines(epsImage);
            // The dimensions use the same getters that parseBeginPreview reads back. Depth is
            // fixed at 1 because unpackPreviewBits leaves one bit per pixel in the raw bits at any
            // depth. The count is hexLines.length after toHexLines has adjusted it, so it matches
            // the lines a reader counts before %%EndPreview.
            epsLines.addItem(StringUtils.format(header,
                    new Object[] { epsImage.getFrameBitsPerPixel(),
                    epsImage.getFrameSize(),
                    1,
                    hexLines.length }));

            epsLines.addRange(ArrayUtils.asList(hexLines));

            epsLines.addItem("%%EndPreview");
        }

        // prolog
        epsLines.addItem("%%BeginProlog");
        epsLines.addItem("%%EndProlog");
        epsLines.addItem("%%BeginSetup");
        epsLines.addItem("%%EndSetup");

        if (epsImage.getFixedPageNumber() != null) {
            epsLines.addItem(StringUtils.concat(new Object[] { "%%Page:", " ", epsImage.getFixedPageNumber() }));
        }

        // Lines from finishPreviewLines always come last, after the optional %%Page line.
        epsLines.addRange(finishPreviewLines((AbstractEpsImage)epsImage));

        return (String[])epsLines.toArray(new String[0]);
    }

    /**
     * Renders bitmap.
     * 
     * @param image The image.
     * @return The raster image.
     */
    public static RasterImage2 renderBitmap(EpsImage image) {
        // Width comes from getFrameBitsPerPixel and height from getFrameSize, matching how
        // parseBeginPreview reads the dimensions back.
        int width = image.getFrameBitsPerPixel();
        int height = image.getFrameSize();

        BitVector bits = new BitVector(image.getBitBuffer());

        int[] pixels = new int[width * height];
        Color2 imageColor = Color2.getBlack();
        Color2 backColor = Color2.getWhite();
        int backArgb = backColor.toArgb();
        int imageArgb = imageColor.toArgb();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Bits are row-major. With width 8, pixel (3, 2) is bit 3 + 2 * 8 = 19. A set bit
                // becomes black and a clear bit becomes white.
                if (bits.get(x + y * width)) {
                    pixels[x + y * width] = imageArgb;
                } else {
                    pixels[x + y * width] = backArgb;
                }
            }
        }

        StreamSource2 streamSource = new StreamSource2();
        TiffOptions2 createOptions = new TiffOptions2(0);
        createOptions.setSource(streamSource);
        // The TIFF raster is created on a stream source through the options object and filled with
        // all pixels at once. The options are closed before the image is returned.
        RasterImage2 img = (TiffImage2)FloatValue.create(createOptions, width, height);
        img.saveArgb32Pixels(img.getBounds(), pixels);
        createOptions.close();
        return img;

    }

    /**
     * Parses the interchange EPS text of the given bytes.
     * 
     * @param data The input bytes.
     * @return Interchange image, or null when the data is not interchange EPS.
     */
    @Override
    protected AbstractEpsImage parseBytes(byte[] data) {
        // The whole byte array is decoded with the default text encoding and then read line by
        // line.
        String text = TextEncodingFactory.getDefaultEncoding().getString(data, 0, data.length);
        LineReader lineReader = new LineReader(text);
        try {
            boolean shouldClose = true;
            EpsImage image = EpsImage.create(false);
            try {
                String line;
                while ((line = lineReader.readLine()) != null) {
                    // A line counts as understood when either the preview-aware overload or the
                    // AbstractEpsImage overload accepts it.
                    if (parseLine(line, image) || parseLine(line, (AbstractEpsImage)image)) {
                        continue;
                    }
                    // An unaccepted line before any preview means the input is not this format:
                    // null is returned and the finally block closes the image. Once a preview has
                    // begun or closed, such a line simply ends reading. The %%EndPreview line
                    // itself returns false from the preview-aware overload, so it ends reading
                    // unless the other overload accepts it.
                    if (!this.inPreview && !this.previewClosed) {
                        return null;
                    }
                    break;
                }
                shouldClose = false;
            } finally {
                if (shouldClose) {
                    image.close();
                }
            }

            // An empty PostScript version rejects the input with null.
            if (StringUtils.isNullOrEmpty(image.getPsVersion())) {
                image.close();
                return null;
            }

            // %%EndPreview throws when no preview was begun, so a mismatch here can only be a
            // preview that was begun but never closed.
            if (this.inPreview != this.previewClosed) {
                initialize();
                image.close();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }

            // Resetting before returning lets the same instance parse again from a clean state.
            initialize();
            return image;
        } finally {
            lineReader.dispose();
        }
    }

    /**
     * Parses the interchange EPS text of the input stream.
     * 
     * @param stream The input stream.
     * @return Interchange image, or null when the stream is not interchange EPS.
     */
    @Override
    protected AbstractEpsImage parseStream(Stream2 stream) {
        // Don't forget to close this image in case of exception
        // to avoid resource leakage.
        boolean shouldClose = true;

        EpsImage image = EpsImage.create(false);
        try {
            StreamTextReader reader = new StreamTextReader(stream);
            // The stream is read to its end into one string. The value that
            // DscDocumentParser.parse returns for that string is stored as the image's data length
            // before the line pass.
            String dsc = reader.readToEnd();
            image.setDataLength(DscDocumentParser.parse(dsc));

            LineReader lineReader = new LineReader(dsc);
            String line;
            try {
                while ((line = lineReader.readLine()) != null) {
                    // Lines are accepted by the same rules as in parseBytes. The early null return
                    // and any exception leave shouldClose set, so the finally block closes the
                    // image.
                    if (!(parseLine(line, image) || parseLine(line, (AbstractEpsImage)image))) {
                        if (this.inPreview || this.previewClosed) {
                            break;
                        } else {
                            return null;
                        }
                    }
                }
            } finally {
                lineReader.dispose();
            }

            if (StringUtils.isNullOrEmpty(image.getPsVersion())) {
                return null;
            }

            if (this.inPreview != this.previewClosed) {
                initialize();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }

            initialize();
            // shouldClose is cleared only on the success path, after initialize, so the returned
            // image stays open for the caller.
            shouldClose = false;
            return image;
        } finally {
            if (shouldClose) {
                image.close();
            }
        }
    }

    private boolean parseLine(String line, EpsImage image) {
        // %%BeginPreview is handled only while no preview has begun; a second one is not accepted
        // by this overload.
        if (!this.inPreview && StringUtils.startsWith(line, beginPreviewTag)) {
            return parseBeginPreview(line, image);
        } else if (this.inPreview && !this.previewClosed && !StringUtils.startsWith(line, "%!") && !StringUtils.startsWith(line, "%%") &&
                StringUtils.startsWith(line, "%")) {
            return parseHexLine(line, image);
        } else if (StringUtils.startsWith(line, endPreviewTag)) {
            // The hex lines read must match the count declared in %%BeginPreview, and a preview
            // must have begun. Either failure resets state before throwing.
            if (this.previewLineCount != image.getHexLineCount()) {
                initialize();
                throw new ArgumentException("Lines count provided for BeginPreview and actual lines count are not equal");
            }
            if (!this.inPreview) {
                initialize();
                throw new ArgumentException("BeginPreview and EndPreview sections should correspond and contain valid info");
            }

            // Closing the preview decodes the collected bytes. The method still returns false, so
            // the caller also offers this line to the other overload.
            this.previewClosed = true;
            unpackPreviewBits(image);
        } else if (this.inPreview && !this.previewClosed && (!StringUtils.startsWith(line, "%") || StringUtils.startsWith(line, "%%"))) {
            return false;
        }

        return false;
    }

    private static void unpackPreviewBits(EpsImage image) {
        // At depth 1 the encoded bytes already hold one bit per pixel, so they become the raw bits
        // unchanged.
        if (image.getBitDepth() == 1) {
            image.setRawBits(image.getEncodedData());
            image.setBitBuffer(new BitVector(image.getRawBits()));
        } else {
            int bitDepth = image.getBitDepth();
            // For deeper previews, only the last bit of each pixel's bitDepth-bit group is kept.
            // At depth 8, flag i comes from bit i * 8 + 7, so bits 7 and 15 give the first two
            // flags.
            int alphaChannelIndex = bitDepth - 1;

            BitVector readBuffer = new BitVector(image.getEncodedData());
            int length = readBuffer.length() / bitDepth;
            boolean[] bitReader = new boolean[length];
            for (int i = 0; i < bitReader.length; i++) {
                bitReader[i] = readBuffer.get(i * bitDepth + alphaChannelIndex);
            }

            image.setBitBuffer(new BitVector(bitReader));
            // Flags are packed into whole bytes, rounding up, so 10 flags need 2 bytes.
            int byteLength = bitReader.length / 8;
            if (bitReader.length % 8 > 0) {
                byteLength += 1;
            }
            byte[] rawBits = new byte[byteLength];
            image.setRawBits(rawBits);
            image.getBitBuffer().toBytes(rawBits, 0);
        }
    }

    private boolean parseBeginPreview(String line, EpsImage image) {
        // Everything after the tag is trimmed and split on spaces. Fewer than four values is an
        // error, and the switch ignores any values past the fourth.
        String[] vals = StringUtils.split(StringUtils.trim(StringUtils.replace(line, beginPreviewTag, "")), ' ');
        int valCount = vals.length;
        if (valCount < 4) {
            initialize();
            throw new ArgumentException(StringUtils.concat(new String[] { "BeginPreview arguments are not valid. BeginPreview line: ", line }));
        }

        for (int i = 0; i < valCount; i++) {
            switch (i) {
                case 0: {
                    image.setBitmapWidth(Int32Helper.parse(StringUtils.trim(vals[i])));
                    break;
                }
                case 1: {
                    image.setBitmapHeight(Int32Helper.parse(StringUtils.trim(vals[i])));
                    break;
                }
                case 2: {
                    image.setBitDepth(Int32Helper.parse(StringUtils.trim(vals[i])));
                    break;
                }
                case 3: {
                    image.setHexLineCount(Int32Helper.parse(StringUtils.trim(vals[i])));
                    break;
                }
            }
        }

        int bitDepth = image.getBitDepth();
        // Dimensions are read back after the bitmap width and height are set. Depth must be
        // positive, and both dimensions must be non-negative.
        int height = image.getFrameSize();
        int width = image.getFrameBitsPerPixel();
        if (bitDepth <= 0 || height < 0 || width < 0) {
            initialize();
            throw new ArgumentException(StringUtils.concat(new String[] { "BeginPreview arguments are not valid. BeginPreview line: ", line }));
        }

        long pixelCount = (long)height * width;
        // Keeps pixelCount * bitDepth at or below Integer.MAX_VALUE * 8 bits, so the byte count
        // fits an int. At depth 8 the limit is 2147483647 pixels.
        if (pixelCount > ((long)Integer.MAX_VALUE * 8) / bitDepth) {
            initialize();
            throw new ArgumentException(StringUtils.concat(new String[] { "BeginPreview arguments are not valid. BeginPreview line: ", line }));
        }

        long bitCount = pixelCount * bitDepth;
        // The byte count rounds up: 10 by 3 pixels at depth 1 is 30 bits, which needs 4 bytes.
        long byteCount = bitCount / 8;
        if ((bitCount % 8) > 0) {
            byteCount++;
        }

        // The buffer is sized from the declared values, and parseHexLine refuses to write past its
        // end.
        image.setEncodedData(new byte[(int)byteCount]);
        this.inPreview = true;

        return true;
    }

    private boolean parseHexLine(String line, EpsImage image) {
        // Every % in the line is removed, not only the leading one, before trimming.
        String strVal = StringUtils.trim(StringUtils.replace(line, "%", StringUtils.EMPTY));
        int strLength = strVal.length();
        // The offset is the number of bytes written by earlier lines. For example, after two lines
        // of 64 hex digits the third line starts at byte 64.
        long dataPosition = this.previewDataPosition;

        // A line may hold at most 255 hex digits, which is at most 128 bytes.
        if (strLength > 255) {
            initialize();
            throw new ArgumentOutOfRangeException(StringUtils.concat(
                    new String[] {
                            "Hex string length max value is 255, actual is ",
                            Int32Helper.toString(strLength)
                    }));
        }

        byte[] preview = image.getEncodedData();
        // An odd digit count rounds up to a whole byte: 5 digits count as 3 bytes, both in this
        // bound check and when the position advances.
        if (dataPosition + (strLength + 1) / 2 > preview.length) {
            initialize();
            throw new ArgumentOutOfRangeException("Hex preview data exceeds the size given by BeginPreview");
        }
        for (int i = 0; i < strLength; i += 2) {
            preview[(int)(dataPosition + (i / 2))] = Base64Codec.parseHex((StringUtils.substring(strVal, i, 2)), 16);
        }

        this.previewDataPosition += (strLength + 1) / 2;
        // This count is compared with the declared line count when %%EndPreview arrives.
        this.previewLineCount++;
        return true;
    }

    /**
     * Converts EPS image bit buffer to an array of hex lines
     * 
     * @param image the EPS interchange image
     * @return an array of hex String lines
     */
    private static String[] toHexLines(EpsImage image) {
        // Lines are cut from the raw bits, which hold one bit per pixel. The declared hex line
        // count is only the starting point for the split.
        byte[] bitBuffer = image.getRawBits();
        int lineCount = image.getHexLineCount();

        int length = bitBuffer.length;

        // The byte count per line is forced to be even when above one. For example, 100 bytes over
        // 3 lines give 33, which becomes 32. Lines become 32, 32, 32 and 4 bytes.
        int traceSize = length / lineCount;
        if (traceSize % 2 > 0 && traceSize > 1) {
            // ensure number of bytes in line is even.
            traceSize--;
            lineCount = length / traceSize;
        }

        // Ensure we won't lose data below last line.
        if (length % traceSize > 0) {
            lineCount += 1;
        }

        ItemList<String> previewLines = new ItemList<String>();

        for (int i = 0; i < lineCount; i++) {
            int offset = i * traceSize;
            // The last line runs to the end of the buffer and takes whatever the evenly sized
            // lines leave.
            int toOffset = i == lineCount - 1 ? length : offset + traceSize;

            TextBuilder text = new TextBuilder();
            // Each line starts with a single %, the prefix that parseLine treats as a hex data
            // line.
            text.append("%");
            for (int j = offset; j < toOffset; j++) {
                String hex = ByteHelper.format(bitBuffer[j], "X2");
                text.append(hex);
            }
            previewLines.addItem(text.toString());
        }

        return (String[])previewLines.toArray(new String[0]);
    }
}
