/*
 * Places each chunk of the document's handle map in the output from byte 256 onward: a masked
 * 32-byte header, then the chunk's bytes, then a jump to the next slot. Slots advance by the chunk
 * header's flags value, not by the number of bytes written. For every chunk, a Triple of handle
 * key, flags and start position is appended to the paper layout's views. The page map that
 * DwgHeaderWriter builds reads those views, so this writer has to run before it.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.external.libs.cad.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.external.libs.cad.core.cadviewfactory.WriterBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.external.libs.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkHeader;
import com.belvovio.viewer.internal.cad.dwg.header.DataChunk2;
import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class SectionDataWriter2 extends WriterBase {

    private OutputSink stream;
    private CadDocument sectionSet;

    public SectionDataWriter2(OutputSink stream, CadDocument sectionSet) {
        this.sectionSet = sectionSet;
        this.stream = stream;
    }

    @Override
    public void write() {
        // The local position and the stream position both start at 256 and move in step for each
        // chunk.
        int position = 256;

        stream.setPosition(256);
        {
            Iterator<KeyValuePair2<Integer, DataChunk2>> iterator = sectionSet.getHandleMap().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<Integer, DataChunk2> entry = iterator.next();
                    byte[] header = buildSectionHeader(entry.getValue().getBlock(), entry.getValue().getBytes(), position);
                    stream.write(header, 0, header.length);
                    stream.write(entry.getValue().getBytes(), 0, entry.getValue().getBytes().length);

                    Triple triple = new Triple();
                    triple.setFirst(entry.getKey());
                    triple.setSecond(entry.getValue().getBlock().getFlags());
                    triple.setThird(position);

                    // Example: a chunk at 256 whose flags are 1024 is recorded with third set to
                    // 256, and the next chunk starts at 1280.
                    position += entry.getValue().getBlock().getFlags();

                    stream.setPosition(position);
                    sectionSet.getPaperLayout().getViews().addItem(triple);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Pads with zeros or truncates the bytes to the header's count before checksumming. For
     * example, 3 bytes with count 5 gain two zero bytes, and 6 bytes with count 5 lose the last
     * byte.
     */
    private byte[] buildSectionHeader(ChunkHeader chunkHeader, byte[] bytes, int position) {
        if (bytes.length != chunkHeader.getCount()) {
            byte[] padded = new byte[chunkHeader.getCount()];
            ArrayUtils2.copy(bytes, 0, padded, 0, Math.min(bytes.length, padded.length));
            bytes = padded;
        }

        // header fields are masked with a position-dependent key
        int key = 0x4164536B ^ position;

        // XOR with the position flips only the key bits set in it, so position 256 flips bit 8 and
        // each slot gets its own mask.
        ByteStream out = new ByteStream();
        // The data checksum is computed first because the header checksum is seeded with it.
        int dataChecksum = computeChecksum(bytes);
        int headerChecksum = computeHeaderChecksum(chunkHeader, dataChecksum);
        ByteConverter2.writeInt(out, chunkHeader.getOffset() ^ key, 4);
        ByteConverter2.writeInt(out, chunkHeader.getLength() ^ key, 4);
        ByteConverter2.writeInt(out, chunkHeader.getCount() ^ key, 4);
        ByteConverter2.writeInt(out, chunkHeader.getFlags() ^ key, 4);
        ByteConverter2.writeInt(out, chunkHeader.getChecksum() ^ key, 4);
        // The zero sixth field and both checksums are masked like the rest, so each 4-byte field
        // is recovered by XOR with the same key.
        ByteConverter2.writeInt(out, 0 ^ key, 4);
        ByteConverter2.writeInt(out, headerChecksum ^ key, 4);
        ByteConverter2.writeInt(out, dataChecksum ^ key, 4);

        return out.toArray();
    }

    private int computeChecksum(byte[] data) {
        return (int) SectionPageDataChecksum.calculate(0L, data, data.length & 0xFFFFFFFFL);
    }

    /**
     * Checksums the same eight fields unmasked, with the header-checksum slot held at zero,
     * starting from the data checksum. Masking the seed with 0xFFFFFFFFL stops a negative int from
     * sign-extending into the long.
     */
    private int computeHeaderChecksum(ChunkHeader chunkHeader, int dataChecksum) {
        ByteStream out = new ByteStream();
        ByteConverter2.writeInt(out, chunkHeader.getOffset(), 4);
        ByteConverter2.writeInt(out, chunkHeader.getLength(), 4);
        ByteConverter2.writeInt(out, chunkHeader.getCount(), 4);
        ByteConverter2.writeInt(out, chunkHeader.getFlags(), 4);
        ByteConverter2.writeInt(out, chunkHeader.getChecksum(), 4);
        ByteConverter2.writeInt(out, 0, 4);
        ByteConverter2.writeInt(out, 0, 4);
        ByteConverter2.writeInt(out, dataChecksum, 4);
        byte[] bytes = out.toArray();
        return (int) SectionPageDataChecksum.calculate(dataChecksum & 0xFFFFFFFFL, bytes, bytes.length & 0xFFFFFFFFL);
    }
}
