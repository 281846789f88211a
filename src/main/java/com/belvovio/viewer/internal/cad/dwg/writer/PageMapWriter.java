/*
 * Turns the paper layout's views into a flat page map, compresses it with LZO1X and writes the
 * compressed bytes to the given sink. Before writing, it stores the compressed and uncompressed
 * lengths on the viewport, and a caller building a header reads them once write returns.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xCompressor;
import com.belvovio.viewer.internal.external.libs.cad.core.cadviewfactory.WriterBase;
import com.belvovio.viewer.internal.external.libs.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.ExtendedTriple;
import com.belvovio.viewer.internal.cad.dwg.header.PaperLayout;
import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

class PageMapWriter extends WriterBase {

    private OutputSink stream;
    private PaperLayout descriptor;

    public PageMapWriter(OutputSink stream, PaperLayout descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    @Override
    public void write() {
        byte[] pageData = buildPageMap();
        byte[] compressed = compress(pageData);
        // Both sizes are recorded before any output. For example, two extended entries make 48
        // uncompressed bytes, while the compressed size is whatever length the compressor returns.
        descriptor.getViewport().setCompressedSize(compressed.length);
        descriptor.getViewport().setDecompressedSize(pageData.length);
        stream.write(compressed, 0, compressed.length);
    }

    private byte[] compress(byte[] data) {
        return new Lzo1xCompressor(data).compress();
    }

    /**
     * Each entry takes 8 bytes (first, second), and an ExtendedTriple adds fourth to sixth and a
     * zero for 24 bytes. The third value is never written, and an empty views list yields an empty
     * array.
     */
    private byte[] buildPageMap() {
        ByteStream out = new ByteStream();
        {
            // Entries are written in the views list's iteration order, so the page map keeps that
            // order.
            Iterator<Triple> iterator = descriptor.getViews().iterator();
            try {
                while (iterator.hasNext()) {
                    Triple triple = iterator.next();
                    out.seek(0, 1);
                    ByteConverter2.writeInt(out, triple.getFirst(), 4);
                    ByteConverter2.writeInt(out, triple.getSecond(), 4);
                    // castOrNull yields null for a plain Triple, so only ExtendedTriple instances
                    // get the extra 16 bytes.
                    ExtendedTriple extended = TypeHelper.castOrNull(triple, ExtendedTriple.class);
                    if (extended != null) {
                        ByteConverter2.writeInt(out, extended.getFourth(), 4);
                        ByteConverter2.writeInt(out, extended.getFifth(), 4);
                        ByteConverter2.writeInt(out, extended.getSixth(), 4);
                        ByteConverter2.writeInt(out, 0, 4);
                    }
                }
            } finally {
                // Runs even when a write throws, and releases the iterator only if it implements
                // Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return out.toArray();
    }
}
