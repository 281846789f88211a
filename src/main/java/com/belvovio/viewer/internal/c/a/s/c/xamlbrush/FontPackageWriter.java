/*
 * Saves a font into a package part whose first 32 bytes are masked with a key derived from the
 * part name. writeFontPackage gets the raw bytes: it saves the font into a temporary BufferStream,
 * or, when a CFF font exists, reads the font file stream of the first font reached through
 * getGpos. buildPackage then masks the bytes and writes them into a new part named str.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.font3.LayoutTables;
import com.belvovio.viewer.internal.c.a.s.c.font3.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.s.c.packaging.PackagePart;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class FontPackageWriter {

    public static PackagePart writeFontPackage(LayoutTables font, String str) {
        byte[] buffer;
        com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream memoryStream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
        try {
            // The cast needs font to be a TrueTypeFont at run time; any other LayoutTables type
            // fails here.
            if (((TrueTypeFont) font).getCffFont() == null) {
                font.save(memoryStream);
                buffer = PdfStrings.readAllBytes(memoryStream);
            } else {
                buffer = PdfStrings.readAllBytes(font.getGpos().getSource().getFonts()[0].getFontFile().getStream());
            }
        } finally {
            // Runs in finally, so the temporary stream is disposed even when save or readAllBytes
            // throws.
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
        return buildPackage(buffer, str);
    }

    private static PackagePart buildPackage(byte[] buffer, String str) {
        byte[] data = applyKeyMask(buffer, str);
        PackagePart result = new PackagePart(str, "application/vnd.ms-package.obfuscated-opentype");
        result.getStream().write(data, 0, data.length);
        return result;
    }

    // XORs the first 32 bytes with the key bytes taken in reverse order.
    private static byte[] applyKeyMask(byte[] buffer, String str) {
        // The key depends only on the base name of str. The buffer must hold at least 32 bytes,
        // and the key must not be empty.
        byte[] keyBytes = deriveKeyBytes(str);
        for (int i = 0; i < 32; i++) {
            // The index walks the key backwards and wraps: with a 16-byte key, i = 0 uses index
            // 15, i = 15 uses 0 and i = 16 uses 15 again.
            int keyIndex = (keyBytes.length - (i % keyBytes.length)) - 1;
            buffer[i] = (byte) (((buffer[i] & 255) ^ (keyBytes[keyIndex] & 255)) & 255);
        }
        // The mask is applied in place, so the caller's array is changed as well as returned.
        return buffer;
    }

    private static byte[] deriveKeyBytes(String str) {
        String clean = PathUtils2.getBaseName(str);
        StyleGuid guid = new StyleGuid(clean);
        return PdfStrings.toBytes(guid);
    }
}
