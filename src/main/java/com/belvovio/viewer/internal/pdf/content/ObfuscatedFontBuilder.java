/*
 * Builds a document part holding a font whose first bytes are XOR-masked with a key derived from
 * the part's URI. buildPart has the mapper write the glyph data into an in-memory stream and reads
 * it back as one byte array. createPart then masks those bytes and writes them into a new
 * DocumentPart with the masked-OpenType content type. The same URI both names the part and
 * supplies the key.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.ColorInfo;
import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.io.ByteStream;
import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.io.PathSeparators;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.StreamUtils;

public class ObfuscatedFontBuilder {
    private static final int OBFUSCATION_BLOCK_SIZE = 32;

    public static DocumentPart buildPart(GlyphMapper mapper, String fontUri) throws Exception {
        byte[] fontData;
        var stream = new ByteStream();

        try {
            // The glyph data goes into a stream first so the whole font exists as one byte array
            // before any bytes are masked.
            mapper.populateGlyphs(stream, true, false);

            fontData = StreamUtils.readAndClose(stream, false);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return createPart(fontData, fontUri);
    }

    private static DocumentPart createPart(byte[] fontData, String fontUri) throws Exception {
        // The first 32 bytes of the font data are XORed with the 16 key bytes,
        // taken from the end of the key towards its start and wrapping around.

        byte[] obfuscatedData = obfuscateData(fontData, fontUri);

        // Create the embedded part.
        var fontPart = new DocumentPart(fontUri, "application/vnd.ms-package.obfuscated-opentype");
        fontPart.getContentStream().write(obfuscatedData, 0, obfuscatedData.length);

        return fontPart;
    }

    private static byte[] obfuscateData(byte[] fontData, String fontUri) throws Exception {
        // Get obfuscation key.
        byte[] key = deriveKey(fontUri);
        var mib = OBFUSCATION_BLOCK_SIZE;

        for (int mibIndex = 0; mibIndex < mib; mibIndex++) {
            // With the 16-byte key, mibIndex 0 gives keyIndex 15, 15 gives 0, and 16 gives 15
            // again. fontData is changed in place and must hold at least 32 bytes.
            int keyIndex = key.length - (mibIndex % key.length) - 1;
            fontData[mibIndex] = (byte) (fontData[mibIndex] ^ key[keyIndex]);
        }

        return fontData;
    }

    private static byte[] deriveKey(String fontUri) throws Exception {
        var normalizedUri = PathSeparators.normalize(fontUri);
        var colorInfo = new ColorInfo(normalizedUri);
        var hexKey = colorInfo.getEntry("N");
        // Each key byte is parsed from a pair of hex digits.
        var key = new byte[16];
        // The entry must have at least 32 hex digits; byte i comes from digits 2i and 2i+1, so an
        // entry starting "0A1B" yields key[0] = 0x0A and key[1] = 0x1B.
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) HexUtils.parseHexByte(hexKey.substring(i * 2, (i * 2) + 2));
        }
        return key;
    }
}
