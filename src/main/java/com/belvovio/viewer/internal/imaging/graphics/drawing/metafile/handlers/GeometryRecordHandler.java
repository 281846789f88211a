/*
 * Converts geometry records holding five integers, two floats, an optional rectangle and a text
 * label. The fourth integer is both stored as the bottom value and used as a flag word: bit 0x100
 * decides whether a bounds rectangle follows, and bit 0x200 chooses one byte per label character
 * instead of two. The third integer gives the label's character count on reading, and apply writes
 * the label with no length of its own, so the right value and the label length have to agree for a
 * written record to read back the same.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.GeometryRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records with integer fields, two scale factors, optional bounds and a label.
 */
public class GeometryRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        // Fields are read in fixed order; the flag word must be known before the optional
        // rectangle and the label can be read.
        GeometryRecord2 value = new GeometryRecord2(elementPointer[0]);
        value.setLeft(dataReader.readInt());
        value.setTop(dataReader.readInt());
        value.setRight(dataReader.readInt());
        // Kept in a local as the flag word and also stored as the bottom value; apply reads the
        // flags back from getBottom.
        int flags = dataReader.readInt();
        value.setBottom(flags);
        value.setDepth(dataReader.readInt());
        value.setScaleX(dataReader.readFloat());
        value.setScaleY(dataReader.readFloat());
        // bounds are only stored when flag 0x100 is clear
        if ((flags & 256) != 256) {
            // When flag 0x100 is set, no rectangle is read and the bounds keep whatever the
            // wrapped element held.
            value.copyBoundsTo(RectIo.readRect(dataReader));
        }

        // flag 0x200: one byte per character, otherwise two
        String label;
        if ((flags & 512) == 512) {
            // The character count comes from the third integer; for example, a right value of 6
            // reads 6 bytes here and 12 bytes in the two-byte branch.
            byte[] labelBytes = readLabelBytes(dataReader, value.getRight(), 1);
            label = Charsets.singleByte().convert(labelBytes);
        }
        else {
            byte[] labelBytes = readLabelBytes(dataReader, value.getRight(), 2);
            label = Charsets.unicode().convert(labelBytes);
        }

        value.setLabel(label);

        elementPointer[0] = value;
        return true;
    }

    /**
     * Reads charCount times bytesPerChar bytes in chunks of at most 8192. For 5000 characters at 2
     * bytes, remaining starts at 10000 and the loop reads 8192 then 1808. A count of zero returns
     * an empty array without reading.
     */
    private static byte[] readLabelBytes(InputStreamReader2 dataReader, int charCount, int bytesPerChar) {
        if (charCount < 0) {
            throw new IllegalArgumentException("Label length must not be negative.");
        }
        // The product is taken as a long so a large count cannot wrap to a negative int.
        long remaining = (long) charCount * bytesPerChar;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, 8192L);
            byte[] part = dataReader.readBytes(chunk);
            buffer.write(part, 0, part.length);
            // A short read means the stream ended; the loop stops and returns only the bytes
            // actually read, so the label can be shorter than the count asks.
            if (part.length < chunk) {
                break;
            }
            remaining -= chunk;
        }
        return buffer.toByteArray();
    }

    /**
     * Writes the fields in the same order accepts reads them, taking the flags from the bottom
     * value.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        GeometryRecord2 value = TypeHelper.cast(element, GeometryRecord2.class);
        dataWriter.writeInt(value.getLeft());
        dataWriter.writeInt(value.getTop());
        // This value is what accepts uses as the label's character count.
        dataWriter.writeInt(value.getRight());
        dataWriter.writeInt(value.getBottom());
        dataWriter.writeInt(value.getDepth());
        dataWriter.writeFloat(value.getScaleX());
        dataWriter.writeFloat(value.getScaleY());
        // The rectangle is written only when flag 0x100 is clear, matching the read.
        if ((value.getBottom() & 256) != 256) {
            RectIo.writeRect(dataWriter, value.getBounds());
        }

        byte[] labelBytes;
        // Flag 0x200 selects the single-byte encoding, as on reading; otherwise the label is
        // encoded at two bytes per character.
        if ((value.getBottom() & 512) == 512) {
            labelBytes = Charsets.singleByte().convert(value.getLabel());
        }
        else {
            labelBytes = Charsets.unicode().convert(value.getLabel());
        }

        // The label bytes are written with no length prefix or terminator; the reader relies on
        // the third integer for their count.
        dataWriter.writeBytes(labelBytes);
    }
}
