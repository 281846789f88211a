/*
 * Reads and writes a chain of FAT sector numbers. Up to 109 four-byte entries sit at file offset
 * 76, and any further entries go in DIFAT sectors of 512 bytes, whose first 508 bytes hold entries
 * and whose last four bytes link to the next such sector. readChain gathers the raw entry bytes
 * into a ByteStream and wraps it in a FlipState, marking the storage corrupted when a link leaves
 * the file. writeChain stores consecutive sector numbers and records the DIFAT start and count on
 * the header.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.runtime.io.BinaryWriter;
import com.belvovio.viewer.internal.shapes.support.runtime.io.ByteStream;
import com.belvovio.viewer.internal.shapes.support.runtime.io.OutputStream2;

class FatChainUtil {

    /**
     * Follows up to nMaxAdvances links starting from sector next, and each visited sector adds 508
     * bytes whether or not its entries are used. With 200 FAT sectors and one advance, the stream
     * holds 436 + 508 = 944 bytes.
     */
    static FlipState readChain(OutputStream2 owner, int nFatSectors,
            long next, int nMaxAdvances, DocumentStorage storage) throws Exception {

        ByteStream chain = new ByteStream();
        byte[] sectorBuf = new byte[512];
        owner.seek(76L);
        // Only the header part is read here: 50 sectors read 200 bytes, and 300 sectors read the
        // full 436.
        int folding = Math.min(nFatSectors, 109) * 4;
        owner.read(sectorBuf, 0, folding);
        chain.write(sectorBuf, 0, folding);
        long cur = next;
        for (int i = 0; i < nMaxAdvances; i++) {
            long fileOffset = SectorMath.sectorToOffset(cur, true);
            // A link outside the file stops the walk and flags the storage, but the bytes read so
            // far are still returned.
            if (fileOffset < 0 || fileOffset >= owner.getLength()) {
                storage.corrupted = true;
                break;
            } else {
                owner.seek(fileOffset);
                owner.read(sectorBuf, 0, 512);

                // Bytes 508 to 511 are not copied; they are assembled little-endian into cur
                // below.
                int folding2 = 508;

                chain.write(sectorBuf, 0, folding2);
                // the last four bytes link to the next sector
                cur = (sectorBuf[folding2 + 0] & 0xFF)
                        | (sectorBuf[folding2 + 1] & 0xFF) << 8
                        | (sectorBuf[folding2 + 2] & 0xFF) << 16
                        | (sectorBuf[folding2 + 3] & 0xFF) << 24;
            }
        }

        FlipState flipState = new FlipState(chain);
        return flipState;
    }

    /**
     * Writes count consecutive sector numbers start, start+1 and so on, each masked to 32 bits. At
     * most 109 go into the header at offset 76, and the rest go into DIFAT sectors appended at the
     * owner's current position. That position is saved before the header write and restored after
     * it.
     */
    static void writeChain(OutputStream2 owner, long start, int count,
            BiffHeader fileState) throws Exception {
        long cur = start;
        BinaryWriter writer = new BinaryWriter(owner, Encoding2.forUnicode());

        long oldLength = owner.getPosition();

        // advance to the FAT[0]
        owner.seek(76L);

        int handlesThisFolding = Math.min(count, 109);
        for (int i = 0; i < handlesThisFolding; i++) {
            writer.write(cur & 0x00000000FFFFFFFFL);
            cur++;
        }

        // done main part
        // if any left, create the DIFAT chains.
        SectorMath.alignToSector(writer);

        // seek back to the saved position
        owner.seek(oldLength);

        count -= handlesThisFolding;

        // With count 300, the header takes 109 and 191 remain: the first DIFAT sector takes 127,
        // the second takes 64, and difatSectorCount ends at 2.
        if (count > 0) {
            fileState.firstDifatSector = SectorMath.offsetToSector(owner.getPosition(), true);
            fileState.difatSectorCount = 0;

            while (count > 0) {
                handlesThisFolding = Math.min(count, 127); // 508 / 4
                int i;
                for (i = 0; i < handlesThisFolding; i++) {
                    writer.write(cur & 0x00000000FFFFFFFFL);
                    cur++;
                }

                // done main part
                // if any left, create the DIFAT chains
                SectorMath.alignToSector(writer);

                count -= handlesThisFolding;
                fileState.difatSectorCount++;

                // Steps back over the last four bytes of the sector just padded to full size, so
                // the link or end marker lands in bytes 508 to 511.
                owner.seek(owner.getPosition() - 4L);

                // fill the next handle
                if (count > 0) {
                    // The link is the sector after the one holding the current position, which is
                    // where the next DIFAT sector will be written.
                    writer.write((0x00000000FFFFFFFFL & (SectorMath.offsetToSector(owner.getPosition(), true))) + 1L & 0x00000000FFFFFFFFL);

                } else {
                    // "abandon" the spare room
                    writer.write(0x00000000FFFFFFFEL);

                }
            }

        } else {
            // "abandon" all the spare room
            fileState.firstDifatSector = 0x00000000FFFFFFFEL;
            fileState.difatSectorCount = 0;
        }
    }

}
