/*
 * Loads the conversion tables for one numbered code page from two binary resources in the
 * "System.Text" resource group. The char-to-byte resource is copied as raw bytes, and the
 * byte-to-char resource is read as unsigned 16-bit values. Each static constant builds its table
 * once, during class initialization, and all users share the resulting arrays. Each field stays
 * null when its resource is not found.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.ported.platform.runtime.framework.bcl.extras.resources.ResourceLoader;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.ported.platform.runtime.framework.bcl.system.io.BinaryReader;
import com.belvovio.viewer.internal.ported.platform.runtime.framework.bcl.system.io.Stream;

class CodePageTable {
    /**
     * Holds one unsigned 16-bit value per slot, widened to int, so every entry lies in 0 to 65535.
     * DbcsDecoder indexes it by (lead << 8) | trail, or by the single byte alone.
     */
    public int[] byteToCharData;
    /**
     * Raw bytes of the char-to-byte resource, stored exactly as they appear in the resource with
     * no interpretation here.
     */
    public byte[] charToByteData;

    /**
     * The constants are created in declaration order when the class first initializes, so the
     * first access reads every listed resource pair.
     */
    static final CodePageTable SHIFT_JIS = new CodePageTable(932 /* Shift JIS */);
    static final CodePageTable GBK = new CodePageTable(936 /* GBK */);
    static final CodePageTable KOREAN = new CodePageTable(949 /* korean */);
    static final CodePageTable CODE_PAGE_950 = new CodePageTable(950 /* big5 */);
    static final CodePageTable CODE_PAGE_1361 = new CodePageTable(1361 /* Johab */);
    static final CodePageTable CODE_PAGE_10001 = new CodePageTable(10001 /* MacJapanese */);
    static final CodePageTable CODE_PAGE_10002 = new CodePageTable(10002 /* MacChineseTrad */);
    static final CodePageTable CODE_PAGE_10003 = new CodePageTable(10003 /* MacKorean */);
    static final CodePageTable CODE_PAGE_10008 = new CodePageTable(10008 /* MacChineseSimp */);
    static final CodePageTable CODE_PAGE_20000 = new CodePageTable(20000 /* Cns */);
    static final CodePageTable CODE_PAGE_20001 = new CodePageTable(20001 /* Tca */);
    static final CodePageTable CODE_PAGE_20002 = new CodePageTable(20002 /* Eten */);
    static final CodePageTable CODE_PAGE_20003 = new CodePageTable(20003 /* Ibm5550 */);
    static final CodePageTable CODE_PAGE_20004 = new CodePageTable(20004 /* Teleta */);
    static final CodePageTable CODE_PAGE_20005 = new CodePageTable(20005 /* Wang */);
    static final CodePageTable CODE_PAGE_20261 = new CodePageTable(20261);
    static final CodePageTable CODE_PAGE_20932 = new CodePageTable(20932 /* Jis0208 */);
    static final CodePageTable CODE_PAGE_20936 = new CodePageTable(20936 /* Cp20936 */);
    static final CodePageTable CODE_PAGE_20949 = new CodePageTable(20949 /* Cp20949 */);
    static final CodePageTable CODE_PAGE_51949 = new CodePageTable(51949 /* Euc-kr */);
    static final CodePageTable CODE_PAGE_50220 = new CodePageTable(50220);
    static final CodePageTable CODE_PAGE_50225 = new CodePageTable(50225 /* iso-2022-kr */);
    static final CodePageTable CODE_PAGE_50227 = new CodePageTable(50227);
    static final CodePageTable CODE_PAGE_51932 = new CodePageTable(51932 /* euc-jp */);
    static final CodePageTable CODE_PAGE_51936 = new CodePageTable(51936 /* EUC-CN */);
    static final CodePageTable CODE_PAGE_52936 = new CodePageTable(52936 /* hz-gb-2312 */);

    CodePageTable(int codePage) {
        // The code page number fills the {0} slot, so code page 932 looks for char2byte_932.dat
        // and byte2char_932.dat.
        String c2bName = StringHelper.format("char2byte_{0}.dat", codePage);
        String b2cName = StringHelper.format("byte2char_{0}.dat", codePage);

        Stream c2bStream = ResourceLoader.getResourceStream("System.Text", c2bName);
        if (c2bStream != null) {
            int size = (int) c2bStream.getLength();
            charToByteData = new byte[size];
            BinaryReader br = new BinaryReader(c2bStream);
            br.read(charToByteData, 0, size);
            br.close();
        }

        Stream b2cStream = ResourceLoader.getResourceStream("System.Text", b2cName);
        if (b2cStream != null) {
            int size = (int) b2cStream.getLength();
            // The resource holds two bytes per entry, so a 1000-byte resource yields 500 entries,
            // and an odd final byte is never read.
            byteToCharData = new int[size / 2];
            BinaryReader br = new BinaryReader(b2cStream);
            for (int i = 0; i < size / 2; ++i) {
                byteToCharData[i] = br.readUInt16();
            }
            br.close();
        }
    }
}
