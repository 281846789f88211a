/*
 * Picks a chunk-header parser from the stored version and wraps the parsed header in a
 * ChunkReader. A null result means the header reported a negative chunk type. Record headers are
 * chosen by length rather than by version.
 */
package com.belvovio.viewer.internal.visio;

class ChunkFactory {
    private int version;

    int getVersion() {
        return version;
    }

    public ChunkFactory(int version) {
        this.version = version;
    }

    /**
     * Lengths below 6 get a LegacyRecordHeader and 6 or more get a ShapeTypeRecord, so length 5
     * gives the legacy form.
     */
    public RecordHeader readRecordHeader(byte[] buff, int off, int length) throws Exception {
        if (length < 6) {
            return new LegacyRecordHeader(buff, off, length);
        }
        return new ShapeTypeRecord(buff, off);
    }

    /**
     * Versions below 6 use LegacyChunkHeader, exactly 6 uses CellRecord, and anything above 6 uses
     * ChecksumRecord.
     */
    private ChunkHeader selectParser(byte[] buff, int off) throws Exception {
        if (version < 6) {
            return new LegacyChunkHeader(buff, off);
        }
        if (version == 6) {
            return new CellRecord(buff, off);
        }
        return new ChecksumRecord(buff, off);
    }

    public ChunkReader readChunk(byte[] buff, int offset) throws Exception {
        ChunkHeader p = selectParser(buff, offset);
        if (p.getChunkType() < 0)
            return null; // unknown chunk type
        return new ChunkReader(p, buff, offset);
    }

}
