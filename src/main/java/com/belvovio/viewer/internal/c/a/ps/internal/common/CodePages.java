package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.core.lib.ps.internal.collections.ObjectMap;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.core.lib.ps.internal.types.TypeHelper;

/**
 * Class containing selected Windows CodePage identifiers and their names.
 *
 */
public final class CodePages
{
    /**
     * Identifier for the IBM437 code page.
     */
    public static final int CP437 = 437;
    /**
     * Identifier for the 850 code page.
     */
    public static final int CP850 = 850;
    /**
     * Identifier for the Unicode Little-Endian 16 encoding.
     */
    public static final int UTF16LE = 1200;
    /**
     * Identifier for the Unicode Big-Endian 16 encoding.
     */
    public static final int UTF16BE = 1201;
    /**
     * Identifier for the 1252 code page.
     */
    public static final int CP1252 = 1252;
    /**
     * Identifier for the Macintosh Roman code page.
     */
    public static final int MACINTOSH = 10000;
    /**
     * Identifier for the Unicode Little-Endian 32 encoding.
     */
    public static final int UTF32LE = 12000;
    /**
     * Identifier for the Unicode Big-Endian 32 encoding.
     */
    public static final int UTF32BE = 12001;
    /**
     * Identifier for the UTF7 encoding.
     */
    public static final int UTF7 = 65000;
    /**
     * Identifier for the UTF8 encoding.
     */
    public static final int UTF8 = 65001;

    public static final int ENCODING_ID_MARKER = 2;

    private static final ObjectMap codePageMap;
    private static final byte[] UTF7_SIGNATURE = new byte[]{0x2b, 0x2f, 0x76, 0x38, 0x2d};
    private static final byte[] UTF8_BOM = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] UTF16LE_BOM = new byte[]{(byte) 0xFF, (byte) 0xFE};
    private static final byte[] UTF16BE_BOM = new byte[]{(byte) 0xFE, (byte) 0xFF};
    /**
     * This order must match ENCODINGS index for index, since a match at i returns ENCODINGS[i].
     */
    private static final byte[][] BOM_TABLE =
            {UTF8_BOM, UTF7_SIGNATURE, UTF16LE_BOM, UTF16BE_BOM};
    private static final EncodingBase[] ENCODINGS = new EncodingBase[]{
            EncodingBase.getUtf8(),
            EncodingBase.getUtf7(),
            EncodingBase.getUnicode(),
            EncodingBase.getBigEndianUnicode()};

    static
    {
        codePageMap = new ObjectMap();
        codePageMap.put(0, 1252);
        codePageMap.put(1, 1252);
        codePageMap.put(77, 10000);
        codePageMap.put(78, 10001);
        codePageMap.put(79, 10003);
        codePageMap.put(80, 10008);
        codePageMap.put(81, 10002);
        codePageMap.put(83, 10005);
        codePageMap.put(84, 10004);
        codePageMap.put(85, 10006);
        codePageMap.put(86, 10081);
        codePageMap.put(87, 10021);
        codePageMap.put(88, 10029);
        codePageMap.put(89, 10007);
        codePageMap.put(128, 932);
        codePageMap.put(129, 949);
        codePageMap.put(130, 1361);
        codePageMap.put(134, 936);
        codePageMap.put(136, 950);
        codePageMap.put(161, 1253);
        codePageMap.put(162, 1254);
        codePageMap.put(163, 1258);
        codePageMap.put(177, 1255);
        codePageMap.put(178, 1256);
        codePageMap.put(186, 1257);
        codePageMap.put(204, 1251);
        codePageMap.put(222, 874);
        codePageMap.put(238, 1250);
        codePageMap.put(254, 437);
        codePageMap.put(255, 850);
    }

    /**
     * Maps windows code page id to codepage identifier.
     *
     * @param codePageId    is the windows code page identifier.
     * @param defaultFontId it returned if codePageId is not found in the map.
     * @return the CodePage identifier.
     */
    public static int getCodePage(int codePageId, int defaultFontId)
    {
        Object result = codePageMap.get(codePageId);
        // Any key not listed in the map returns defaultFontId unchanged.
        return result != null ? TypeHelper.convert(result, int.class) : defaultFontId;
    }

    /**
     * Detect text encoding.
     *
     * @param data           to detect encoding.
     * @param dataLength     the length of available data in the buffer.
     * @param consumedLength is set to the consumed length actually where
     *                       available.
     * @return the detected encoding; or Null if no encoding discovered.
     */
    public static EncodingBase detectEncoding(byte[] data, int dataLength, int[] consumedLength)
    {
        EncodingBase encoding = null;
        // consumedLength must have at least one element. It stays 0 when no signature matches.
        consumedLength[0] = 0;

        // Only the first matching signature is used, because the loop stops once encoding is set.
        for (int i = 0; i < BOM_TABLE.length && encoding == null; ++i)
        {
            byte[] signature = BOM_TABLE[i];
            int signatureLength = signature.length;
            // A signature longer than dataLength is skipped rather than partly compared.
            if (signatureLength <= dataLength)
            {
                boolean isMatch = true;
                for (int j = 0; j < signatureLength; ++j)
                {
                    // Only the start of data is compared, so a signature later in the buffer is
                    // not found.
                    if ((signature[j] & 0xFF) != ((data[j]) & 0xFF))
                    {
                        isMatch = false;
                        break;
                    }
                }

                if (isMatch)
                {
                    encoding = ENCODINGS[i];
                    consumedLength[0] = signatureLength;
                }
            }
        }

        return encoding;
    }

    /**
     * Returns encoded UTF7 signature.
     */
    public static byte[] getUtf7Signature()
    {
        // This returns the shared array itself, so writing to it would change later detection.
        return UTF7_SIGNATURE;
    }

    private CodePages()
    {
    }
}
