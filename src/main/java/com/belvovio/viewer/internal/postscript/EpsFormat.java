/*
 * Gives every EPS reader one shared reading path. A subclass supplies a signature and readImage.
 * read rewinds the stream, checks the signature at offset zero without consuming it, and only then
 * calls readImage. parseDocument is the line scanner both subclasses reach: it scans '%' comment
 * lines and fills the header, title, creator, creation date, page count, bounds and clip flag on
 * the image it is given. Preview and Photoshop blocks go to EpsBitmapFormat and
 * EpsPhotoshopReader, which read further lines from the same reader. formatPhotoshopData writes
 * the hex Photoshop block that EpsPhotoshopReader reads back.
 */
package com.belvovio.viewer.internal.postscript;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.calendars2.CultureInfo;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.thumbnails.PhotoshopThumbnail;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlockCodec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.system.io.StreamReader;

/**
 * Base class for EPS image format implementations
 */
public abstract class EpsFormat {

    /**
     * Returns format signature
     */
    public abstract byte[] getSignature();

    /**
     * Returns format encoding
     */
    public Encoding2 getEncoding() {
        return Encoding2.getDefault();
    }

    /**
     * Factory method
     */
    public static EpsFormat create(short type) {
        // Type 0 selects the binary format and 1 the ASCII bitmap format; any other value yields
        // null, which callers must check before use.
        switch (type) {
            case 0:
                return new EpsBinaryFormat();
            case 1:
                return new EpsBitmapFormat();
            default:
                return null;
        }
    }

    /**
     * Indicates whether signature is valid at current position
     */
    public final boolean hasSignature(Stream2 stream) {
        long position = stream.getPosition();

        byte[] signature = this.getSignature();

        // there are not enough bytes in stream for valid signature
        if (stream.getPosition() + signature.length > stream.getLength()) {
            return false;
        }

        for (byte signatureByte : signature) {
            // Masking gives the unsigned value of the signature byte, e.g. (byte) 0xC5 compares as
            // 197 rather than -59.
            if ((signatureByte & 0xFF) != stream.readByte()) {
                // restore position
                stream.setPosition(position);
                return false;
            }
        }

        // restore position
        stream.setPosition(position);
        return true;
    }

    /**
     * Reads image from stream and returns EpsImageBase instance
     */
    public final EpsImageBase read(Stream2 stream) {
        // Rewinding means the signature is checked at the start of the file, wherever the caller
        // left the stream; without a match, read returns null and readImage is never called.
        stream.setPosition(0);
        EpsImageBase res = null;
        if (this.hasSignature(stream)) {
            res = this.readImage(stream);
        }

        return res;
    }

    /**
     * Reads image from stream and returns EpsImageBase instance
     */
    protected abstract EpsImageBase readImage(Stream2 stream);

    /**
     * Formats photoshop data comment
     */
    public static String formatPhotoshopData(EpsImageBase image) {
        TextBuilder sb = new TextBuilder();
        // Without a raster image nothing is appended and the result is an empty string.
        if (image.getRasterImage() != null) {
            // initialize thumbnail structure
            PhotoshopThumbnail thumbnail = new PhotoshopThumbnail(image.getRasterImage());

            // serialize thumbnail in Photoshop resource blocks (1036 is the thumbnail resource id)
            byte[] resourceBlocks = ResourceBlockCodec.serialize(new ResourceBlock2((short) 1036, thumbnail.toBytes()));

            // format photoshop image resource blocks
            int rbLength = resourceBlocks.length;
            // The byte count on this line is what readPhotoshopComment later demands the hex lines
            // add up to exactly.
            sb.appendLine(StringHelper.concat(new String[]{"%BeginPhotoshop:", " ", IntFormatter.format(rbLength)}));
            String row = StringHelper.EMPTY;
            for (int i = 0; i < rbLength; i++) {
                String resourceByte = ByteUtils.format(resourceBlocks[i], "X2");
                // Each row holds at most 32 bytes (64 hex digits) after "% "; e.g. 70 bytes give
                // rows of 32, 32 and 6, the last row written because i == rbLength - 1.
                if (i % 32 == 0) {
                    row = StringHelper.concat(new String[]{"% ", resourceByte});
                } else {
                    row = StringHelper.concat(new String[]{row, resourceByte});
                }
                if (i % 32 == 31 || i == rbLength - 1) {
                    sb.appendLine(row);
                }
            }
            sb.appendLine("%EndPhotoshop");
        }

        return sb.toString();
    }


