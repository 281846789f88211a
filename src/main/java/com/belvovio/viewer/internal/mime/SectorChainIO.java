/*
 * Reads and writes a list of 32-bit sector numbers split between a fixed area of up to 109 entries
 * at stream offset 76 and a chain of extra sectors. Each extra sector holds getLastEntryIndex
 * entries followed by a link to the next sector, and 4294967294 ends the chain. header.chainStart
 * and header.chainLength describe that chain.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.MemoryStream2;
import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class SectorChainIO {
    /**
     * Collects the header entries (headerCount clamped to 0 to 109), then walks up to chainLength
     * linked sectors, appending their entries, and returns all of them as a UInt32List. The walk
     * stops early at the end marker.
     */
    static UInt32List readSectors(SeekableStream stream, ArchiveHeader header) {
        MemoryStream2 output_stream = new MemoryStream2();
        byte[] buffer = new byte[header.getBlockTable().getSectorSize()];
        stream.setPosition(76L);
        int i = MathUtils.max(0, MathUtils.min(header.headerCount, 109)) * 4;
        stream.read(buffer, 0, i);
        output_stream.write(buffer, 0, i);
        long next_block = header.chainStart;

        for(int j = 0; j < header.chainLength; ++j) {
            stream.setPosition(header.getBlockTable().sectorOffset(next_block, true));
            stream.read(buffer, 0, header.getBlockTable().getSectorSize());
            int remaining = header.getBlockTable().getLastEntryIndex() * 4;
            output_stream.write(buffer, 0, remaining);
            // the last entry of each sector links to the next one
            next_block = (long)(buffer[remaining] & 255 | (buffer[remaining + 1] & 255) << 8 | (buffer[remaining + 2] & 255) << 16 | (buffer[remaining + 3] & 255) << 24) & 4294967295L;
            if (next_block == 4294967294L) {
                break;
            }
        }
        return new UInt32List(output_stream);

    }

    /**
     * Writes blockCount consecutive sector numbers from startBlock, so startBlock 10 with 3 blocks
     * writes 10, 11 and 12 into the header area. The header area is padded and the stream returned
     * to its earlier position, where any numbers beyond 109 go into extra sectors. With 200
     * numbers and 127 entries per sector, 91 go into one extra sector and chainLength becomes 1.
     */
    static void writeSectors(SeekableStream stream, long startBlock, int blockCount, ArchiveHeader header) {
        long next_block = startBlock;
        BinaryWriter writer = new BinaryWriter(stream, Encoding2.getUnicodeEncoding());
        long position = stream.getPosition();
        stream.setPosition(76L);
        int maxCount = 109;
        int max = MathUtils.min(blockCount, maxCount);

        for(int i = 0; i < max; ++i) {
            writer.writeLong(next_block);
            ++next_block;
        }

        header.getBlockTable().padToSector(writer);
        stream.setPosition(position);
        int blocksLeft = blockCount - max;
        if (blocksLeft > 0) {
            header.chainStart = header.getBlockTable().sectorIndex(stream.getPosition(), true);
            header.chainLength = 0;

            while(blocksLeft > 0) {
                int count = MathUtils.min(blocksLeft, header.getBlockTable().getLastEntryIndex());

                for(int j = 0; j < count; ++j) {
                    writer.writeLong(next_block);
                    ++next_block;
                }

                header.getBlockTable().padToSector(writer);
                blocksLeft -= count;
                ++header.chainLength;
                // After padding, the stream steps back over the sector's last four bytes so that
                // slot is overwritten with the link. The link is the next sector index, since
                // sectors are written back to back, or the end marker after the final one.
                stream.setPosition(stream.getPosition() - 4L);
                if (blocksLeft > 0) {
                    writer.writeLong((header.getBlockTable().sectorIndex(stream.getPosition(), true) & 4294967295L) + 1L & 4294967295L);
                } else {
                    writer.writeLong(4294967294L);
                }
            }
        } else {
            // Without extra sectors the chain is recorded as empty.
            header.chainStart = 4294967294L;
            header.chainLength = 0;
        }
    }
}
