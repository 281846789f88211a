/*
 * Reads a whole notebook file from a byte stream. It first reads a fixed-layout header and checks
 * whether the format is supported. It then reads the transaction log into a PairTable and the
 * storage-node chain into a RecordList. Finally it parses the primary and secondary root nodes
 * with parsers built from those results. The isNewFormat flag is set by readFile and changes how
 * readTransactionLog treats commit entries, so readFile must run before the log is read.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.BufferedStreamReader;
import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.core.formats.onenote.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.DataRecord;
import com.belvovio.viewer.internal.objectdeclarations.FileRecord;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.objectdeclarations.RecordList;
import com.belvovio.viewer.internal.objectdeclarations.StpEntry;
import com.belvovio.viewer.internal.records2.ByteStore;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.core.formats.onenote.internal.records3.ExternalNode;

public class OneNoteFileReader {

    /**
     * Passed unchanged into AsyncResult when the root-node parsers are built.
     */
    private final String fileName;
    private final StreamReader reader;
    /**
     * Set by readFile from the header. Until then it is false, so a direct call to
     * readTransactionLog behaves as for the older layout.
     */
    private boolean isNewFormat;

    public OneNoteFileReader(ByteStream stream, String fileName) {
        this.fileName = fileName;
        // All reads in this class go through this one buffered reader and depend on its current
        // position, which each method sets with seek before reading.
        this.reader = new BufferedStreamReader(stream);
    }

    /**
     * Reads the file from the underlying stream.
     */
    public final StpEntry readFile() {
        FileRecord header = readHeader();

        // Only two header combinations are accepted: the handled format with version 42, or the
        // alternate format with version 27.
        boolean supported = (header.isFormatHandled() && header.getFormatVersion() == 42) || (header.isAlternateFormat() && header.getFormatVersion() == 27);
        if (!supported) {
            // An unsupported header whose old format version is 27 raises an error with the
            // message shown. Any other unsupported header returns null instead, so callers must
            // check for null.
            if (header.getOldFormatVersion() == 27) {
                throw ExceptionFactory.createInstance("OneNote 2007 file format is not supported.", 1);
            }

            return null;
        }

        // This has to be set before readTransactionLog runs, since that method reads the flag to
        // decide whether a commit entry ending a chunk is left out of the next checksum.
        isNewFormat = header.isAlternateFormat();
        ByteStore provider = new ByteStore(header.createFormatReader());

        // The log is read with the transaction count from the header, so at most that many entries
        // are collected.
        PairTable pairs = readTransactionLog(header.getTransactionChunk(), header.getTransactionCount(), provider);
        RecordList recordList = readStorageNodes(header.getDataChunk(), provider);

        AsyncResult results = new AsyncResult(fileName, pairs, provider);

        // Both root nodes are parsed from the same reader, so each ChunkReferenceReader has to
        // place the reader at its own chunk. The secondary node is read second.
        ExternalNode primaryNode = (ExternalNode) new ChunkReferenceReader<>(results.getPrimaryParser(), 2).parse(reader, header.getPrimaryChunk());
        ExternalNode fallbackNode = (ExternalNode) new ChunkReferenceReader<>(results.getSecondaryParser(), 2).parse(reader, header.getSecondaryChunk());

        // The fallback node is passed before the primary node in this constructor call.
        return new StpEntry(header, pairs, recordList, fallbackNode, primaryNode);
    }

    public final FileRecord readHeader() {
        // Seeks to the start of the stream, so the header is read from offset zero no matter where
        // earlier reads left the reader.
        reader.seek(TypeCast.sized(0, 9), 0);

        FileRecord record = new FileRecord();
        record.setGuid1(reader.readGuidValue().getValue());
        record.setGuid2(reader.readGuidValue().getValue());
        record.setGuid3(reader.readGuidValue().getValue());
        record.setGuid4(reader.readGuidValue().getValue());
        record.setInt1(reader.readLong());
        record.setInt2(reader.readLong());
        record.setInt3(reader.readLong());
        record.setInt4(reader.readLong());
        record.setFlag1(reader.readFlagValue());
        record.setFlag2(reader.readFlagValue());
        record.setInt5(reader.readLong());
        record.setInt6(reader.readLong());
        record.setShort1(reader.readUInt16());
        record.setFlag3(reader.readFlagValue());
        record.setInt7(reader.readLong());
        record.setByte1(reader.readByte());
        record.setByte2(reader.readByte());
        record.setByte3(reader.readByte());
        record.setByte4(reader.readByte());
        record.setGuid5(reader.readGuidValue().getValue());
        record.setInt8(reader.readLong());
        record.setRef1(reader.readChunkRef());
        record.setRef2(reader.readChunkRef());
        record.setRef3(reader.readChunkRef());
        record.setRef4(reader.readChunkRef());
        record.setShort2(reader.readUInt16());
        record.setShort3(reader.readUInt16());
        record.setGuid6(reader.readGuidValue().getValue());
        record.setShort4(reader.readUInt16());
        record.setGuid7(reader.readGuidValue().getValue());
        record.setInt9(reader.readLong());
        record.setRef5(reader.readChunkRef());
        record.setRef6(reader.readChunkRef());
        record.setInt10(reader.readLong());
        record.setInt11(reader.readLong());
        record.setInt12(reader.readLong());
        record.setInt13(reader.readLong());
        // Each field is read straight after the previous one, so the order of these calls is the
        // on-disk header layout. The final block is a fixed 728 bytes.
        record.setData(reader.readBytes(728L));

        return record;

    }

    /**
     * Walks the chain of log chunks and collects every 8-byte entry as an (id, arg) pair until the
     * requested count is reached. Each entry with id 1 is a commit. Its arg is checked as a
     * signature over the bytes of all earlier entries gathered so far, and a mismatch raises a
     * stream error.
     */
    public final PairTable readTransactionLog(ChunkReferenceByOffset chunkRef, long count, CryptoTransform provider) {
        PairTable table = new PairTable();

        MemoryStream2 stream = new MemoryStream2();

        try {
            boolean isCommitRec = false;
            byte[] buf = new byte[0];

            ChunkReferenceByOffset chunk = chunkRef;

            // Stops at an empty or last chunk, or once the table holds count pairs. Both sides are
            // masked to 32 bits, so the comparison is unsigned.
            while (!(chunk.isEmpty() || chunk.isLast()) &&
                    (table.getCount() & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {

                // Each chunk is read from its own start offset, not from wherever the previous
                // chunk left off.
                reader.seek(chunk.getStart().getOffset(), 0);

                // The entry area ends 12 bytes before the chunk's end. For example, a chunk at
                // offset 1000 with length 100 gives chunkEnd 1088, which leaves room for 11
                // entries.
                long chunkEnd = chunk.getStart().getOffset() + chunk.getEnd().getLength() - TypeCast.sized((byte) 12, 6);

                boolean isCommit = false;

                // An entry is read only if all 8 of its bytes fit before chunkEnd, so a partial
                // trailing entry is never read.
                while ((reader.position() + TypeCast.sized((byte) 8, 6) <= chunkEnd) &&
                        ((table.getCount() & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL))) {

                    // The previous entry's bytes are added to the signed data one step late, so a
                    // commit entry's own bytes are not part of the data it checks. On the first
                    // pass buf is empty and adds nothing.
                    if (isCommitRec == false) {
                        stream.write(buf, 0, buf.length);
                    }

                    isCommitRec = false;
                    isCommit = false;

                    // The first four bytes are read as the unsigned id and the next four as the
                    // unsigned argument.
                    buf = reader.readBytes(TypeCast.sized(8, 9));

                    long id = BitConverter2.readUInt32(buf, 0);
                    long arg = BitConverter2.readUInt32(buf, 4);

                    // A commit is checked against every byte written since the start of the log,
                    // because the stream is never cleared between commits.
                    if (((id & 0xFFFFFFFFL) == 1)) {
                        isCommit = true;

                        // getBuffer may be longer than the data written, so only the first
                        // getLength bytes are passed to the check.
                        if (provider.verifySignature(stream.getBuffer(), 0, (int) stream.getLength(), arg) == false) {
                            throw ExceptionFactory.createStreamError("The CRC value is not correct for the transaction log.");
                        }
                    }

                    // Commit entries are added to the table as well, so they count toward the
                    // requested count.
                    table.add(id, arg);
                }

                // isCommit was reset for each entry, so it reflects only the chunk's last entry.
                // In the new format, when that entry is a commit, its bytes are left out of the
                // signed data instead of being added at the start of the next chunk.
                if (isNewFormat && isCommit) {
                    isCommitRec = true;
                }

                // The next chunk reference is read from wherever the entry loop stopped, which is
                // at or before chunkEnd.
                chunk = reader.readChunkRef();
            }
        } finally {
            // The stream is disposed even when a signature check throws.
            if (stream != null) {
                stream.dispose();
            }
        }

        return table;
    }

    /**
     * Follows the chain of storage chunks and turns each one into a DataRecord. Each record holds
     * the chunk's checksum, its next-chunk reference and its 16-byte entries. Reading stops at an
     * empty or last chunk, or at the first chunk whose checksum does not match. In that case the
     * records read so far are returned without error.
     */
    public final RecordList readStorageNodes(ChunkReferenceByOffset chunkRef, CryptoTransform provider) {
        RecordList result = new RecordList();

        ChunkReferenceByOffset chunk = chunkRef;

        while (!(chunk.isEmpty() || chunk.isLast())) {
            reader.seek(chunk.getStart().getOffset(), 0);

            // Each chunk begins with its checksum, followed by the reference to the next chunk.
            long checksum = reader.readLong();
            ChunkReferenceByOffset next = reader.readChunkRef();

            // The checksum covers the length minus 16 bytes read straight after the next-chunk
            // reference.
            if (provider.checkChecksum(reader.readBytes(chunk.getEnd().getLength() - 16), checksum) == false) {
                break;
            }

            // Checking the checksum moved the reader to the end of the chunk, so it has to seek
            // back to the entry area before reading entries.
            reader.seek(chunk.getStart().getOffset() + 16, 0);

            List entries = new List<>();

            // Integer division drops any remainder. For example, a chunk of length 96 yields 5
            // entries, and one of length 100 also yields 5.
            for (long i = 0; i < (chunk.getEnd().getLength() - 16) / 16; i++) {
                entries.addItem(reader.readEntry());
            }

            DataRecord record = new DataRecord(checksum, next, entries);
            result.addItem(record);

            // The walk continues with the reference the new record returns from getSubject.
            chunk = record.getSubject();
        }

        return result;

    }
}
