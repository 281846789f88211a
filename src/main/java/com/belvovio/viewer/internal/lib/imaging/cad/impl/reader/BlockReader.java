/*
 * Reads the unsigned 32-bit words that make up each block: a three-word header, then word arrays
 * sized by the caller.
 */
package com.belvovio.viewer.internal.lib.imaging.cad.impl.reader;

import com.belvovio.viewer.internal.u3d.io.IndexTriple;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class BlockReader extends InputStreamReader2 {

    public BlockReader(OutputSink stream, boolean leaveOpen) {
        super(stream, Charsets.getCharset(), leaveOpen);
    }

    public final void readLongs(long[] buffer) {
        // Reads exactly buffer.length words, so the caller must size the array first; an empty
        // array reads nothing.
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = readUInt32();
        }
    }

    public final IndexTriple readBlockHeader() {
        IndexTriple header = new IndexTriple();
        header.first = readUInt32();
        header.second = readUInt32();
        header.third = readUInt32();
        return header;
    }

}
