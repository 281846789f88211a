/*
 * Loads the two lookup tables for one double-byte code page from resources in the "System.Text"
 * group. charToByteMap keeps the raw bytes, while byteToCharMap widens each 16-bit value into an
 * int. Every static instance below is built during class initialization, so the first use of the
 * class reads the resources for all listed code pages. The maps are public and filled once in the
 * constructor, and DoubleByteEncoding and LeadByteDecoder read them by index. When the loader
 * returns null for a resource, the matching field stays null.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.engine.shared.runtime.components.resources.archives.pak.ResourceLoader;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.libs.common.system.platform.io.SeekableStream;

// All CodePage-specific data is contained in this class.
// Each byte2char_[codepage].dat holds 16-bit Unicode values indexed by (leadByte << 8 | trailByte).
// Each char2byte_[codepage].dat holds two bytes per char: the lead byte (0 when single-byte)
// followed by the trail byte.

class CodePageTable{
    /**
     * Raw char2byte resource bytes. A char c reads slots c * 2 and c * 2 + 1, so covering every
     * char value up to 65535 takes 131072 bytes.
     */
    public byte[] charToByteMap;
    /**
     * One int per 16-bit word of the byte2char resource, each in 0..65535 as returned by
     * readUInt16.
     */
    public int[] byteToCharMap;
    /**
     * Shared, eagerly built instances; each one loads its resources inside the static initializer.
     */
    static final CodePageTable codePage932Table = new CodePageTable(932);
    static final CodePageTable codePage936Table = new CodePageTable(936);
    static final CodePageTable codePage949Table = new CodePageTable(949);
    static final CodePageTable codePage950Table = new CodePageTable(950);
    static final CodePageTable codePage1361Table = new CodePageTable(1361);
    static final CodePageTable codePage10001Table = new CodePageTable(10001);
    static final CodePageTable codePage10002Table = new CodePageTable(10002);
    static final CodePageTable codePage10003Table = new CodePageTable(10003);
    static final CodePageTable codePage10008Table = new CodePageTable(10008);
    static final CodePageTable codePage20000Table = new CodePageTable(20000);
    static final CodePageTable codePage20001Table = new CodePageTable(20001);
    static final CodePageTable codePage20002Table = new CodePageTable(20002);
    static final CodePageTable codePage20003Table = new CodePageTable(20003);
    static final CodePageTable codePage20004Table = new CodePageTable(20004);
    static final CodePageTable codePage20005Table = new CodePageTable(20005);
    static final CodePageTable codePage20261Table = new CodePageTable(20261);
    static final CodePageTable codePage20932Table = new CodePageTable(20932);
    static final CodePageTable codePage20936Table = new CodePageTable(20936);
    static final CodePageTable codePage20949Table = new CodePageTable(20949);
    static final CodePageTable codePage51949Table = new CodePageTable(51949);
    static final CodePageTable codePage50220Table = new CodePageTable(50220);
    static final CodePageTable codePage50225Table = new CodePageTable(50225);
    static final CodePageTable codePage50227Table = new CodePageTable(50227);
    static final CodePageTable codePage51932Table = new CodePageTable(51932);
    static final CodePageTable codePage51936Table = new CodePageTable(51936);
    static final CodePageTable codePage52936Table = new CodePageTable(52936);

    CodePageTable(int codePage) {
        // The code page number fills the {0} placeholder, so 932 gives the names char2byte_932.dat
        // and byte2char_932.dat.
        String char2ByteResourceName = StringHelper.format("char2byte_{0}.dat", codePage);
        String byte2CharResourceName = StringHelper.format("byte2char_{0}.dat", codePage);

        SeekableStream char2ByteStream = ResourceLoader.loadResource("System.Text", char2ByteResourceName);
        if (char2ByteStream != null) {
            // The stream length is narrowed to int and used as the array size, and the whole
            // resource is requested in a single read call.
            int resourceLength = (int)char2ByteStream.getLength();
            charToByteMap = new byte[resourceLength];
            BinaryReader br = new BinaryReader(char2ByteStream);
            br.read(charToByteMap, 0, resourceLength);
            br.close();
        }

        SeekableStream byte2CharStream = ResourceLoader.loadResource("System.Text", byte2CharResourceName);
        if (byte2CharStream != null) {
            int resourceLength = (int)byte2CharStream.getLength();
            // Each entry takes two bytes, so a 131072-byte resource yields 65536 entries; with an
            // odd length the last byte is never read.
            byteToCharMap = new int[resourceLength / 2];
            BinaryReader br = new BinaryReader(byte2CharStream);
            for (int i = 0; i < resourceLength / 2; i++) {
                byteToCharMap[i] = br.readUInt16();
            }
            br.close();
        }
    }
}
