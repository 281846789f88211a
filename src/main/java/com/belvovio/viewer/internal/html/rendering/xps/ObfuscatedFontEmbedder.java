package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;

public class ObfuscatedFontEmbedder
{

    /**
     * Creates an obfuscated font part using data from the specified font object.
     *
     * @param font     The font object with the font tables.
     * @param partName The part name of the font that will be used to compute the obfuscation key.
     * @return The created obfuscated font part.
     */
    public static PackagePart createObfuscatedFont(CharMapper font, String partName, boolean optimizeSize)
    {
        MemoryStream2 fontStream = new MemoryStream2();
        byte[] fontData;

        try
        {
            // Write the font to a memory stream
            font.writeWithOptions(fontStream, true, !optimizeSize);
            fontData = Utils.toByteArray(fontStream);
        }
        finally
        {
            if (fontStream != null)
            {
                fontStream.dispose();
            }
        }

        // Create a new output part with the obfuscated content
        return createFontPart(fontData, partName);
    }

    private static PackagePart createFontPart(byte[] fontData, String partName)
    {
        // Obfuscate the first 32 bytes of the font data
        fontData = obfuscate(fontData, partName);

        // Write the obfuscated data into a new font part
        PackagePart part = new PackagePart(partName, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(fontData, 0, fontData.length);
        return part;
    }

    /**
     * XORs bytes 0-31 in place and returns the same array. It needs at least 32 bytes of data and
     * a non-empty key. XOR is its own inverse, so running it again restores the data.
     */
    private static byte[] obfuscate(byte[] fontData, String partName)
    {
        // Create an obfuscation key from the part name
        byte[] key = deriveKey(partName);

        // Use this key to obfuscate the first 32 bytes of the font data
        for (int n = 0; n < 32; n++)
        {
            // The key is read from its last byte backwards and wraps around. With a 16-byte key, n
            // = 0 uses index 15, n = 15 uses index 0, and n = 16 uses index 15 again.
            int kIndex = key.length - (n % key.length) - 1;
            // & binds tighter than ^, so both operands are masked to 0..255 before the XOR.
            fontData[n] = (byte) (fontData[n] & 0xFF ^ key[kIndex] & 0xFF);
        }

        return fontData;
    }

    /**
     * Derives the obfuscation key from the part name.
     */
    private static byte[] deriveKey(String partName)
    {
        String name = PathUtils2.getFileNameWithoutExtension(partName);

        byte[] keyData = Utils.toBytes(new ByteSource(name));
        return keyData;
    }
}
