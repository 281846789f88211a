/*
 * Reads a 108-byte block, XORs it with a key and unpacks document metadata from fixed offsets,
 * then runs the section readers in sequence. The first four readers take the shared stream in turn
 * and fill the document. The later ones find their input by name among the document's styles, so
 * the earlier steps must finish first. The header selects the factory that builds the class and
 * object readers.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadSeedTable;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.io.file.OutputSink;

class ObjectSectionReader extends SectionHandler {

    /**
     * Static, so every instance uses the same key; decrypt indexes its first 108 bytes, so it must
     * hold at least that many.
     */
    private static final byte[] decryptKey = CadSeedTable.createRandomBytes();
    protected DrawingHeader header;
    private byte[] buffer;
    private OutputSink stream;
    private CadDocument document;
    private CadBaseFactory factory;

    public ObjectSectionReader(OutputSink reader, CadDocument document, DrawingHeader header) {
        this.stream = reader;
        this.document = document;
        this.factory = CadBaseFactory.getInstance(header);
        this.header = header;
    }

    @Override
    public void read() {
        this.buffer = ByteConverter2.readBytes(stream, 108);
        decrypt();

        document.setTitle(ByteConverter2.decodeText(buffer, 0, header.getHandles()));
        document.setUnits(ByteConverter2.unpackInt(buffer, 64));
        document.setPrecision(ByteConverter2.unpackInt(buffer, 80));
        // The 64-bit value at offset 84 is stored with 256 added.
        document.setCreatedTime(ByteConverter2.unpackInt64(buffer, 84) + 256);
        document.setFlags(ByteConverter2.unpackInt(buffer, 92));
        document.setViewCount(ByteConverter2.unpackInt(buffer, 96));
        document.setLayerCount(ByteConverter2.unpackInt(buffer, 40));
        document.setModifiedTime(ByteConverter2.unpackInt64(buffer, 44));
        document.setFileSize(ByteConverter2.unpackInt64(buffer, 52));

        SectionDescriptorHandler reader = new SectionDescriptorHandler(stream, document);
        reader.read();

        SecondHeaderReader headerReader = new SecondHeaderReader(stream, document, header);
        headerReader.read();

        EncryptedPageReader blockReader = new EncryptedPageReader(stream, document);
        blockReader.read();

        SectionPageMapBuilder mapBuilder = new SectionPageMapBuilder(document);
        mapBuilder.read();

        // Handles, classes and objects each come from a section looked up by name, using its
        // owner's content, or for objects the owner itself, as input.
        PageSectionHandler handleReader = new PageSectionHandler(
                document.getStyles().findByName("AcDb:Handles").getOwner().getContent(), document.getEntities());
        handleReader.read();

        factory.createClassReader(document.getStyles().findByName("AcDb:Classes").getOwner().getContent(),
                document.getObjects(), header).read();

        BitArray2 objectBits = new BitArray2(document.getStyles().findByName("AcDb:AcDbObjects").getOwner());
        factory.createObjectReader(objectBits, document.getSettings(), document.getObjects(),
                document.getEntities(), header).read();
    }

    // The first 108 bytes are XOR-ed with a fixed key sequence.
    private void decrypt() {
        // Masking both sides with 0xff keeps the XOR on unsigned values before the narrowing cast,
        // e.g. 0x0F with key 0xFF gives 0xF0.
        for (int i = 0; i < 108; i++) {
            buffer[i] = (byte) (buffer[i] & 0xff ^ decryptKey[i] & 0xff);
        }
    }
}
