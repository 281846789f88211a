/*
 * Base for signature-matched PostScript image parsers. parse compares the subclass signature with
 * the input and hands matching data to parseBytes or parseStream. Those methods call parseComment
 * line by line to fill an AbstractEpsImage with DSC header values and with a hex-encoded image
 * resource block. The block is collected across lines in instance fields: a BEGIN_PHOTOSHOP line
 * records the declared size, and following single-percent lines append hex bytes to resourceBlock.
 * The END_PHOTOSHOP line checks the size, deserializes the blocks and attaches the image found
 * there. These fields persist between calls, so initialize clears them at the start of parse and
 * before each exception the block handling throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageexport.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.AbstractEpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.text.DateFormat;
import java.text.ParseException;

/// Base PostScript file parser
public abstract class PostScriptImageParser {
    /**
     * Upper limit on the characters in one hex line after the percent signs are removed and
     * trimmed; buildPhotoshopComments writes 64 characters per line, well inside it.
     */
    public static final int MAX_HEX_LENGTH = 0xFF;

    public static final String DSC_COMMENT_PREFIX = "%%";
    public static final String PS_HEADER_PREFIX = "%!";
    public static final String TITLE_COMMENT = DSC_COMMENT_PREFIX + "Title:";
    public static final String CREATOR_COMMENT = DSC_COMMENT_PREFIX + "Creator:";
    public static final String CREATION_DATE_COMMENT = DSC_COMMENT_PREFIX + "CreationDate:";
    public static final String BOUNDING_BOX_COMMENT = DSC_COMMENT_PREFIX + "BoundingBox:";
    public static final String PAGES_COMMENT = DSC_COMMENT_PREFIX + "Pages:";
    public static final String PAGE_COMMENT = DSC_COMMENT_PREFIX + "Page:";
    public static final String COMMENT_PREFIX = "%";
    public static final String END_COMMENTS = DSC_COMMENT_PREFIX + "EndComments";
    public static final String BEGIN_PROLOG = DSC_COMMENT_PREFIX + "BeginProlog";
    public static final String END_PROLOG = DSC_COMMENT_PREFIX + "EndProlog";
    public static final String BEGIN_SETUP = DSC_COMMENT_PREFIX + "BeginSetup";
    public static final String END_SETUP = DSC_COMMENT_PREFIX + "EndSetup";
    public static final String EOF_COMMENT = DSC_COMMENT_PREFIX + "EOF";

    public static final String BEGIN_PHOTOSHOP = COMMENT_PREFIX + "BeginPhotoshop:";
    public static final String END_PHOTOSHOP = COMMENT_PREFIX + "EndPhotoshop";

    /**
     * Collects the decoded bytes between the BEGIN_PHOTOSHOP and END_PHOTOSHOP lines; the count is
     * compared with expectedPhotoshopSize when the block ends.
     */
    private final ByteSink resourceBlock = new ByteSink();
    /**
     * These flags allow one block per parse: a second begin, a second end, or an end without a
     * begin throws.
     */
    private boolean photoshopStarted = false;
    private boolean photoshopEnded = false;
    private int expectedPhotoshopSize = 0;

    /// Parser signature.
    public abstract byte[] getSignature();

    /**
     * Public entry to reset: parse calls it first and the error paths call it before throwing, so
     * an instance left mid-block by a failed parse starts clean the next time.
     */
    public void initialize() {
        reset();
    }

    /// Does the parser match specified file signature?
    public boolean matchesSignature(byte[] bytes) {
        boolean result;

        byte[] signature = getSignature();
        int signatureSize = signature.length;

        // An input shorter than the signature can't match; otherwise the first signatureSize bytes
        // must equal the signature exactly, compared as unsigned values.
        if (bytes.length < signatureSize) {
            result = false;
        } else {
            for (int i = 0; i < signatureSize; i++) {
                if ((signature[i] & 0xFF) != (bytes[i] & 0xFF)) {
                    return false;
                }
            }

            result = true;
        }

        return result;
    }

    /// Does the parser match specified file signature?
    public boolean matchesSignature(Stream2 stream) {
        boolean result;

        long startPosition = stream.getPosition();
        byte[] signature = getSignature();
        int signatureSize = signature.length;

        // The remaining length is measured from the current position, so a stream positioned too
        // near its end fails without reading.
        if (stream.getPosition() + signatureSize > stream.getLength()) {
            result = false;
        } else {
            for (int i = 0; i < signatureSize; i++) {
                if ((signature[i] & 0xFF) != stream.readByte()) {
                    // The position is restored on a mismatch and on success alike, so a following
                    // parseStream sees the stream where matching began.
                    stream.setPosition(startPosition);
                    return false;
                }
            }

            stream.setPosition(startPosition);
            result = true;
        }

        return result;
    }

    /// <summary>
    /// Load image from bytes.
    /// </summary>
    /// <param name="bytes">Bytes to read image from.</param>
    /// <returns>Loaded image.</returns>
    public AbstractEpsImage parse(byte[] bytes) {
        // State is reset before matching; data whose leading bytes differ from getSignature gives
        // null without being parsed.
        initialize();

        AbstractEpsImage result = null;
        if (matchesSignature(bytes)) {
            result = parseBytes(bytes);
        }

        return result;
    }

    /// <summary>
    /// Load image from stream.
    /// </summary>
    /// <param name="stream">Stream to read image from.</param>
    /// <returns>Loaded image.</returns>
    public AbstractEpsImage parse(Stream2 stream) {
        initialize();
        // Rewinds to 0 so the signature is compared with the start of the stream, whatever its
        // earlier position.
        stream.setPosition(0L);
        AbstractEpsImage result = null;
        if (matchesSignature(stream)) {
            result = parseStream(stream);
        }

        return result;
    }

    public boolean parseComment(String line, AbstractEpsImage dest) {
        // Block handling runs first because BEGIN_PHOTOSHOP, END_PHOTOSHOP and hex lines all start
        // with COMMENT_PREFIX; only lines it declines go on to the DSC checks.
        if (parseHeaderLine(line, dest)) {
            return true;
        }

        // Each field is taken only from its first occurrence, since every branch needs the field
        // to still be empty; a value of "(atend)" is skipped so a later line can supply it.
        if (StringUtils.isNullOrEmpty(dest.getPsVersion()) && StringUtils.startsWith(line, PS_HEADER_PREFIX)) {
            String value = StringUtils.trim(StringUtils.replace(line, PS_HEADER_PREFIX, StringUtils.EMPTY));
            if (isAtEndMarker(value)) {
                return true;
            }

            dest.setPsVersion(value);
        } else if (StringUtils.isNullOrEmpty(dest.getCreationDateText()) && StringUtils.startsWith(line, CREATION_DATE_COMMENT)) {
            String rawText = StringUtils.trim(StringUtils.replace(line, CREATION_DATE_COMMENT, StringUtils.EMPTY));
            if (isAtEndMarker(rawText)) {
                return true;
            }

            dest.setCreationDateText(rawText);

            // Parentheses are removed before parsing with the default locale's date format; the
            // raw text, parentheses included, is kept unless parsing fails.
            String dateText = StringUtils.replace(StringUtils.replace(rawText, "(", StringUtils.EMPTY), ")", StringUtils.EMPTY);
            DateTime lastWriteTime = DateTime.now();
            try {
                dest.setCreationDate(DateTime.fromDate(DateFormat.getDateInstance().parse(dateText)));
            } catch (FormatException | ParseException e) {
                dest.setCreationDate(lastWriteTime);
                dest.setCreationDateText(lastWriteTime.toString());
            }
        } else if (StringUtils.isNullOrEmpty(dest.getTitle()) && StringUtils.startsWith(line, TITLE_COMMENT)) {
            String value = StringUtils.trim(StringUtils.replace(line, TITLE_COMMENT, StringUtils.EMPTY));
            if (isAtEndMarker(value)) {
                return true;
            }

            dest.setTitle(value);
        } else if (StringUtils.isNullOrEmpty(dest.getCreator()) && StringUtils.startsWith(line, CREATOR_COMMENT)) {
            String value = StringUtils.trim(StringUtils.replace(line, CREATOR_COMMENT, StringUtils.EMPTY));
            if (isAtEndMarker(value)) {
                return true;
            }

            dest.setCreator(value);
        } else if (dest.getPageNumber() == null && StringUtils.startsWith(line, PAGES_COMMENT)) {
            String value = StringUtils.trim(StringUtils.replace(line, PAGES_COMMENT, StringUtils.EMPTY));
            if (isAtEndMarker(value)) {
                return true;
            }

            dest.setPageNumber(Int32Helper.parse(value));
        } else if (dest.getOrigin().isEmpty() && dest.getSize().isEmpty() && StringUtils.startsWith(line, BOUNDING_BOX_COMMENT)) {
            // The bounding box is read only while both origin and size are empty; unlike the other
            // fields, "(atend)" here makes parseBoundingBox throw.
            parseBoundingBox(line, dest);
        }

        // Every path that does not throw returns true, which keeps the read loop in
        // EpsParser.parsePostScript going to the end of the text.
        return true;
    }

    protected abstract AbstractEpsImage parseBytes(byte[] bytes);

    protected abstract AbstractEpsImage parseStream(Stream2 stream);

    /**
     * Writes the Photoshop comment lines, each followed by a line break, and encodes them with the
     * default encoding. An image with no raster gives no lines.
     */
    protected byte[] serializeComments(AbstractEpsImage image) {
        TextBuilder ret = new TextBuilder();

        for (String str : buildPhotoshopComments(image)) {
            ret.append(str);
            ret.append("\n");
        }

        return TextEncodingFactory.getDefaultEncoding().getBytes(ret.toString());
    }

    protected String[] buildPhotoshopComments(AbstractEpsImage image) {
        ItemList<String> result = new ItemList<>();

        // An image without a raster gives an empty array, so serializeComments then produces no
        // bytes.
        if (image.getRasterImage() != null) {
            ObjectType exportSource = new ObjectType(image.getRasterImage());
            // The raster is always written under resource id 0x040C, one of the two ids
            // finishPhotoshop accepts when reading it back.
            ImageResourceBlock block = new ImageResourceBlock((short) 0x040C, exportSource.toBytes());
            byte[] imageBytes = ImageResourceSerializer.serializeBlock(block);
            int dataSize = imageBytes.length;
            result.addItem(StringUtils.concat(new String[]{BEGIN_PHOTOSHOP, " ", Int32Helper.toString(dataSize)}));

            // Index 0 of result holds the BEGIN_PHOTOSHOP line, so row counts data lines from 1.
            // Every 32nd byte starts a new "% " line and the other bytes are appended to it. For
            // example, 70 bytes give data lines of 32, 32 and 6 bytes at indexes 1 to 3, followed
            // by END_PHOTOSHOP.
            int row = 0;
            for (int j = 0; j < dataSize; j++) {
                String text = ByteHelper.format(imageBytes[j], "X2");
                if (j % 32 == 0) {
                    row++;
                    result.addItem(StringUtils.concat(new String[]{"% ", text}));
                } else {
                    result.set_Item(row, result.get_Item(row) + text);
                }
            }

            result.addItem(END_PHOTOSHOP);
        }

        return result.toArray(new String[0]);
    }

    private void parseBoundingBox(String line, AbstractEpsImage image) {
        String arguments = StringUtils.trim(StringUtils.replace(line, BOUNDING_BOX_COMMENT, StringUtils.EMPTY));
        if (isAtEndMarker(arguments)) {
            initialize();

            throw new ArgumentException(StringUtils.concat(new String[]{"BoundingBox arguments are not valid. BoundingBox line: ", line}));
        }

        image.setKeywords(arguments);
        // Tokens are split on single spaces and empty ones from repeated spaces are skipped, e.g.
        // "0 0  612 792" fills argumentArray with 0, 0, 612 and 792.
        String[] items = StringUtils.split(arguments, ' ');
        String[] argumentArray = new String[4];

        int argCount = 0;
        for (String argument : items) {
            if (!StringUtils.isNullOrEmpty(argument)) {
                argumentArray[argCount++] = argument;
            }
        }

        // Fewer than four tokens are rejected after the block state is reset.
        if (argCount < 4) {
            initialize();
            throw new ArgumentException(StringUtils.concat(new String[]{"BoundingBox arguments are not valid. BoundingBox line: ", line}));
        }

        // The first two numbers become the origin and the last two the size, exactly as written in
        // the comment.
        image.setOrigin(new Point2(Int32Helper.parse(argumentArray[0]), Int32Helper.parse(argumentArray[1])));
        image.setSize(new Point2(Int32Helper.parse(argumentArray[2]), Int32Helper.parse(argumentArray[3])));
    }

    private boolean isAtEndMarker(String value) {
        return "(atend)".equals(value);
    }

    private boolean parseHeaderLine(String line, AbstractEpsImage dest) {
        // Begin is tested before the hex-line case because the BEGIN_PHOTOSHOP line itself starts
        // with COMMENT_PREFIX.
        if (StringUtils.startsWith(line, BEGIN_PHOTOSHOP)) {
            return parseBeginPhotoshop(line);
        }

        if (StringUtils.startsWith(line, END_PHOTOSHOP)) {
            if (!photoshopStarted) {
                initialize();
                throw new ArgumentException("EndPhotoshop DSC comment appeared, but BeginPhotoshop hadn't");
            }

            if (photoshopEnded) {
                initialize();
                throw new ArgumentException("EndPhotoshop DSC comment appears more than once");
            }

            photoshopEnded = true;

            // An empty block is rejected before finishPhotoshop runs, so a declared size of 0 can
            // never succeed.
            if (resourceBlock.size() == 0) {
                initialize();
                throw new ArgumentException("Begin(End)Photoshop DSC comments appeared, but Image resource block is invalid");
            }

            finishPhotoshop(dest);

            return true;
        }

        // Inside an open block, lines starting with PS_HEADER_PREFIX or DSC_COMMENT_PREFIX are not
        // hex; they return false so parseComment treats them as DSC comments, and all other
        // percent lines are hex data.
        if (photoshopStarted && !photoshopEnded && StringUtils.startsWith(line, COMMENT_PREFIX)) {
            if (StringUtils.startsWith(line, PS_HEADER_PREFIX) || StringUtils.startsWith(line, DSC_COMMENT_PREFIX)) {
                return false;
            }

            return parseHexLine(line, dest);
        }

        return false;
    }

    private void reset() {
        expectedPhotoshopSize = 0;
        photoshopStarted = false;
        photoshopEnded = false;
        resourceBlock.reset();
    }

    private boolean parseBeginPhotoshop(String line) {
        if (photoshopStarted) {
            initialize();
            throw new ArgumentException("BeginPhotoshop DSC comment appears more than once");
        }

        // The declared byte count after the prefix is kept for the check in finishPhotoshop, and
        // resourceBlock is cleared so the bytes start from this line.
        expectedPhotoshopSize = Int32Helper.parse(StringUtils.trim(StringUtils.replace(line, BEGIN_PHOTOSHOP, StringUtils.EMPTY)));
        resourceBlock.reset();
        photoshopStarted = true;

        return true;
    }

    private boolean parseHexLine(String line, AbstractEpsImage image) {
        // Every percent sign is removed, not just the leading one, and whitespace is then trimmed;
        // e.g. "% 0A1B" yields "0A1B".
        String hex = StringUtils.trim(StringUtils.replace(line, COMMENT_PREFIX, StringUtils.EMPTY));
        int hexLength = hex.length();
        if (hexLength > MAX_HEX_LENGTH) {
            initialize();

            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Hex string length max value is 255, actual is ",
                    Int32Helper.toString(hexLength)}));
        }

        // Each two-character pair is parsed in base 16 and written as one byte, so "0A1B" adds two
        // bytes.
        for (int i = 0; i < hexLength; i += 2) {
            resourceBlock.writeByte(Base64Codec.parseInt(StringUtils.substring(hex, i, 2), 16));
        }

        return true;
    }

    private void finishPhotoshop(AbstractEpsImage image) {
        // The declared size must equal the collected byte count exactly; e.g. 70 declared and 69
        // collected throws.
        if (resourceBlock.size() != expectedPhotoshopSize) {
            initialize();
            throw new ArgumentException(StringUtils.format("BeginPhotoshop metadata size argument was {0}, but actual size is {1}",
                    new Object[]{expectedPhotoshopSize, resourceBlock.size()}));
        }

        ItemList<ImageResourceBlock> blocks = ImageResourceSerializer.deserialize(resourceBlock.toByteArray());
        for (int i = 0, size = blocks.size(); i < size; i++) {
            ImageResourceBlock block = blocks.get_Item(i);
            // Only the first block with resource id 0x0409 or 0x040C is used; break stops there,
            // and all other blocks are ignored.
            if (block.getResourceId() == 0x0409 || block.getResourceId() == 0x040C) {
                ObjectType exportSource = ObjectType.fromBytes(block.getData());
                image.setExportSource(exportSource);
                image.setRasterImage(TypeHelper.cast(FloatValue.load(new MemoryStream2(exportSource.getData())), JpegImage2.class));
                // The EPS data is rebuilt from the loaded raster through serializeComments, so it
                // holds the block in the form buildPhotoshopComments writes, not the input lines.
                image.setEpsData(serializeComments(image));
                break;
            }
        }
    }
}
