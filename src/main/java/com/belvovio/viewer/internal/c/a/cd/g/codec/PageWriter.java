/*
 * Builds a section's combined data source from its pages. For each page entry of the section it
 * looks up the physical location in the shared page table, reads the raw bytes, runs them through
 * ReedSolomon251Decoder, trims the result to the stored length and wraps it in a DataChunk2. The
 * chunks, the largest decoded page length and a short-page flag go into a ChunkedStream set on the
 * SectionRecord. writePages moves the stream position once for every page.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.c.a.cd.g.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkHeader;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkedStream;
import com.belvovio.viewer.internal.cad.dwg.header.DataChunk2;

import java.util.Iterator;

public class PageWriter {
    public PageWriter(OutputSink target, Dictionary2<Integer, PageRecord> pageTable, SectionRecord descriptor)
    {
        this.stream = target;
        this.pageCache = pageTable;
        this.context = descriptor;
    }

    private final OutputSink stream;
    /**
     * Keyed by page number; it supplies the offset and raw length of each page, while the
     * section's own entries supply the lengths used after decoding.
     */
    private final Dictionary2<Integer, PageRecord> pageCache;
    private final SectionRecord context;
    /** Reads all pages of the section from the stream and sets the combined chunked data source. */
    public final void writePages()
    {
        int combinedSize = 0;
        int index = 0;
        boolean injectMissing = false;

        ItemList<DataChunk2> chunks = new ItemList<DataChunk2>();

        // Raw Iterator whose items are cast one by one; it is declared outside the try so the
        // finally block can dispose it.
        Iterator iterator = this.context.getObjects().getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageRecord page = (PageRecord) iterator.next();
                // Rounds the stored length up to a multiple of 8: 13 becomes 20 & ~7 = 16.
                int alignedLen = (int)((page.getStoredLength()) + 7);
                alignedLen = alignedLen & 0xFFFFFFF8;

                // Number of 251-byte units covering alignedLen, rounded up: 16 gives 1, 502 gives
                // 2 and 503 gives 3.
                int subSize = (alignedLen + 250) / 251;

                PageRecord record = this.pageCache.get_Item((int)page.getPageNumber());

                int rawLen = (int)record.getLength();
                byte[] buffer = new byte[rawLen];

                this.stream.setPosition(record.getOffset());
                this.stream.read(buffer, 0, (int)record.getLength());

                // Recomputed for each page, though it depends only on the section's flags being 4.
                boolean supportsDecompression = (this.context.getFlags() == 4);

                ReedSolomon251Decoder solver = new ReedSolomon251Decoder(supportsDecompression, alignedLen);
                byte[] inflated = solver.decode(buffer, subSize);

                //The new buffer is larger than physical content
                if (page.getStoredLength() < inflated.length)
                {
                    byte[] shortened = new byte[(int)page.getStoredLength()];

                    ArrayUtils2.copy(ArrayUtils2.wrap(inflated), ArrayUtils2.wrap(shortened), page.getStoredLength());
                    inflated = shortened;
                    // Overwritten rather than accumulated each time a page is trimmed, so the
                    // final flag reflects the last trimmed page; pages that need no trimming leave
                    // it unchanged.
                    injectMissing = page.getStoredLength() < page.getDecodedLength();
                }

                // Largest decoded length of any page, not their sum: pages of 100 and 80 give 100.
                combinedSize = (int)MathOps.max(combinedSize, page.getDecodedLength());

                ChunkHeader chunkHeader = new ChunkHeader();
                // The running total of earlier decoded lengths goes into setChecksum, so pages of
                // 100 and 80 get 0 and 100; flags takes the decoded length and count the stored
                // length.
                chunkHeader.setChecksum(index);
                chunkHeader.setFlags((int)page.getDecodedLength());
                chunkHeader.setCount((int)page.getStoredLength());

                DataChunk2 chunk = new DataChunk2(chunkHeader, inflated);
                chunks.addItem(chunk);

                index += (int)page.getDecodedLength();
            }
        }
        finally
        {
            //Release the iterator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Reached only after every page has been read, so an exception part way leaves the
        // section's previous data source in place.
        this.context.setDataSource(new ChunkedStream(chunks, combinedSize, injectMissing, true));
    }
}
