/*
 * Reads a font package from an AsyncStream when constructed and later writes out its font data.
 * The constructor parses an EotHeader first, because the sizes of the blocks that follow come from
 * it. It then reads an extra block, for header version 2.2 only, followed by the font data block.
 * write works on a copy of the font data: it XORs the copy with 0x50 when flag bit 0x10000000 is
 * set, then rebuilds it through MtxFontParser and TrueTypeFontRebuilder when flag bit 4 is set,
 * and writes the result.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

import java.io.ByteArrayOutputStream;

public class StreamPayload {
    private EotHeader info;
    private byte[] primaryData;
    private byte[] secondaryData;

    public final EotHeader getInfo() {
        return info;
    }

    private void setInfo(EotHeader value) {
        info = value;
    }

    private void setPrimaryData(byte[] value) {
        primaryData = value;
    }

    public final byte[] getSecondaryData() {
        return secondaryData;
    }

    private void setSecondaryData(byte[] value) {
        secondaryData = value;
    }

    /**
     StreamPayload constructor
     
     @param input Input data stream
     */
    public StreamPayload(AsyncStream input) {
        if (input == null) {
            throw new ArgumentNullException3("Input stream can not be null", "input");
        }

        setInfo(new EotHeader());
        readData(input);
    }

    /**
     Write data to the output stream
     
     @param output Output data stream
     */
    public final void write(AsyncStream output) {
        if (output == null) {
            throw new ArgumentNullException3("Output stream can not be null", "output");
        }

        // Working on a copy keeps the stored bytes untouched by the in-place XOR, so repeated
        // write calls produce the same output.
        byte[] data = new byte[getSecondaryData().length];
        System.arraycopy(getSecondaryData(), 0, data, 0, getSecondaryData().length);

        // The XOR step must come before inflate, because the parser has to see the unmasked bytes.
        if ((getInfo().getFlags() & 0x10000000) == 0x10000000) {
            applyXorMask(data);
        }
        if ((getInfo().getFlags() & 4) == 4) {
            data = inflate(data);
        }

        output.write(data, 0, data.length);
    }

    private void readData(AsyncStream input) {
        BinaryReader reader = new BinaryReader(input);

        getInfo().read(reader);
        // Major and minor are masked to 16 bits so they compare as unsigned values; only version
        // 2.2 has the extra block, and it lies before the font data in the stream.
        if (((getInfo().getVersion().getMajor()) & 0xFFFF) == 2 && ((getInfo().getVersion().getMinor()) & 0xFFFF) == 2) {
            setPrimaryData(readBlock(reader, getInfo().getEudcFontSize()));
        }

        setSecondaryData(readBlock(reader, getInfo().getFontDataSize()));
    }

    /**
     * Sizes below zero or above Integer.MAX_VALUE raise FontException3. The block is read in
     * chunks of at most 65536 bytes, so a size of 150000 reads 65536, 65536 and 18928 bytes. A
     * null or empty chunk ends the loop early and returns a shorter array.
     */
    private static byte[] readBlock(BinaryReader reader, long size) {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new FontException3("Invalid font data size");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long remaining = size;
        while (remaining > 0) {
            byte[] chunk = reader.readBytes((int) Math.min(remaining, 65536L));
            if (chunk == null || chunk.length == 0) {
                break;
            }
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    private static void applyXorMask(byte[] data) {
        final int xorKey = 0x50;

        for (int i = 0; i < data.length; i++) {
            // Because & binds tighter than ^, this computes (b & 0xFF) ^ 0x50, and the byte cast
            // keeps the low 8 bits; applying the mask twice restores the data.
            data[i] = (byte)((int)(data[i]) & 0xFF ^ xorKey);
        }
    }

    private static byte[] inflate(byte[] data) {
        MtxFontParser parser = new MtxFontParser(data);
        TrueTypeFontRebuilder rebuilder = new TrueTypeFontRebuilder(parser);
        return rebuilder.rebuildFont();
    }
}
