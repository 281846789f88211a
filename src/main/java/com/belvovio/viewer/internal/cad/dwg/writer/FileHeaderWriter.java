/*
 * Builds a header block in memory, checksums it, XOR-masks its first 108 bytes with a shared
 * template and writes it twice into the sink. The block starts with the encoded title, followed
 * from offset 16 by a run of integer fields taken from the document and settings. The checksum is
 * patched in at offset 104 before masking. write places the masked block at offset 128 and follows
 * it with a 20-byte trailer cut from the same template. It then copies the block again at the
 * offset given by the document's file size.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadSeedTable;
import com.belvovio.viewer.internal.c.a.cd.g.checksum.ChecksumCalculator;
import com.belvovio.viewer.internal.cad.dwg.header.CadContext;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

class FileHeaderWriter implements ICadWriter {
    /**
     * The document buffer
     */
    private byte[] buffer;
    /**
     * The file-stream.
     */
    private OutputSink stream;
    /**
     * The _document
     */
    private CadDocument header;
    /**
     * The header mask
     */
    private static final byte[] fileHeaderTemplate = CadSeedTable.createRandomBytes();
    private CadImage image; 

    private void setImage(CadImage value) {
        image = value;
    }

    /**
     * The document settings.
     */
    private DrawingHeader settings;

    protected final DrawingHeader getSettings() {
        return settings;
    }

    private void setSettings(DrawingHeader value) {
        settings = value;
    }

    /**
     * Initializes a new instance of the FileHeaderWriter class
     *
     * @param cadStream  The stream.
     * @param _image     The _image
     * @param cadContext The cad context.
     */
    
    public FileHeaderWriter(OutputSink cadStream, CadImage _image, CadContext cadContext) {
        stream = cadStream;
        setImage(_image);
        this.header = cadContext.getDocument();
        setSettings(cadContext.getSettings());
    }

    /**
     * Writes the document.
     */
    @Override
    public final void write() {
        ByteStream memory = new ByteStream();
        // The title is encoded with the settings' handles value; any encoded bytes past offset 16
        // are overwritten by the fields written after the seek.
        byte[] buff = ByteConverter2.encodeText(this.header.getTitle(), this.getSettings().getHandles());
        memory.write(buff, 0, buff.length);
        memory.seek(16L, 0);
        ByteConverter2.writeInt(memory, 108, 4);
        ByteConverter2.writeInt(memory, 4, 4);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, 1, 4);
        ByteConverter2.writeInt(memory, this.header.getLayerCount(), 4);
        ByteConverter2.writeInt64(this.header.getModifiedTime(), memory);
        ByteConverter2.writeInt64(this.header.getFileSize(), memory);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, this.header.getUnits(), 4);
        ByteConverter2.writeInt(memory, 32, 4);
        ByteConverter2.writeInt(memory, 128, 4);
        ByteConverter2.writeInt(memory, 64, 4);
        ByteConverter2.writeInt(memory, this.header.getPrecision(), 4);
        ByteConverter2.writeInt64(this.header.getCreatedTime() - 256L, memory);
        ByteConverter2.writeInt(memory, this.header.getFlags(), 4);
        ByteConverter2.writeInt(memory, this.header.getViewCount(), 4);
        ByteConverter2.writeInt(memory, 0, 4);
        ByteConverter2.writeInt(memory, 0, 4);
        // The fields written from offset 16 end at 108, so the last zero written sits at 104. The
        // checksum is computed over the block while that slot is still zero, and then it replaces
        // that slot.
        memory.seek(104L, 0);
        ByteConverter2.writeInt(memory, this.computeChecksum(memory.toArray()), 4);
        this.buffer = memory.toArray();
        // Masking must come after the checksum write, because the checksum is taken over the
        // unmasked bytes.
        this.applyMask();
        this.stream.seek(128L, 0);
        this.stream.write(this.buffer, 0, this.buffer.length);
        byte[] block = this.getTrailer();
        this.stream.write(block, 0, block.length);
        // The same masked buffer is written a second time at the document's file size offset,
        // after the block and trailer at 128.
        this.stream.seek(this.header.getFileSize(), 0);
        this.stream.write(this.buffer, 0, this.buffer.length);
    }

    /**
     * Mask Header
     */
    private void applyMask() {
        // Only bytes 0 to 107 are masked, so the buffer must hold at least 108 bytes; the checksum
        // at 104 is masked too.
        for (int i = 0; i < 108; i++) {
            this.buffer[i] = ((byte)((buffer[i] & 0xFF) ^ (fileHeaderTemplate[i] & 0xFF)));
        }
    }

    /**
     * Computes the checksum of the given data.
     *
     * @param data The data
     * @return The checksum.
     */
    private int computeChecksum(byte[] data) {
        // The checksum is seeded with 0, and casting the long result keeps its low 32 bits.
        return (int)(new ChecksumCalculator().compute(data, 0L));
    }

    private byte[] getTrailer() {
        byte[] trailer = new byte[20];
        // Copies template bytes 236 to 255, so the template must be at least 256 bytes long.
        ArrayUtils2.copy(FileHeaderWriter.fileHeaderTemplate, 236, trailer, 0, 20);
        return trailer;
    }

}
