/*
 * Reads a sequence of string records that may run across a list of byte chunks. readAll takes the
 * record count from the first chunk, then calls readRecord repeatedly. Each call consumes one
 * record and advances the shared chunkIndex, data and pos cursor. A record whose characters, runs
 * or extended bytes cross a chunk end is stitched together from the following chunks.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;
import java.util.ArrayList;

class ChunkedRecordReader {

    /**
     * Current chunk; always chunks.get(chunkIndex) once reading starts.
     */
    byte[] data = null;
    private ArrayList chunks;
    int chunkIndex = 0;
    /**
     * Starts past the first chunk's 8-byte header, whose second int is the record count.
     */
    int pos = 8;
    private RenderContext2 context;

    ChunkedRecordReader(ArrayList chunks, RenderContext2 context) {
        this.chunks = chunks;
        this.context = context;
    }

    void readAll() {
        try {
            data = (byte[]) chunks.get(0);
            int count = ByteConverter2.toInt32(data, 4);
            RecordCollection4 records = context.records;
            for (int i = 0; i < count; i++) {
                DrawState2 state = readRecord();
                if (state == null) {
                    break;
                } else {
                    // Tags each record with its position in the sequence before handing it to
                    // records.remove.
                    state.style = i;
                    records.remove(state);
                }
            }
        } catch (Exception e) {
            // Any failure while reading, including index and cast errors, is reported as one
            // format error.
            throw new FormatException2(18, "Corrupted file.");
        }
    }

    /**
     * Repositions the cursor to an arbitrary chunk and offset, then reads a single record from
     * there.
     */
    DrawState2 readFrom(int index, byte[] chunk, int pos) {
        chunkIndex = index;
        data = chunk;
        this.pos = pos;
        return readRecord();
    }

    DrawState2 readRecord() {
        DrawState2 dk = null;
        String text = null;

        // A record that begins exactly at a chunk end starts at offset 0 of the next chunk;
        // running out of chunks ends reading with null.
        if (pos >= data.length) {
            chunkIndex++;
            pos = 0;
            if (chunkIndex >= chunks.size()) {
                return null;
            }
            data = (byte[]) chunks.get(chunkIndex);
        }

        int cch = ByteConverter2.toInt16(data, pos) & 0xFFFF;
        // The mask 13 keeps only bits 0, 2 and 3: bit 0 gives the character width, bit 3 flags run
        // data and bit 2 flags extended data.
        int grbit = data[pos + 2] & 0xFF & 13;
        boolean uni = (grbit & 1) == 0;
        int crun = 0;
        int cbExtRst = 0;

        pos += 3;

        if ((grbit & 8) != 0) {
            // The stored run count is scaled to bytes at four per run, so 3 runs means 12 bytes.
            crun = 4 * (ByteConverter2.toInt16(data, pos) & 0xFFFF);
            pos += 2;
        }
        if ((grbit & 4) != 0) {
            cbExtRst = ByteConverter2.toInt32(data, pos);
            pos += 4;
            // Rejects an extended length that is negative or larger than all bytes left in this
            // and later chunks, before any buffer is allocated.
            if (cbExtRst < 0 || cbExtRst > availableBytes()) {
                throw new FormatException2(18, "Corrupted file.");
            }
        }
        if (cch == 0) {
            dk = new DrawState2("", 0);
            // An empty string still skips its run and extended bytes by advancing pos without
            // reading them.
            pos = pos + cbExtRst + crun;
            return dk;
        }
        // Characters are collected as two bytes each whatever their stored width.
        byte[] bs = new byte[2 * cch];
        int p = 0;
        while (cch > 0) {
            int bytesOnPage = data.length - pos;
            // one byte per char: widen into the low byte
            if (uni) {
                // we have enough data
                if (bytesOnPage >= cch) {
                    for (int i = 0; i < cch; i++) {
                        bs[p + 2 * i] = data[pos + i];
                    }
                    pos += cch;
                    cch = 0;
                } else {
                    // take all data
                    for (int i = 0; i < bytesOnPage; i++) {
                        // Example: cch = 5 with 3 bytes left fills bs[0], bs[2] and bs[4], leaves
                        // cch = 2 and p = 6, then continues in the next chunk.
                        bs[p + 2 * i] = data[pos + i];
                    }

                    // get next chunk
                    cch -= bytesOnPage;
                    p += bytesOnPage * 2;
                    chunkIndex++;
                    if (chunkIndex >= chunks.size()) {
                        return null;
                    }

                    data = (byte[]) chunks.get(chunkIndex);

                    // Each continuation chunk opens with its own flag byte, so the character width
                    // can change mid-string; the characters resume at offset 1.
                    grbit = data[0] & 0xFF & 1;
                    uni = (grbit & 1) == 0;
                    pos = 1;
                }
            } else {
                // we have enough data
                if (bytesOnPage >= 2 * cch) {
                    System.arraycopy(data, pos, bs, p, 2 * cch);
                    pos += 2 * cch;
                    cch = 0;
                } else {
                    // take all data
                    System.arraycopy(data, pos, bs, p, bytesOnPage);

                    // get next chunk
                    cch -= bytesOnPage / 2;
                    p += bytesOnPage;

                    chunkIndex++;
                    data = (byte[]) chunks.get(chunkIndex);

                    grbit = data[0] & 0xFF & 1;
                    uni = (grbit & 1) == 0;
                    pos = 1;
                }
            }
        }

        // a single code unit with high byte 0xDB is taken as a raw char
        if (bs.length == 2 && (bs[1] & 0xFF) == 0xDB) {
            text = (char) (ByteConverter2.toInt16(bs, 0) & 0xFFFF) + "";
        } else {
            text = Encoding2.forUnicode().decode3(bs);
        }

        // Run bytes are read before extended bytes, so this order must match the record layout.
        if (crun != 0 || cbExtRst != 0) {
            byte[] bs1 = null;
            byte[] bs2 = null;
            // read run data
            if (crun > 0) {
                bs2 = new byte[crun];
                p = 0;

                while (crun > 0) {
                    int bytesOnPage = data.length - pos;
                    // we have enough data
                    if (bytesOnPage >= crun) {
                        System.arraycopy(data, pos, bs2, p, crun);
                        pos += crun;
                        crun = 0;
                    } else { // take all data
                        System.arraycopy(data, pos, bs2, p, bytesOnPage);

                        // get next chunk
                        crun -= bytesOnPage;
                        p += bytesOnPage;
                        chunkIndex++;
                        if (chunkIndex >= chunks.size()) {
                            return null;
                        }

                        data = (byte[]) chunks.get(chunkIndex);
                        // Run and extended continuations start at offset 0, with no flag byte.
                        pos = 0;
                    }
                }
            }
            // read extended data
            if (cbExtRst > 0) {
                bs1 = new byte[cbExtRst];
                p = 0;

                while (cbExtRst > 0) {
                    int bytesOnPage = data.length - pos;
                    // we have enough data
                    if (bytesOnPage >= cbExtRst) {
                        System.arraycopy(data, pos, bs1, p, cbExtRst);
                        pos += cbExtRst;
                        cbExtRst = 0;
                    } else { // take all data
                        System.arraycopy(data, pos, bs1, p, bytesOnPage);
                        // get next chunk
                        cbExtRst -= bytesOnPage;
                        p += bytesOnPage;
                        chunkIndex++;
                        data = (byte[]) chunks.get(chunkIndex);
                        pos = 0;
                    }
                }
            }
            // Extended data selects EmbeddedBlob, which also takes the run bytes or null; run data
            // alone selects RunData; otherwise a plain DrawState2 is built.
            if (bs1 != null) {
                dk = new EmbeddedBlob(text, bs2, bs1);
            } else {
                if (bs2 != null) {
                    dk = new RunData(text, bs2, 0);
                } else {
                    dk = new DrawState2(text, 0);
                }
            }
        } else {
            dk = new DrawState2(text, 0);
        }

        return dk;
    }

    /**
     * Counts the bytes left in the current chunk and all later chunks, as a long so large totals
     * do not overflow.
     */
    private long availableBytes() {
        long n = (long) data.length - pos;
        for (int i = chunkIndex + 1; i < chunks.size(); i++) {
            n += ((byte[]) chunks.get(i)).length;
        }
        return n;
    }
}
