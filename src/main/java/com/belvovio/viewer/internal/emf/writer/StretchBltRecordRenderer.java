/*
 * Serializes a MaskCommand in this order: common fields, a quad, each of its points, a rectangle,
 * six values, a further rectangle, a run of unsigned and signed fields, then two data blocks, the
 * bitmap followed by the mask. The stream position is saved before anything is written so both
 * blocks can be placed relative to the start of the record. The order of the calls is the byte
 * layout, so moving any write changes the output.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.MaskCommand;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;

public class StretchBltRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        // Read before writeFields, so it marks the first byte of this record. Both serializers
        // below use it.
        long baseOffset = streamContainer.getStream().getPosition();
        writeFields(record, streamContainer);

        MaskCommand r = (MaskCommand) record;

        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(streamContainer, r.getQuad());

        // No count is written before the points. Exactly as many pairs are written as getPoints()
        // holds.
        for (Point2 pt: r.getPoints()) {
            PairWriter ptar = new PairWriter();
            ptar.write(streamContainer, pt);
        }

        streamContainer.writeInt(r.getX());
        streamContainer.writeInt(r.getY());
        streamContainer.writeInt(r.getWidth());
        streamContainer.writeInt(r.getHeight());

        SixValueWriter v = new SixValueWriter();
        v.write(streamContainer, r.getValues());

        RectLongWriter rf = new RectLongWriter();
        rf.write(streamContainer, r.getRect());

        // FlagA to FlagE are also passed to the bitmap serializer below, and FlagH to FlagL to the
        // mask serializer.
        streamContainer.writeUnsigned(r.getFlagA() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagB() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagC() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagD() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagE() & 0xFFFFFFFFl);
        streamContainer.writeInt(r.getFlagF());
        streamContainer.writeInt(r.getFlagG());

        streamContainer.writeUnsigned(r.getFlagH() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagI() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagJ() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagK() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(r.getFlagL() & 0xFFFFFFFFl);

        // The bitmap block gets flags B to E and the low 16 bits of FlagA. Example: a FlagA of
        // 0x00010018 passes 0x0018.
        RecordSerializer writer = new RecordSerializer(
                baseOffset,
                r.getSize(),
                r.getFlagB(),
                r.getFlagC(),
                r.getFlagD(),
                r.getFlagE(),
                (int) (r.getFlagA() & 0xFFFF));
        writer.writeDataBlock(streamContainer, r.getBitmap());

        RecordSerializer msk_writer = new RecordSerializer(
                baseOffset,
                r.getSize(),
                r.getFlagI(),
                r.getFlagJ(),
                r.getFlagK(),
                r.getFlagL(),
                (int) (r.getFlagH() & 0xFFFF));
        msk_writer.writeDataBlock(streamContainer, r.getMask());

        return true;
    }
}
