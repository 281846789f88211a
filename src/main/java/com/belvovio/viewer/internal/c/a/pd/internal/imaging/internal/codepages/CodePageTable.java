/*
 * Loads, for each supported code page number, two conversion tables from resources in the
 * "System.Text" group: char2byte_N.dat read as raw bytes and byte2char_N.dat read as unsigned
 * 16-bit values. Every static instance is built when the class is initialised, and the decoders
 * and encodings in this package then read the public arrays directly. charToBytes is indexed by
 * char times two, and byteToChar by a lead and trail byte joined as (lead << 8) | trail. If a
 * resource is not found, the matching array stays null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.StreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Holds the encoder/decoder tables of a code page
 */
class CodePageTable {
    /**
     * Two bytes per char code: at c*2 the first byte, which is zero when the char maps to a single
     * byte, and at c*2+1 the last byte. It stays null when the char2byte resource is not found.
     */
    public byte[] charToBytes;
    /**
     * Indexed by (lead << 8) | trail for two-byte codes, or by the byte value alone for single
     * bytes; each entry holds an unsigned 16-bit char value read from the resource.
     */
    public int[] byteToChar;

    // Supported code pages
    static final CodePageTable shiftJis932 = new CodePageTable(932);
    /**
     * Static initialisers run in order when the class is first used, so touching any one of these
     * tables loads all of them.
     */
    static final CodePageTable gbk936 = new CodePageTable(936);
    static final CodePageTable uhc949 = new CodePageTable(949);
    static final CodePageTable big5950 = new CodePageTable(950);
    static final CodePageTable johab1361 = new CodePageTable(1361);
    static final CodePageTable macJapanese10001 = new CodePageTable(10001);
    static final CodePageTable macChineseTraditional10002 = new CodePageTable(10002);
    static final CodePageTable macKorean10003 = new CodePageTable(10003);
    static final CodePageTable macChineseSimplified10008 = new CodePageTable(10008);
    static final CodePageTable cns11643_20000 = new CodePageTable(20000);
    static final CodePageTable tca20001 = new CodePageTable(20001);
    static final CodePageTable eten20002 = new CodePageTable(20002);
    static final CodePageTable ibm5550_20003 = new CodePageTable(20003);
    static final CodePageTable teleText20004 = new CodePageTable(20004);
    static final CodePageTable wang20005 = new CodePageTable(20005);
    static final CodePageTable t61_20261 = new CodePageTable(20261);
    static final CodePageTable jisAutoDetect20932 = new CodePageTable(20932);
    static final CodePageTable gb2312_20936 = new CodePageTable(20936);
    static final CodePageTable ksc5601_20949 = new CodePageTable(20949);
    static final CodePageTable eucKr51949 = new CodePageTable(51949);
    static final CodePageTable iso2022Jp50220 = new CodePageTable(50220);
    static final CodePageTable iso2022Kr50225 = new CodePageTable(50225);
    static final CodePageTable iso2022Cn50227 = new CodePageTable(50227);
    static final CodePageTable eucJp51932 = new CodePageTable(51932);
    static final CodePageTable eucCn51936 = new CodePageTable(51936);
    static final CodePageTable hzGb2312_52936 = new CodePageTable(52936);

    CodePageTable(int codePage) {
        // {0} is filled from codePage, so code page 932 looks for char2byte_932.dat and
        // byte2char_932.dat.
        String charFileName = StringUtils.format("char2byte_{0}.dat", new Object[]{codePage});
        String byteFileName = StringUtils.format("byte2char_{0}.dat", new Object[]{codePage});
        Stream2 charStream = StreamProvider.openStream("System.Text", charFileName);
        if (charStream != null) {
            // The whole stream length is cast to int and read in one call, so the array size
            // equals the resource size.
            int length = (int) charStream.getLength();
            this.charToBytes = new byte[length];
            BinaryReader reader = new BinaryReader(charStream);
            reader.read(this.charToBytes, 0, length);
            reader.close();
        }

        Stream2 byteStream = StreamProvider.openStream("System.Text", byteFileName);
        if (byteStream != null) {
            int length = (int) byteStream.getLength();
            // Each entry takes two bytes, so a 4-byte resource yields 2 entries and an odd last
            // byte is not read.
            byteToChar = new int[length / 2];
            BinaryReader reader = new BinaryReader(byteStream);
            for (int i = 0; i < length / 2; i++) {
                // readUInt16 is stored as an int, so values up to 0xFFFF keep their value when
                // later cast to char.
                byteToChar[i] = reader.readUInt16();
            }
            reader.close();
        }
    }
}
