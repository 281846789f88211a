/*
 * Maps each of the 256 byte values to one character through a fixed static table and back, as a
 * concrete SingleByteEncoding whose base class does argument checks and loops while this class
 * supplies decodeByte and encodeChar. Both static maps are filled once in the static initializer:
 * byteToChar from the literal entries, then charToByte by inverting it. Decoding is a single
 * lookup. Encoding first tries the inverted map, then a switch that sends fullwidth and a few
 * other characters to the bytes of their ordinary counterparts, and finally falls back to 0x6F,
 * which decodes to 0x3F.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every instance shares the two static maps, so the constructor only
 * fixes the code page number.
 */
public class Cp875Encoding extends SingleByteEncoding {

    /**
     * Keyed by unsigned byte value 0x00 to 0xFF and valued by UTF-16 code unit; every key in that
     * range is present, which is what lets decodeByte call get without a null check.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, built from it at the end of the static block; it holds one entry per
     * distinct character, so it has fewer than 256 entries because seven bytes share the value
     * 0x3F.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Entries run in key order with no gaps, one per byte value; changing a value here changes
        // both the decoding of that byte and, through the inversion below, the encoding of that
        // character.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        // The low range is not an identity mapping: 0x00 to 0x03 map to themselves, but 0x04
        // decodes to 0x9C and 0x05 to 0x09.
        byteToChar.put(0x04, 0x009C);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007F);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008D);
        byteToChar.put(0x0A, 0x008E);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009D);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008F);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000A);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001B);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008A);
        byteToChar.put(0x2B, 0x008B);
        byteToChar.put(0x2C, 0x008C);
        byteToChar.put(0x2D, 0x0005);
        byteToChar.put(0x2E, 0x0006);
        byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3A, 0x009A);
        byteToChar.put(0x3B, 0x009B);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009E);
        byteToChar.put(0x3F, 0x001A);
        // From here printable characters start in several non-contiguous runs: 0x40 decodes to
        // 0x20, and for example 0xC1 to 0xC9 decode to 0x41 to 0x49.
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x0391);
        byteToChar.put(0x42, 0x0392);
        byteToChar.put(0x43, 0x0393);
        byteToChar.put(0x44, 0x0394);
        byteToChar.put(0x45, 0x0395);
        byteToChar.put(0x46, 0x0396);
        byteToChar.put(0x47, 0x0397);
        byteToChar.put(0x48, 0x0398);
        byteToChar.put(0x49, 0x0399);
        byteToChar.put(0x4A, 0x005B);
        byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002B);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x039A);
        byteToChar.put(0x52, 0x039B);
        byteToChar.put(0x53, 0x039C);
        byteToChar.put(0x54, 0x039D);
        byteToChar.put(0x55, 0x039E);
        byteToChar.put(0x56, 0x039F);
        byteToChar.put(0x57, 0x03A0);
        byteToChar.put(0x58, 0x03A1);
        byteToChar.put(0x59, 0x03A3);
        byteToChar.put(0x5A, 0x005D);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003B);
        byteToChar.put(0x5F, 0x005E);
        byteToChar.put(0x60, 0x002D);
        byteToChar.put(0x61, 0x002F);
        byteToChar.put(0x62, 0x03A4);
        byteToChar.put(0x63, 0x03A5);
        byteToChar.put(0x64, 0x03A6);
        byteToChar.put(0x65, 0x03A7);
        byteToChar.put(0x66, 0x03A8);
        byteToChar.put(0x67, 0x03A9);
        byteToChar.put(0x68, 0x03AA);
        byteToChar.put(0x69, 0x03AB);
        byteToChar.put(0x6A, 0x007C);
        byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005F);
        byteToChar.put(0x6E, 0x003E);
        byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0x00A8);
        byteToChar.put(0x71, 0x0386);
        byteToChar.put(0x72, 0x0388);
        byteToChar.put(0x73, 0x0389);
        byteToChar.put(0x74, 0x00A0);
        byteToChar.put(0x75, 0x038A);
        byteToChar.put(0x76, 0x038C);
        byteToChar.put(0x77, 0x038E);
        byteToChar.put(0x78, 0x038F);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7A, 0x003A);
        byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x0040);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003D);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x0385);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x03B1);
        byteToChar.put(0x8B, 0x03B2);
        byteToChar.put(0x8C, 0x03B3);
        byteToChar.put(0x8D, 0x03B4);
        byteToChar.put(0x8E, 0x03B5);
        byteToChar.put(0x8F, 0x03B6);
        byteToChar.put(0x90, 0x00B0);
        byteToChar.put(0x91, 0x006A);
        byteToChar.put(0x92, 0x006B);
        byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D);
        byteToChar.put(0x95, 0x006E);
        byteToChar.put(0x96, 0x006F);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x03B7);
        byteToChar.put(0x9B, 0x03B8);
        byteToChar.put(0x9C, 0x03B9);
        byteToChar.put(0x9D, 0x03BA);
        byteToChar.put(0x9E, 0x03BB);
        byteToChar.put(0x9F, 0x03BC);
        byteToChar.put(0xA0, 0x00B4);
        byteToChar.put(0xA1, 0x007E);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007A);
        byteToChar.put(0xAA, 0x03BD);
        byteToChar.put(0xAB, 0x03BE);
        byteToChar.put(0xAC, 0x03BF);
        byteToChar.put(0xAD, 0x03C0);
        byteToChar.put(0xAE, 0x03C1);
        byteToChar.put(0xAF, 0x03C3);
        byteToChar.put(0xB0, 0x00A3);
        byteToChar.put(0xB1, 0x03AC);
        byteToChar.put(0xB2, 0x03AD);
        byteToChar.put(0xB3, 0x03AE);
        byteToChar.put(0xB4, 0x03CA);
        byteToChar.put(0xB5, 0x03AF);
        byteToChar.put(0xB6, 0x03CC);
        byteToChar.put(0xB7, 0x03CD);
        byteToChar.put(0xB8, 0x03CB);
        byteToChar.put(0xB9, 0x03CE);
        byteToChar.put(0xBA, 0x03C2);
        byteToChar.put(0xBB, 0x03C4);
        byteToChar.put(0xBC, 0x03C5);
        byteToChar.put(0xBD, 0x03C6);
        byteToChar.put(0xBE, 0x03C7);
        byteToChar.put(0xBF, 0x03C8);
        byteToChar.put(0xC0, 0x007B);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00AD);
        byteToChar.put(0xCB, 0x03C9);
        byteToChar.put(0xCC, 0x0390);
        byteToChar.put(0xCD, 0x03B0);
        byteToChar.put(0xCE, 0x2018);
        byteToChar.put(0xCF, 0x2015);
        byteToChar.put(0xD0, 0x007D);
        byteToChar.put(0xD1, 0x004A);
        byteToChar.put(0xD2, 0x004B);
        byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D);
        byteToChar.put(0xD5, 0x004E);
        byteToChar.put(0xD6, 0x004F);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00B1);
        byteToChar.put(0xDB, 0x00BD);
        // Byte 0xDC is one of seven bytes (0x6F, 0xDC, 0xE1, 0xEC, 0xED, 0xFC, 0xFD) that decode
        // to 0x3F; the inversion below sends 0x3F back only to 0x6F.
        byteToChar.put(0xDC, 0x003F);
        byteToChar.put(0xDD, 0x0387);
        byteToChar.put(0xDE, 0x2019);
        byteToChar.put(0xDF, 0x00A6);
        byteToChar.put(0xE0, 0x005C);
        byteToChar.put(0xE1, 0x003F);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005A);
        byteToChar.put(0xEA, 0x00B2);
        byteToChar.put(0xEB, 0x00A7);
        byteToChar.put(0xEC, 0x003F);
        byteToChar.put(0xED, 0x003F);
        byteToChar.put(0xEE, 0x00AB);
        byteToChar.put(0xEF, 0x00AC);
        byteToChar.put(0xF0, 0x0030);
        byteToChar.put(0xF1, 0x0031);
        byteToChar.put(0xF2, 0x0032);
        byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034);
        byteToChar.put(0xF5, 0x0035);
        byteToChar.put(0xF6, 0x0036);
        byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038);
        byteToChar.put(0xF9, 0x0039);
        byteToChar.put(0xFA, 0x00B3);
        byteToChar.put(0xFB, 0x00A9);
        byteToChar.put(0xFC, 0x003F);
        byteToChar.put(0xFD, 0x003F);
        byteToChar.put(0xFE, 0x00BB);
        // Last key; a signed byte of -1 reaches it in decodeByte after masking with 0xFF and
        // decodes to 0x9F.
        byteToChar.put(0xFF, 0x009F);

        // Reverse table; '?' always encodes to 0x6F
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            // HashMap iteration order is unspecified, so without the 0x3F test the byte stored for
            // 0x3F would be whichever of its seven source bytes came last; forcing 0x6F fixes it.
            // Every other value occurs once, so its own key is stored directly, e.g. 0x0391 gets
            // 0x41.
            charToByte.put(entry.getValue(), entry.getValue() == 0x3f ? 0x6f : entry.getKey());
        }
    }


    public Cp875Encoding() {
        // Passes 875 through the SingleByteEncoding constructor on to Encoding2 as the code page
        // number.
        super(875);
    }

    /**
     * Three-stage lookup: the inverted table, then the switch, then the 0x6F default. The result
     * is the unsigned table value narrowed to a byte, so 0xF0 comes back as -16 and a caller
     * wanting 0..255 must mask it with 0xFF.
     */
    @Override
    protected byte encodeChar(char ch) {
        // containsKey guards the get, whose missing-key null would throw on byteValue; casting the
        // char to int widens without sign extension, so the key matches the code units stored as
        // table values.
        if (charToByte.containsKey((int) ch)) return charToByte.get((int) ch).byteValue();

        // 0x6F is the byte the inversion assigned to 0x3F, so any unmapped character decodes back
        // as 0x3F.
        int result = 0x6F; // fallback byte for unmapped characters
        // Reached only for characters absent from charToByte; each case reuses the byte the table
        // already gives to the character's ordinary form, and a character not listed keeps the
        // 0x6F default.
        switch (ch) {
            // Fullwidth digits map in order onto 0xF0 to 0xF9, the bytes that decode to 0x30 to
            // 0x39; fullwidth zero therefore encodes to 0xF0, which decodes as plain zero.
            case '０':
                result = 0xf0;
                break;
            case '１':
                result = 0xf1;
                break;
            case '２':
                result = 0xf2;
                break;
            case '３':
                result = 0xf3;
                break;
            case '４':
                result = 0xf4;
                break;
            case '５':
                result = 0xf5;
                break;
            case '６':
                result = 0xf6;
                break;
            case '７':
                result = 0xf7;
                break;
            case '８':
                result = 0xf8;
                break;
            case '９':
                result = 0xf9;
                break;
            // Fullwidth capitals follow the table's three runs for capitals, 0xC1 to 0xC9, 0xD1 to
            // 0xD9 and 0xE2 to 0xE9, so 'Ｊ' jumps to 0xD1 right after 'Ｉ' at 0xC9.
            case 'Ａ':
                result = 0xc1;
                break;
            case 'Ｂ':
                result = 0xc2;
                break;
            case 'Ｃ':
                result = 0xc3;
                break;
            case 'Ｄ':
                result = 0xc4;
                break;
            case 'Ｅ':
                result = 0xc5;
                break;
            case 'Ｆ':
                result = 0xc6;
                break;
            case 'Ｇ':
                result = 0xc7;
                break;
            case 'Ｈ':
                result = 0xc8;
                break;
            case 'Ｉ':
                result = 0xc9;
                break;
            case 'Ｊ':
                result = 0xd1;
                break;
            case 'Ｋ':
                result = 0xd2;
                break;
            case 'Ｌ':
                result = 0xd3;
                break;
            case 'Ｍ':
                result = 0xd4;
                break;
            case 'Ｎ':
                result = 0xd5;
                break;
            case 'Ｏ':
                result = 0xd6;
                break;
            case 'Ｐ':
                result = 0xd7;
                break;
            case 'Ｑ':
                result = 0xd8;
                break;
            case 'Ｒ':
                result = 0xd9;
                break;
            case 'Ｓ':
                result = 0xe2;
                break;
            case 'Ｔ':
                result = 0xe3;
                break;
            case 'Ｕ':
                result = 0xe4;
                break;
            case 'Ｖ':
                result = 0xe5;
                break;
            case 'Ｗ':
                result = 0xe6;
                break;
            case 'Ｘ':
                result = 0xe7;
                break;
            case 'Ｙ':
                result = 0xe8;
                break;
            case 'Ｚ':
                result = 0xe9;
                break;
            // Fullwidth lowercase letters use the runs 0x81 to 0x89, 0x91 to 0x99 and 0xA2 to
            // 0xA9, the bytes that decode to 0x61 through 0x7A.
            case 'ａ':
                result = 0x81;
                break;
            case 'ｂ':
                result = 0x82;
                break;
            case 'ｃ':
                result = 0x83;
                break;
            case 'ｄ':
                result = 0x84;
                break;
            case 'ｅ':
                result = 0x85;
                break;
            case 'ｆ':
                result = 0x86;
                break;
            case 'ｇ':
                result = 0x87;
                break;
            case 'ｈ':
                result = 0x88;
                break;
            case 'ｉ':
                result = 0x89;
                break;
            case 'ｊ':
                result = 0x91;
                break;
            case 'ｋ':
                result = 0x92;
                break;
            case 'ｌ':
                result = 0x93;
                break;
            case 'ｍ':
                result = 0x94;
                break;
            case 'ｎ':
                result = 0x95;
                break;
            case 'ｏ':
                result = 0x96;
                break;
            case 'ｐ':
                result = 0x97;
                break;
            case 'ｑ':
                result = 0x98;
                break;
            case 'ｒ':
                result = 0x99;
                break;
            case 'ｓ':
                result = 0xa2;
                break;
            case 'ｔ':
                result = 0xa3;
                break;
            case 'ｕ':
                result = 0xa4;
                break;
            case 'ｖ':
                result = 0xa5;
                break;
            case 'ｗ':
                result = 0xa6;
                break;
            case 'ｘ':
                result = 0xa7;
                break;
            case 'ｙ':
                result = 0xa8;
                break;
            case 'ｚ':
                result = 0xa9;
                break;
            // The punctuation cases follow; each byte is the one the table decodes to the matching
            // character in 0x21 to 0x7E, e.g. 0xC0 decodes to 0x7B.
            case '｛':
                result = 0xc0;
                break;
            case '｜':
                result = 0x6a;
                break;
            case '｝':
                result = 0xd0;
                break;
            case '～':
                result = 0xa1;
                break;
            case '！':
                result = 0x4f;
                break;
            case '＂':
                result = 0x7f;
                break;
            case '＃':
                result = 0x7b;
                break;
            case '＄':
                result = 0x5b;
                break;
            case '％':
                result = 0x6c;
                break;
            case '＆':
                result = 0x50;
                break;
            case '＇':
                result = 0x7d;
                break;
            case '（':
                result = 0x4d;
                break;
            case '）':
                result = 0x5d;
                break;
            case '＊':
                result = 0x5c;
                break;
            case '＋':
                result = 0x4e;
                break;
            case '，':
                result = 0x6b;
                break;
            case '－':
                result = 0x60;
                break;
            case '．':
                result = 0x4b;
                break;
            case '／':
                result = 0x61;
                break;
            case '：':
                result = 0x7a;
                break;
            case '；':
                result = 0x5e;
                break;
            case '＜':
                result = 0x4c;
                break;
            case '＝':
                result = 0x7e;
                break;
            case '＞':
                result = 0x6e;
                break;
            case '＠':
                result = 0x7c;
                break;
            case '［':
                result = 0x4a;
                break;
            // 0xE0 is the byte whose table value is 0x5C.
            case '＼':
                result = 0xe0;
                break;
            case '］':
                result = 0x5a;
                break;
            case '＾':
                result = 0x5f;
                break;
            case '＿':
                result = 0x6d;
                break;
            case '｀':
                result = 0x79;
                break;
            // Reached only when this character is not a table value; it is sent to 0xBD, which
            // decodes to 0x03C6, so a round trip returns a different code unit.
            case 'ϕ':
                result = 0xbd;
                break;
            // Sent to 0xE8, the byte that decodes to 0x59, so a round trip gives the plain letter
            // without its diaeresis.
            case 'Ÿ':
                result = 0xe8;
                break;
        }
        // The narrowing cast keeps the low eight bits: 0xF0 becomes -16 while 0x6F stays 111.
        return (byte) result;
    }

    @Override
    protected char decodeByte(byte b) {
        // Masking turns the signed byte into 0..255, e.g. -16 becomes 0xF0 and decodes to 0x30;
        // because every such key exists, get never yields null here, and the char cast keeps the
        // 16-bit code unit.
        return (char) byteToChar.get((int) (b & 0xFF)).intValue();
    }
}
