/*
 * Reads the section header at fixed positions: a version, a code page index and a count of 9-byte
 * chunk records, which go into the shared SectionTableContext. Then up to three chunks, chosen by
 * their position in the list, each go to a different reader. Chunk 0 goes to the factory's reader
 * together with the document. Chunk 1 goes to a section reader that fills SectionContext. Chunk 2
 * goes to PageSectionHandler, which fills EntityCollection. Both results can be read through the
 * getters once read has returned.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.sectiontable;

import com.belvovio.viewer.internal.cad.dwg.reader.PageSectionHandler;
import com.belvovio.viewer.internal.cad.dwg.reader.SectionHandler;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class HeaderSectionHandler extends SectionHandler {
    private SectionTableContext context;
    private OutputSink stream;
    private CadBaseFactory baseFactory;
    private CadDocument document;

    /**
     * Filled from chunk 2 during read; it stays empty if that chunk is absent.
     */
    private EntityCollection entityCollection;

    public EntityCollection getEntityCollection() {
        return entityCollection;
    }

    private void setEntityCollection(EntityCollection value) {
        entityCollection = value;
    }

    /**
     * Filled by the section reader for chunk 1; it stays as constructed if that chunk is absent.
     */
    private SectionContext sectionContext;

    public SectionContext getSectionContext() {
        return sectionContext;
    }

    private void setSectionContext(SectionContext value) {
        sectionContext = value;
    }

    public HeaderSectionHandler(OutputSink stream, SectionTableContext context, CadDocument document) {
        this.stream = stream;
        this.context = context;
        this.baseFactory = CadBaseFactory.create(context.getHeader());
        this.document = document;
        this.setSectionContext(new SectionContext());
        this.setEntityCollection(new EntityCollection());
    }

    @Override
    public void read() {
        // The version takes bytes 0xD to 0x11. The following setPosition skips the two bytes
        // between it and the code page index.
        this.stream.setPosition(0xd);
        context.setVersion(ByteConverter2.readInt(this.stream, 4));
        this.stream.setPosition(0x13);
        context.setCodePageIndex(ByteConverter2.readShort(this.stream, 2));
        // The code page is set on the header's handles before any chunk is read, and the readers
        // created later receive this same header.
        context.getHeader().getHandles().setCodePage(CodePageMapper.codePageFromIndex(context.getCodePageIndex()));
        // After the 2-byte code page index, the chunk count is read at 0x15.
        int i = ByteConverter2.readInt(this.stream, 4);
        // Each chunk record takes 1 + 4 + 4 = 9 bytes, so the count cannot exceed the bytes left
        // divided by 9. For example, 90 remaining bytes allow at most 10 chunks, and a negative
        // count is rejected.
        if (i < 0 || i > (this.stream.getLength() - this.stream.getPosition()) / 9) {
            throw new IllegalStateException("Chunk count exceeds the stream length.");
        }
        for (int j = 0; j < i; j++) {
            ChunkInfo chunk = new ChunkInfo();
            chunk.setType((byte) this.stream.readByte());
            chunk.setOffset(ByteConverter2.readInt(this.stream, 4));
            chunk.setSize(ByteConverter2.readInt(this.stream, 4));
            context.getChunks().addChunk(chunk);
        }
        // The type byte plays no part in choosing a reader; the index does. Chunks past index 2
        // are stored but not read, and missing ones are skipped because getChunk returns null.
        this.readChunk0();
        this.readChunk1();
        this.readChunk2();
    }

    private void readChunk0() {
        ChunkInfo chunk = context.getChunks().getChunk(0);
        if (chunk != null) {
            byte[] buffer = readChunkData(chunk);
            baseFactory.createReader(buffer, document, context.getHeader()).read();
        }
    }

    private byte[] readChunkData(ChunkInfo chunk) {
        long length = this.stream.getLength();
        // The sum is computed as a long so that it cannot wrap: an offset of 0x7FFFFFF0 plus a
        // size of 0x20 would turn negative in int arithmetic and slip past the check.
        if (chunk.getOffset() < 0 || chunk.getSize() < 0 || (long) chunk.getOffset() + chunk.getSize() > length) {
            throw new IllegalStateException("Chunk data lies outside the stream.");
        }
        byte[] buffer = new byte[chunk.getSize()];
        this.stream.setPosition(chunk.getOffset());
        this.stream.read(buffer, 0, chunk.getSize());
        return buffer;
    }

    private void readChunk1() {
        ChunkInfo chunk = context.getChunks().getChunk(1);
        if (chunk != null) {
            byte[] buffer = readChunkData(chunk);
            baseFactory.createSectionReader(buffer, this.getSectionContext(), context.getHeader()).read();
        }
    }

    private void readChunk2() {
        ChunkInfo chunk = context.getChunks().getChunk(2);
        if (chunk != null) {
            byte[] buffer = readChunkData(chunk);
            PageSectionHandler handler = new PageSectionHandler(buffer, this.getEntityCollection());
            handler.read();
        }
    }
}
