/*
 * Loads an embedded font from an OutputSink and writes out its font bytes in usable form. The
 * constructor reads the header, an optional extra block and the font bytes in one pass. writeTo
 * then works on a copy, undoing the XOR step and the compressed encoding as header flag bits
 * require.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayBoxing;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class EotFile {
    public EotHeader header;
    public byte[] compressedData;
    public byte[] fontData;

    public EotFile(OutputSink input) {
        if (input == null) throw new ArgumentNullException2("Input stream can not be null", "input");

        header = new EotHeader();
        parse(input);
    }

    public final void writeTo(OutputSink output) {
        if (output == null) throw new ArgumentNullException2("Output stream can not be null", "output");

        // A copy is used because xorDecrypt changes its array in place, so fontData stays as read
        // and writeTo can run more than once.
        byte[] localBuffer = new byte[fontData.length];
        ArrayCopier.copy(ArrayBoxing.box(fontData), 0, ArrayBoxing.box(localBuffer), 0, fontData.length);
        // XOR is undone before decompression, so data that is both XORed and compressed is
        // unmasked first.
        if ((header.getFlags() & 0x10000000) == 0x10000000) {
            xorDecrypt(localBuffer);
        }
        if ((header.getFlags() & 4) == 4) {
            localBuffer = decompressFont(localBuffer);
        }

        output.write(localBuffer, 0, localBuffer.length);
    }

    private void parse(OutputSink input) {
        InputStreamReader2 reader = new InputStreamReader2(input);
        header.readFrom(reader);
        if ((header.getVersion().majorVersion&0xffff) == 2 && (header.getVersion().minorVersion&0xffff) == 2) {
            // Only a version 2.2 header has this block, and its byte count comes from the root
            // string offset field.
            compressedData = reader.readBytes((int) header.getRootStringOffset());
        }

        fontData = reader.readBytes((int) header.getFontDataSize());
    }

    // obfuscated font data is XORed byte by byte with 0x50
    private static void xorDecrypt(byte[] loadedFont) {
        // Byte 0x41 becomes 0x11, and applying the step twice gives back the input.
        for (int i = 0; i < loadedFont.length; i += 1) loadedFont[i] = (byte) ((byte) (loadedFont[i]&0xff) ^ 0x50);
    }

    private static byte[] decompressFont(byte[] loadedFont) {
        MtxFont mtx = new MtxFont(loadedFont);
        TrueTypeRebuilder ttf = new TrueTypeRebuilder(mtx);
        byte[] resultTtf = ttf.rebuildFont();
        return resultTtf;
    }
}
