/*
 * Builds a package part that holds an embedded font. embedFont writes a subset of the CharacterMap
 * into memory. createPart XORs the first 32 bytes of that data with key bytes taken from the part
 * name's file name. It then stores the result under that name with a fixed content type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class FontEmbedder {
    public static PackagePart embedFont(CharacterMap characterMap, String partName, boolean fullSubset) {
        byte[] packageData = null;
        MemoryStream2 stream = new MemoryStream2();

        try {
            characterMap.writeSubset(stream, true, !fullSubset);
            // The bytes are read before the finally block disposes the stream.
            packageData = TextUtils.toByteArray(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        return createPart(packageData, partName);
    }

    private static PackagePart createPart(byte[] data, String path) {
        byte[] obfuscatedData = obfuscate(data, path);
        PackagePart part = new PackagePart(path, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(obfuscatedData, 0, obfuscatedData.length);
        return part;
    }

    /**
     * Changes data in place and returns the same array, so the caller's array changes too; data
     * needs at least 32 bytes.
     */
    private static byte[] obfuscate(byte[] data, String guid) {
        byte[] key = guidToBytes(guid);

        final int toObfuscate = 32;
        for (int i = 0; i < toObfuscate; ++i) {
            // Walks the key backwards and wraps: with a 16-byte key, i = 0 uses key[15], i = 15
            // uses key[0] and i = 16 uses key[15] again.
            int j = key.length - (i % key.length) - 1;
            data[i] = (byte) (data[i] ^ key[j]);
        }

        return data;
    }

    private static byte[] guidToBytes(String key) {
        // The key is only the path's file name without its extension, converted to bytes by
        // ByteSource and TextUtils.toBytes.
        String idPart = PathUtils2.getFileNameWithoutExtension(key);
        ByteSource guid = new ByteSource(idPart);
        return TextUtils.toBytes(guid);
    }
}