    /**
     * Parses bounding box line
     */
    private static void parseBoundingBox(String line, EpsImageBase epsImage) {
        String str = StringHelper.trim(StringHelper.replace(line, "%%BoundingBox:", StringHelper.EMPTY));
        // A deferred "(atend)" bounding box is rejected, so such a file fails the whole parse
        // rather than being skipped.
        if (isAtEndMarker(str)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"BoundingBox arguments are not valid. BoundingBox line: ", line}));
        }
        String[] args = StringHelper.splitWithOptions(str, new char[]{' '}, (short) 1);
        if (args.length != 4) {
            throw new ArgumentException(StringHelper.concat(new String[]{"BoundingBox arguments are not valid. BoundingBox line: ", line}));
        }
        Point2 p1 = new Point2(IntFormatter.parse(args[0]), IntFormatter.parse(args[1]));
        Point2 p2 = new Point2(IntFormatter.parse(args[2]), IntFormatter.parse(args[3]));
        // The two corner points become origin and size; e.g. "10 20 110 220" gives a rectangle at
        // (10, 20) that is 100 wide and 200 high.
        epsImage.copyBoundsTo(new Rectangle2(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY()));
    }

    /**
     * Indicates whether the token is the "(atend)" marker
     */
    private static boolean isAtEndMarker(String token) {
        return "(atend)".equals(token);
    }

    /**
     * Parses EPS document
     */
    public static EpsImageBase parseDocument(Stream2 stream, EpsImageBase epsImage) {
        // get encoding based on EPS type
        Encoding2 encoding = (TypeHelper.is(epsImage, EpsImage.class)) ? Encoding2.getBinary() : Encoding2.getDefault();

        // read lines until no more available
        StreamReader reader = new StreamReader(stream, encoding);
        String line;
        // Preview, Photoshop and defaults blocks read their own lines from this same reader, so
        // the loop resumes after their end markers and never sees the lines inside them.
        while ((line = reader.readLine()) != null) {
            // skip all lines except lines start with %
            if (!StringHelper.startsWith(line, "%")) {
                continue;
            }

            // parse PostScript header
            if (StringHelper.startsWith(line, "%!")) {
                // The text after "%!" is kept, e.g. "%!PS-Adobe-3.0 EPSF-3.0" stores "PS-Adobe-3.0
                // EPSF-3.0"; a later "%!" line overwrites an earlier one.
                String str = StringHelper.trim(StringHelper.replace(line, "%!", StringHelper.EMPTY));
                if (!isAtEndMarker(str)) {
                    epsImage.setPsHeader(str);
                }

                continue;
            }

            // read preview bitmap
            if (StringHelper.startsWith(line, "%%BeginPreview:")) {
                EpsBitmapFormat.readPreview(line, reader, epsImage);
                continue;
            }

            // read Photoshop resource block
            if (StringHelper.startsWith(line, "%BeginPhotoshop:")) {
                EpsPhotoshopReader.readPhotoshopComment(line, reader, epsImage);
                continue;
            }

            // parse creation date
            if (StringHelper.startsWith(line, "%%CreationDate:")) {
                String str = StringHelper.trim(StringHelper.replace(line, "%%CreationDate:", StringHelper.EMPTY));
                if (!isAtEndMarker(str)) {
                    // Every parenthesis is removed before parsing, not only the ones at the ends.
                    String creationDateStr = StringHelper.replace(StringHelper.replace(str, "(", StringHelper.EMPTY), ")", StringHelper.EMPTY);
                    try {
                        // A date that fails to parse leaves the image's creation date as it was.
                        epsImage.setCreationDate(DateTime.parse(creationDateStr, CultureInfo.getInvariantCulture()));
                    } catch (RuntimeException re) {
                        // an unparsable creation date is ignored
                    }
                }

                continue;
            }

            // read title
            if (StringHelper.startsWith(line, "%%Title:")) {
                String str = StringHelper.trim(StringHelper.replace(line, "%%Title:", StringHelper.EMPTY));
                if (!isAtEndMarker(str)) {
                    epsImage.setTitle(str);
                }

                continue;
            }

            // read creator
            if (StringHelper.startsWith(line, "%%Creator:")) {
                String str = StringHelper.trim(StringHelper.replace(line, "%%Creator:", StringHelper.EMPTY));
                if (!isAtEndMarker(str)) {
                    epsImage.setCreator(str);
                }

                continue;
            }

            // A null page count means no %%Pages line has set it yet, so only the first parsed
            // %%Pages value is kept; later %%Pages lines fall through and match nothing.
            boolean pageCountUnassigned = (epsImage.getPageCount() == null);

            // read page count
            if (StringHelper.startsWith(line, "%%Pages:") && pageCountUnassigned) {
                String str = StringHelper.trim(StringHelper.replace(line, "%%Pages:", StringHelper.EMPTY));
                if (!isAtEndMarker(str)) {
                    epsImage.setPageCount(IntFormatter.parse(str));
                }

                continue;
            }

            // read border
            if (StringHelper.startsWith(line, "%%BoundingBox:") && epsImage.getBounds16().isEmpty()) {
                parseBoundingBox(line, epsImage);
                continue;
            }

            // parse EPS defaults
            if (StringHelper.startsWith(line, "%BeginDefaults:")) {
                boolean clipEnabled = false;
                String defaultsLine;
                // Reading stops at "%EndDefaults" or at the end of the stream.
                while ((defaultsLine = reader.readLine()) != null && !"%EndDefaults".equals(defaultsLine)) {
                    if (StringHelper.contains(defaultsLine, "ViewingOrientation")) {
                        clipEnabled = true;
                    }
                }

                // A defaults block without ViewingOrientation sets the flag back to false,
                // overriding any earlier block.
                epsImage.setClipEnabled(clipEnabled);
            }
        }

        // A missing "%!" header, or one given only as "(atend)", fails the whole parse.
        if (StringHelper.isNullOrEmpty(epsImage.getPsHeader())) {
            throw new ArgumentException("PostScript version");
        }

        return epsImage;
    }
}
