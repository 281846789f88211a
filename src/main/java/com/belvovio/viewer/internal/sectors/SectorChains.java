/*
 * Reads and writes a table of four-byte sector indices. The table holds up to 109 entries at
 * offset 76 and continues in chained extension sectors. readChain copies the header entries, then
 * the first 508 bytes of each chained sector, into one BufferStream, following the next index
 * stored in each sector's last four bytes. buildChain writes consecutive indices from a starting
 * sector and puts any past the first 109 into extension sectors of 127 entries each. It records
 * the extension start and count in the CellType header.
 */
package com.belvovio.viewer.internal.sectors;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class SectorChains
{
    public static ANSI_ENCODING readChain(AsyncStream stream, int originalCount, long start, int chainLength)
    {
        final BufferStream result = new BufferStream();
        final byte[] block = new byte[512];

        stream.setPosition(76L);

        // Only the entries that fit in the header are copied: originalCount 20 gives 80 bytes, and
        // any count from 109 up gives 436.
        final int bytes = MathUtils.minInt(originalCount, 109) * 4;

        stream.read(block, 0, bytes);
        result.write(block, 0, bytes);

        long sector = start;
        for (int j = 0; j < chainLength; j++)
        {
            stream.setPosition(AdaptiveResampler.sectorToPosition(sector, true));
            stream.read(block, 0, 512);

            // Only 508 bytes of each sector count as data. The link is read little-endian and
            // masked to unsigned, so trailing bytes 02 01 00 00 give sector 258.
            result.write(block, 0, 512 - 4);

            // the last 4 bytes of each sector hold the index of the next one
            sector =
                (long)(((int)block[512 - 4]) & 255 |
                    (((int)block[512 - 3]) & 255) << 8 |
                    (((int)block[512 - 2]) & 255) << 16 |
                    (((int)block[512 - 1]) & 255) << 24) &
                0xFFFFFFFFL;
        }
        return new ANSI_ENCODING(result);
    }

    public static void buildChain(AsyncStream stream, long firstSectorIndex, int count, CellType header)
    {
        long currentSectorIndex = firstSectorIndex;
        final RecordWriter entryWriter = new RecordWriter(stream, Encoding3.getDefault());

        // The position is saved because the header entries go to offset 76, while extension
        // entries resume from here.
        final long savePosition = stream.getPosition();

        // the first entries are written at offset 76
        stream.setPosition(76);

        // Example: count 300 puts 109 indices in the header, 127 in a first extension sector and
        // the last 64 in a second, so extensionCount ends at 2.
        int entriesCopied = MathUtils.minInt(count, 109);

        for (int i = 0; i < entriesCopied; i++)
        {
            entryWriter.writeEntry(currentSectorIndex & 0xffffffffL);
            currentSectorIndex++;
        }

        AdaptiveResampler.flush(entryWriter);

        count -= entriesCopied;
        stream.setPosition(savePosition);

        // the remaining entries go into extension sectors, 127 per sector
        if (count > 0)
        {
            // The chain start is taken from the current position before any extension entry is
            // written.
            header.extensionStart = AdaptiveResampler.readEntry(stream.getPosition(), true);
            header.extensionCount = 0;

            while (count > 0)
            {
                entriesCopied = MathUtils.minInt(count, 127);

                for (int i = 0; i < entriesCopied; i++)
                {
                    entryWriter.writeEntry(currentSectorIndex & 0xffffffffL);
                    currentSectorIndex++;
                }

                AdaptiveResampler.flush(entryWriter);

                count -= entriesCopied;
                header.extensionCount++;

                // Steps back four bytes from where the flush left the stream, so the link or end
                // marker is written there.
                stream.setPosition(stream.getPosition() - 4);

                if (count > 0)
                {
                    // link to next extension sector
                    entryWriter.writeEntry(AdaptiveResampler.readEntry(stream.getPosition(), true) + 1 & 0xffffffffL);
                }
                else
                {
                    // end chain marker
                    entryWriter.writeEntry(0xfffffffeL);
                }
            }
        }
        else
        {
            // With no extension sectors, the start holds the same marker that ends a chain.
            header.extensionStart = 0xfffffffeL;
            header.extensionCount = 0;
        }
    }

}
