/*
 * Parses and writes a header record: two rectangles and a fixed set of header fields, optionally
 * followed by an extension point, a size and a description of two-byte characters. parseRecord
 * picks the record class from the bytes available before the description. At least 100 bytes gives
 * an ExtendedStyleRecord, and at least 108 gives a GlowStyleRecord wrapping it. Afterwards the
 * stream is moved to the record's end so the next record starts in the right place. accepts
 * delegates to parseRecord, and apply writes the fields in read order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.common.core.imaging.records.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ExtendedStyleRecord;
import com.belvovio.viewer.internal.drawing.binary.GlowStyleRecord;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PointRecord3D;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.SizeRecord;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes the header record with its optional extensions and description string.
 */
public class ShapeRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(
            Element2[] elements,
            InputStreamReader2 stream,
            RasterizationState pageState) {

        // parseRecord returns null for short or failing records; in that case slot 0 is left
        // unchanged and false tells the caller the element was not accepted.
        StyleRecord2 result = parseRecord(elements[0], stream);
        if (result != null) {
            elements[0] = result;
            return true;
        }
        return false;
    }

    /**
     * Runtime exceptions thrown while parsing are logged and turned into a null result, so callers
     * only need to check for null.
     */
    public static StyleRecord2 parseRecord(Element2 element, InputStreamReader2 stream) {

        try {

            // The size includes the 8-byte header; the fixed part needs 32 bytes of rectangles
            // plus 48 bytes of fields, so 8 + 80 = 88 is the minimum size.
            if (element.getSize() < 2 * 44) {
                return null;
            }
            // count is the length used to choose the record class. It starts as the full record
            // size and may shrink to the description offset below.
            int count = element.getSize();

            // This is the record start, 8 header bytes before the current position. Both the
            // description seek and the final skip are relative to it.
            long position = stream.getBaseStream().getPosition() - 8;
            StyleRecord2 result = new StyleRecord2(element);

            Rectangle2 start = new Rectangle2();
            start.setLeft(stream.readInt32());
            start.setTop(stream.readInt32());
            start.setRight(stream.readInt32());
            start.setBottom(stream.readInt32());

            Rectangle2 end = new Rectangle2();
            end.setLeft(stream.readInt32());
            end.setTop(stream.readInt32());
            end.setRight(stream.readInt32());
            end.setBottom(stream.readInt32());

            FileHeader fileHeader = new FileHeader();
            fileHeader.setBounds(start);
            fileHeader.setFrame(end);
            fileHeader.setSignature(stream.readInt32());
            fileHeader.setVersion(stream.readInt32());
            fileHeader.setByteCount(stream.readInt32());
            fileHeader.setRecordCount(stream.readInt32());
            fileHeader.setHandleCount(stream.readInt16());
            fileHeader.setReserved(stream.readInt16());
            fileHeader.setDescriptionLength(stream.readInt32());
            fileHeader.setDescriptionOffset(stream.readInt32());
            fileHeader.setPaletteEntryCount(stream.readInt32());
            fileHeader.setDevice(new Size2(stream.readInt32(), stream.readInt32()));
            fileHeader.setMillimeters(new Size2(stream.readInt32(), stream.readInt32()));

            // When the description lies inside the record, the bytes before it decide the header
            // length. E.g. offset 100 and length 10 in a 200-byte record pass (100 + 20 <= 200),
            // so count becomes 100 and an extended, but not a glow, record is built.
            if (fileHeader.getDescriptionOffset() >= 2 * 44
                    && fileHeader.getDescriptionOffset() + fileHeader.getDescriptionLength() * 2 <= element.getSize()) {
                count = fileHeader.getDescriptionOffset();
            }

            // 100 is the 88-byte minimum plus 12 bytes for the three-integer point.
            if (count >= 100)// extended record
            {
                result = new ExtendedStyleRecord(result);

                // each value is read in turn, since readInt32() advances the position
                TypeHelper.as(result, ExtendedStyleRecord.class).getPoint().setX(stream.readInt32());
                TypeHelper.as(result, ExtendedStyleRecord.class).getPoint().setY(stream.readInt32());
                TypeHelper.as(result, ExtendedStyleRecord.class).getPoint().setZ(stream.readInt32());

                // 108 is 100 plus 8 bytes for the width and height.
                if (count >= 108)// glow record
                {
                    result = new GlowStyleRecord((ExtendedStyleRecord) result);

                    // each value is read in turn, since readInt32() advances the position
                    TypeHelper.as(result, GlowStyleRecord.class).getSizeRecord().setWidth(stream.readInt32());
                    TypeHelper.as(result, GlowStyleRecord.class).getSizeRecord().setHeight(stream.readInt32());
                }

                // The bounds are computed in long, so a large length cannot overflow and slip past
                // the size check; the length counts characters of two bytes each.
                if (fileHeader.getDescriptionLength() > 0
                        && fileHeader.getDescriptionOffset() >= 0
                        && (long) fileHeader.getDescriptionOffset() + (long) fileHeader.getDescriptionLength() * 2 <= element.getSize()) {
                    // This is an absolute seek to record start plus offset, because the
                    // description need not follow the last field read.
                    stream.getBaseStream().seek(position + fileHeader.getDescriptionOffset(), 0 /* SeekOrigin.Begin */);
                    byte[] temp = stream.readBytes(fileHeader.getDescriptionLength() * 2);
                    result.setDescription(Charsets.getUnicode().getString(temp));
                }
            }

            // set position to end of the record
            int offset = (int) ((position + element.getSize()) - stream.getBaseStream().getPosition());
            // A positive gap is skipped relative to the current position. A negative one means the
            // reads overran the record; the throw is caught below, so the caller gets null.
            if (offset > 0)// skip the rest
            {
                stream.getBaseStream().seek(offset, 1 /* SeekOrigin.Current */);
            } else if (offset < 0) {
                throw new CodecException("Readed more bytes than the record size.");
            }

            // The header is attached after the class is final, so it ends up on the outermost
            // wrapper that is returned.
            result.setFileHeader(fileHeader);
            return result;
        } catch (RuntimeException e) {
            // Only the class name and the message are logged; the caller just sees null.
            Logger2.warn(Strings.concat(new String[]{TypeHelper.typeOf(StyleRecord2.class).getName(), " Exception: ", e.getMessage()}));
            return null;
        }
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageState) {
        // The element must be a StyleRecord2 with a file header, as parseRecord builds.
        StyleRecord2 source = TypeHelper.as(element, StyleRecord2.class);

        FileHeader fileHeader = source.getFileHeader();
        Rectangle2 start = fileHeader.getBounds();
        stream.writeInt32(start.getLeft());
        stream.writeInt32(start.getTop());
        stream.writeInt32(start.getRight());
        stream.writeInt32(start.getBottom());

        Rectangle2 end = fileHeader.getFrame();
        stream.writeInt32(end.getLeft());
        stream.writeInt32(end.getTop());
        stream.writeInt32(end.getRight());
        stream.writeInt32(end.getBottom());

        stream.writeInt32(fileHeader.getSignature());
        stream.writeInt32(fileHeader.getVersion());
        stream.writeInt32(fileHeader.getByteCount());
        stream.writeInt32(fileHeader.getRecordCount());
        // These are the two 16-bit fields, matching the readInt16 calls in parseRecord.
        stream.writeInt16(fileHeader.getHandleCount());
        stream.writeInt16(fileHeader.getReserved());
        stream.writeInt32(fileHeader.getDescriptionLength());
        stream.writeInt32(fileHeader.getDescriptionOffset());
        stream.writeInt32(fileHeader.getPaletteEntryCount());
        stream.writeInt32(fileHeader.getDevice().getWidth());
        stream.writeInt32(fileHeader.getDevice().getHeight());
        stream.writeInt32(fileHeader.getMillimeters().getWidth());
        stream.writeInt32(fileHeader.getMillimeters().getHeight());

        // The extension fields and the description are written only when the record is an
        // ExtendedStyleRecord; a plain record ends after the fixed header.
        ExtendedStyleRecord extended = TypeHelper.as(source, ExtendedStyleRecord.class);
        if (extended != null) {
            PointRecord3D point = extended.getPoint();
            stream.writeInt32(point.getX());
            stream.writeInt32(point.getY());
            stream.writeInt32(point.getZ());

            GlowStyleRecord glow = TypeHelper.as(extended, GlowStyleRecord.class);
            if (glow != null) {
                SizeRecord size = glow.getSizeRecord();
                stream.writeInt32(size.getWidth());
                stream.writeInt32(size.getHeight());
            }
            // now comes the string
            if (fileHeader.getDescriptionLength() > 0) {
                // With a zero length no description bytes are written.
                stream.writeBytes(Charsets.getUnicode().getBytes(source.getDescription()));
            }
        }
    }
}
