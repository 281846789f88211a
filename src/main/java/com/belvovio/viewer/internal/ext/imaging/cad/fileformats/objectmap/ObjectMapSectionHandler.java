/*
 * Reads a section of fixed layout by jumping between absolute positions in the stream, and writes
 * everything it finds into the shared SectionMap. It first reads two offset pairs and five
 * records, then one record and a code page further on. Next it hands a block of raw bytes to an
 * object stream reader from the factory, then reads four more records. Last it builds an
 * OffsetTable from all the entries. The order matters: the code page must be stored before
 * readObjectStream runs, because that step passes context.getCodePage() on to the reader.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

import com.belvovio.viewer.internal.cad.dwg.reader.SectionHandler;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.DwgObjectFactory;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ObjectMapSectionHandler extends SectionHandler {
    private SectionMap context;
    private OutputSink stream;
    private DwgObjectFactory factory;
    private CadDocument document;

    public ObjectMapSectionHandler(OutputSink stream, SectionMap context, CadDocument document) {
        this.stream = stream;
        this.context = context;
        // The cast requires CadBaseFactory.create to return a DwgObjectFactory for this header;
        // any other factory makes construction fail with a ClassCastException.
        this.factory = (DwgObjectFactory) CadBaseFactory.create(context.getHeader());
        this.document = document;
    }

    @Override
    public void read() {
        this.stream.setPosition(0x14L);
        // With tolerance 1, a stored value of 0 or less is replaced by the int found 150 bytes
        // before the end of the stream; the second read must then be at least num.
        int num = readOffset(this.stream, 1, 150);
        int num2 = readOffset(this.stream, num, 0x92);
        this.context.setRange1(new IntPair(num, num2));
        int start = readOffset(this.stream, num2, 0x8e);
        // These 4 bytes are skipped only to advance the position; the bytes returned are
        // discarded.
        ByteConverter2.readBytes(this.stream, 4);
        int end = readOffset(this.stream, num2, 0x8a);
        ByteConverter2.readBytes(this.stream, 4);
        this.context.setRange2(new IntPair(start, end));
        // Each record takes 10 bytes. Starting at 0x14, the six 4-byte reads end at 0x2C, and
        // these five records end at 0x5E, which is where the object stream is later read from.
        this.context.getEntries()[0] = readRecord(this.stream);
        this.context.getEntries()[1] = readRecord(this.stream);
        this.context.getEntries()[2] = readRecord(this.stream);
        this.context.getEntries()[3] = readRecord(this.stream);
        this.context.getEntries()[4] = readRecord(this.stream);
        // Entry 5 (10 bytes) and the 2-byte code page index are read from 0x3EF to 0x3FB. This
        // must happen before readObjectStream, which needs the code page.
        this.stream.setPosition(0x3ef);
        this.context.getEntries()[5] = readRecord(this.stream);
        this.context.setCodePage(CodePageMapper.codePageFromIndex(ByteConverter2.readShort(this.stream, 2)));
        this.stream.setPosition(0x5eL);
        this.readObjectStream();
        // Entry 6 lies at 0x500; after an 8-byte skip entry 7 is at 0x512, and after a 6-byte skip
        // entry 8 is at 0x522.
        this.stream.setPosition(0x500L);
        this.context.getEntries()[6] = readRecord(this.stream);
        ByteConverter2.readBytes(this.stream, 8);
        this.context.getEntries()[7] = readRecord(this.stream);
        ByteConverter2.readBytes(this.stream, 6);
        this.context.getEntries()[8] = readRecord(this.stream);
        this.stream.setPosition(0x6a7L);
        this.context.getEntries()[9] = readRecord(this.stream);
        // Runs only after all ten slots are filled, because the OffsetTable constructor reads the
        // size of each entry except the last.
        this.context.setOffsets(new OffsetTable(this.context.getEntries()));
    }

    // Values below the tolerance are taken instead from a fixed distance before the end of the stream.
    private static int readOffset(OutputSink stream, int tolerance, int stepback) {
        // When a fallback is taken, the position is restored afterwards, so the next read
        // continues right after these 4 bytes as if no jump had happened.
        int actual = ByteConverter2.readInt(stream, 4);
        if (actual < tolerance) {
            long backup = stream.getPosition();
            stream.setPosition(stream.getLength() - stepback);
            actual = ByteConverter2.readInt(stream, 4);
            stream.setPosition(backup);
        }
        return actual;
    }

    private static RecordInfo readRecord(OutputSink stream) {
        // The stream order is flags, size, address (2 + 4 + 4 bytes), while the RecordInfo
        // constructor takes address, flags, size.
        short flags = ByteConverter2.readShort(stream, 2);
        int size = ByteConverter2.readInt(stream, 4);
        int address = ByteConverter2.readInt(stream, 4);
        return new RecordInfo(address, flags, size);
    }

    private void readObjectStream() {
        // The block runs from the current position up to 0x6BF; called at 0x5E, this reads 0x661
        // bytes, which is 1633.
        byte[] b = ByteConverter2.readBytes(this.stream, (int) ((0x6bfL - this.stream.getPosition())));
        this.factory.createStreamReader(b, this.document, this.context.getCodePage(), this.context.getHeader()).readObjects();
    }
}
