/*
 * Reads and writes an ArcRecord made of a rectangle, an int width, two floats, an entry count, and
 * that many entries handled by StringEntryCodec. The codec receives the record start position and
 * the value 2, and reads and writes entries relative to that start. apply writes a record only
 * when it has at most one entry. With more entries it sets the cursor index to 2 and writes
 * nothing.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.serialization.records2.StringEntryCodec;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.drawing.binary.ArcRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Class PolyPolygon16Handler.
 */
public class PolyPolygon16Handler extends DefaultHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        // offsets of the entries are relative to the record start
        long position = stream.getSink().getPosition() - 8;

        ArcRecord record = new ArcRecord(targetRef[0]);
        record.copyAttributesTo(RectIo.readRect(stream));
        record.setWidth(stream.readInt());
        record.setHeight(stream.readFloat());
        record.setDepth(stream.readFloat());

        // The array is sized straight from the int in the stream. A codec is created for each
        // entry, all with the same start position.
        RenderState[] pArray = new RenderState[stream.readInt()];
        for (int i = 0; i < pArray.length; i++) {
            pArray[i] = new StringEntryCodec(position, 2).readStringEntry(stream);
        }

        record.setPoints(pArray);

        targetRef[0] = record;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        // A plain cast, unlike the TypeHelper cast in the other handlers, throws
        // ClassCastException for another element type.
        ArcRecord record = (ArcRecord) el;
        RenderState[] pArray = record.getPoints();

        // With two or more entries nothing is written, and cursor.index is set to 2 so the caller
        // can see this through the cursor.
        if (pArray.length > 1) {
            // records with several entries are not written here
            cursor.index = 2;
        } else {
            // The start is taken as in accepts, 8 bytes before the current output position, before
            // any field is written.
            long position = output.getBaseStream().getPosition() - 8;

            RectIo.writeRect(output, record.getAttributes());
            output.writeInt(record.getWidth());
            output.writeFloat(record.getHeight());
            output.writeFloat(record.getDepth());
            // The count written here is 0 or 1, since larger arrays take the other branch.
            output.writeInt(pArray.length);

            StringEntryCodec codec = new StringEntryCodec(position, 2);
            for (int i = 0; i < pArray.length; i++) {
                codec.writeStringEntry(output, pArray[i]);
            }
        }
    }
}
