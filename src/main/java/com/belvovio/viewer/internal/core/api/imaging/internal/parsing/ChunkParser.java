/*
 * Walks the length-prefixed records inside a tagged chunk and sends each record to a handler
 * chosen by its type code, building results through the shared StreamContext. Each public entry
 * point reads a 32-bit tag and returns early if the tag differs from the one it expects. Otherwise
 * it reads a 32-bit length and calls parseChunks over that span. parseChunks reads each record's
 * size and type, calls one read method or a header state call, then seeks to the computed start of
 * the next record. Each read method passes a fixed result type and one of the handler fields to
 * the inherited createAndRead.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.parsing;

import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.core.api.imaging.formats.drawing.model.elements.CrossPaintContext;
import com.belvovio.viewer.internal.core.api.imaging.formats.drawing.model.elements.DiagonalPaintContext;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.core.api.imaging.formats.drawing.model.styles.ANSI_ENCODING;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.handlers.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.records2.BorderRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.CharacterStyleHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.FrameRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.GradientRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.ImageRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.LongValueHandler;
import com.belvovio.viewer.internal.core.api.imaging.internal.handlers.OptionalRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.PathRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.PictureRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.ReferenceRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.ShapeRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records2.TextBlockHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.records.ArcTo;
import com.belvovio.viewer.internal.drawing.model2.GraphicObject;
import com.belvovio.viewer.internal.drawing.model2.TextStyle;
import com.belvovio.viewer.internal.drawing.model2.TimelineEntry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.color2.StreamUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.Nullable;

public class ChunkParser extends RecordReaderBase {

    /**
     * Each handler is created once per parser and reused for every record of its type, in both
     * entry points.
     */
    private final ImageRecordHandler headerHandler = new ImageRecordHandler();
    private final TextBlockHandler metadataHandler = new TextBlockHandler();
    private final GradientRecordHandler ifdHandler = new GradientRecordHandler();
    private final BorderRecordHandler previewHandler = new BorderRecordHandler();
    private final PictureRecordHandler thumbnailHandler = new PictureRecordHandler();
    private final ShapeRecordHandler exifHandler = new ShapeRecordHandler();
    private final LongValueHandler offsetHandler = new LongValueHandler();
    private final OptionalRecordHandler gpsHandler = new OptionalRecordHandler();
    private final PathRecordHandler iccHandler = new PathRecordHandler();
    private final ReferenceRecordHandler xmpHandler = new ReferenceRecordHandler();
    private final FrameRecordHandler iptcHandler = new FrameRecordHandler();
    private final CharacterStyleHandler userDataHandler = new CharacterStyleHandler();
    private final ArchiveException appHandler = new ArchiveException();

    public final void parseFirstChunk(StreamContext context) {
        // only a chunk with this tag is parsed
        if ((context.getReader().readUInt32() & 4294967295L) != 1701273968) {
            return;
        }

        // The next 32-bit value is the byte length of the chunk body, counted from the position
        // just after it.
        parseChunks(context, context.getReader().readUInt32());
    }

    public final void parseSecondChunk(StreamContext context) {
        // only a chunk with this tag is parsed
        if ((context.getReader().readUInt32() & 4294967295L) != 1668248176) {
            return;
        }

        // Same flow as parseFirstChunk; only the expected tag value differs.
        parseChunks(context, context.getReader().readUInt32());
    }

    private void parseChunks(StreamContext context, long length) {
        // The end bound is absolute: the current position plus the unsigned length. For example, a
        // length of 40 read ending at position 100 gives end 140, and records are read while the
        // position stays below 140.
        long end = context.getStream().getPosition() + (length & 4294967295L);
        // The loop also stops if the stream ends before the declared length is reached.
        while (!StreamUtils.isEndOfStream(context.getStream()) && context.getStream().getPosition() < end) {
            // Every record size is measured from start, the first byte of the record's size field.
            long start = context.getStream().getPosition();
            int count = context.getReader().readInt16();
            // The short header is a 16-bit size plus a 16-bit type; the long form adds a 32-bit
            // size, so its header is 8 bytes.
            int headerSize = 4;
            // a negative short size means a full int size follows
            if (count < 0) {
                count = context.getReader().readInt32();
                headerSize += 4;
            }
            // Clamping to the header size keeps next past the size field, so a zero or negative
            // size cannot make the loop seek backward or stay in place. For example, a size of 0
            // becomes 4, giving next = start + 4.
            if (count < headerSize) {
                count = headerSize;
            }

            long next = start + count;
            // Type codes are compared by absolute value, so a negated code selects the same case.
            // An unlisted code reads nothing, and the seek below skips the record.
            switch (MathHelper.Abs(context.getReader().readInt16())) {
                case 17:
                    readApp(context);
                    break;

                case 10:
                    // Codes 10, 12 and 14 read no body and only call a state method on the context
                    // header.
                    context.getHeader().endHeader();
                    break;

                case 12:
                    context.getHeader().endMetadata();
                    break;

                case 11:
                    readMetadata(context);
                    break;

                case 9:
                    readHeader(context);
                    break;

                case 13:
                    readIfd(context);
                    break;

                case 67:
                    readPreview(context);
                    break;

                case 14:
                    context.getHeader().endIfd();
                    break;
                case 66:
                    readThumbnail(context);
                    break;
                case 68:
                    readExif(context);
                    break;
                case 111: {
                    // For code 111 the offset handler may supply a new next position. It is used
                    // only when it is greater than start; otherwise the record's own size decides
                    // the skip.
                    long[] nextPosition = new long[]{next};
                    parseOffsetChunk(context, nextPosition);
                    if (nextPosition[0] > start) {
                        next = nextPosition[0];
                    }
                    break;
                }
                case 69:
                    readGps(context);
                    break;
                case 99:
                    readIcc(context);
                    break;
                case 72:
                    readXmp(context);
                    break;
                case 85:
                    readIptc(context);
                    break;
                case 65:
                    readUserData(context);
                    break;
            }

            // Seeking to next after every record keeps the walk aligned with the declared sizes,
            // whether a handler read less or more than the body.
            context.getStream().seek(next, 0);
        }
    }

    private void readHeader(StreamContext context) {
        createAndRead(GraphicObject.class, context, headerHandler, 0);
    }

    private void readMetadata(StreamContext context) {
        createAndRead(TimelineEntry.class, context, metadataHandler, 0);
    }

    private void readPreview(StreamContext context) {
        // The preview, thumbnail, exif, gps and xmp readers clear the header's current object
        // before reading; the other readers leave it unchanged.
        context.getHeader().resetCurrent();
        createAndRead(PathGroup.class, context, thumbnailHandler, 0);
    }

    private void readThumbnail(StreamContext context) {
        context.getHeader().resetCurrent();
        createAndRead(StyleState.class, context, previewHandler, 0);
    }

    private void readExif(StreamContext context) {
        context.getHeader().resetCurrent();
        createAndRead(CrossPaintContext.class, context, ifdHandler, 0);
    }

    /**
     * The one-element array carries the position back to the caller. It is replaced only when the
     * handler's nullable result has a value; otherwise the caller's default stays.
     */
    private void parseOffsetChunk(StreamContext context, long[] offset) {
        Nullable result = createAndRead(Nullable.class, context, offsetHandler, 0);
        if (result.hasValue()) {
            // The value is cast to Long, so when the handler has a value it must be a Long.
            offset[0] = (Long) Nullable.getValue(result);
        }
    }

    private void readGps(StreamContext context) {
        context.getHeader().resetCurrent();
        createAndRead(ClipState.class, context, exifHandler, 0);
    }

    private void readIcc(StreamContext context) {
        createAndRead(ANSI_ENCODING.class, context, userDataHandler, 0);
    }

    private void readXmp(StreamContext context) {
        context.getHeader().resetCurrent();
        createAndRead(ArcTo.class, context, iptcHandler, 0);
    }

    private void readIptc(StreamContext context) {
        createAndRead(TextStyle.class, context, xmpHandler, 0);
    }

    private void readUserData(StreamContext context) {
        createAndRead(DiagonalPaintContext.class, context, iccHandler, 0);
    }

    private void readApp(StreamContext context) {
        // readApp and readIfd both read into a Nullable and discard the result.
        createAndRead(Nullable.class, context, appHandler, 0);
    }

    private void readIfd(StreamContext context) {
        createAndRead(Nullable.class, context, gpsHandler, 0);
    }
}
