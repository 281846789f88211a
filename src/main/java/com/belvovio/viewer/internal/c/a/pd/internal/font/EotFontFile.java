/*
 * Reads an EOT container from a stream or a file path. The header is parsed first, then, for
 * version 2.2, a block whose size is the header's checkSumAdjustment, and then the font data whose
 * size is fontDataSize. Every size is checked against the header's total EOT size before it is
 * read. write emits only the font data and no header. It XORs the data when flag 0x10000000 is
 * set, then passes it through TrueTypeFontBuilder2 over an MtxFont when flag 0x4 is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;

class EotFontFile {
    public EotHeader header;
    public byte[] rootStringData;

    public byte[] fontData;

    /**
     * The caller keeps ownership of the stream, and this constructor does not dispose it.
     */
    public EotFontFile(Stream input) {
        if (input == null) {
            throw new ArgumentNullException("Input stream can not be null", "input");
        }
        header = new EotHeader();
        read(input);
    }

    /**
     * The file stream is disposed in finally, so it is closed even when header parsing throws.
     */
    public EotFontFile(String inputPath) {
        if (inputPath == null) {
            throw new ArgumentNullException("Input path can not be empty", "inputPath");
        }
        FileStream2 input = File2.openRead(inputPath);
        try {
            header = new EotHeader();
            read(input);
        } finally {
            if (input != null) {
                input.dispose();
            }
        }
    }

    public void write(Stream output) {
        if (output == null) {
            throw new ArgumentNullException("Output stream can not be null", "output");
        }

        // Working on a copy keeps fontData unchanged in memory, so repeated writes give the same
        // output.
        byte[] xoredFontData = new byte[fontData.length];
        ArrayHelper.copy(
                ArrayUtil.wrap(fontData), 0,
                ArrayUtil.wrap(xoredFontData), 0,
                fontData.length); // copy font data to xor it if needed

        // The XOR step runs before the compression step, so compression sees the XORed bytes.
        if ((header.getFlags() & 0x10000000) == 0x10000000) { // font data is XOR-encrypted
            applyXor(xoredFontData);
        }
        if ((header.getFlags() & 0x4) == 0x4) { // font data is compressed
            xoredFontData = compressData(xoredFontData);
        }
        output.write(xoredFontData, 0, xoredFontData.length);
    }

    public void write(String outputPath) {
        if (outputPath == null) {
            throw new ArgumentNullException("Output path can not be empty", "outputPath");
        }
        FileStream2 output = File2.create(outputPath);
        try {
            write(output);
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }


    private void read(Stream input) {
        BinaryReader reader = new BinaryReader(input);
        header.read(reader);

        // The two sizes are taken as unsigned 32-bit values before the range check.
        if ((header.getVersion().major & 0xffff) == 2 && (header.getVersion().minor & 0xffff) == 2) { // RootString available
            rootStringData = reader.readBytes(toDataSize(header.getCheckSumAdjustment() & 0xffffffffL));
        }
        fontData = reader.readBytes(toDataSize(header.getFontDataSize() & 0xffffffffL));
    }

    /**
     * Rejects negative sizes, sizes above Integer.MAX_VALUE and sizes larger than the whole EOT
     * size. For example, a size of 0x1000 with an eotSize of 0x800 throws before any bytes are
     * read.
     */
    private int toDataSize(long size) {
        long total = header.getEotSize() & 0xffffffffL;
        if (size < 0 || size > Integer.MAX_VALUE || size > total) {
            throw new InvalidOperationException("Data size exceeds EOT file size. Maybe file is corrupted");
        }
        return (int) size;
    }

    private void applyXor(byte[] array) {
        // Each byte is XORed with the same value 0x50, so applying the pass twice restores the
        // original bytes.
        int index = 0x50;
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) ((array[i] & 0xff) ^ index);
        }
    }

    private byte[] compressData(byte[] uncompressedData) {
        TrueTypeFontBuilder2 mtxBuilder = new TrueTypeFontBuilder2(new MtxFont(uncompressedData));
        return mtxBuilder.build();
    }
}
