/*
 * Converts between single bytes and UTF-16 code units through a fixed 256-entry table that is
 * built once when the class loads and shared by every instance. The static block fills
 * byteToCharMap with one entry for each byte from 0x00 to 0xFF, then inverts it into
 * charToByteMap. toChar reads the first map directly. toByte tries the inverted map first; for
 * characters missing from it, a switch sends full-width forms to the byte of their narrow
 * counterpart and sends everything else to 0x6F.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

public class GreekEbcdicEncoding extends SingleByteEncoding {

    /**
     * Keys are unsigned byte values 0x00 to 0xFF and values are code units. Every key in that
     * range is present, and toChar relies on this, because a missing key would make its unboxing
     * throw. The map is static and mutable, so any change to it affects decoding for every
     * instance.
     */
    static java.util.HashMap<Integer, Integer> byteToCharMap = new java.util.HashMap<Integer, Integer>();
    /**
     * Holds the inverse of byteToCharMap, keyed by code unit. It is built entirely by the loop at
     * the end of the static block, so it must be filled after every byteToCharMap entry exists. A
     * later change to byteToCharMap is not reflected here.
     */
    static java.util.HashMap<Integer, Integer> charToByteMap = new java.util.HashMap<Integer, Integer>();

    static {
        // There is one entry per byte, 256 in all, in key order. Removing any entry would make
        // toChar fail for that byte.
        byteToCharMap.put(0x00, 0x0000);
        byteToCharMap.put(0x01, 0x0001);
        byteToCharMap.put(0x02, 0x0002);
        byteToCharMap.put(0x03, 0x0003);
        byteToCharMap.put(0x04, 0x009C);
        byteToCharMap.put(0x05, 0x0009);
        byteToCharMap.put(0x06, 0x0086);
        byteToCharMap.put(0x07, 0x007F);
        byteToCharMap.put(0x08, 0x0097);
        byteToCharMap.put(0x09, 0x008D);
        byteToCharMap.put(0x0A, 0x008E);
        byteToCharMap.put(0x0B, 0x000B);
        byteToCharMap.put(0x0C, 0x000C);
        byteToCharMap.put(0x0D, 0x000D);
        byteToCharMap.put(0x0E, 0x000E);
        byteToCharMap.put(0x0F, 0x000F);
        byteToCharMap.put(0x10, 0x0010);
        byteToCharMap.put(0x11, 0x0011);
        byteToCharMap.put(0x12, 0x0012);
        byteToCharMap.put(0x13, 0x0013);
        byteToCharMap.put(0x14, 0x009D);
        byteToCharMap.put(0x15, 0x0085);
        byteToCharMap.put(0x16, 0x0008);
        byteToCharMap.put(0x17, 0x0087);
        byteToCharMap.put(0x18, 0x0018);
        byteToCharMap.put(0x19, 0x0019);
        byteToCharMap.put(0x1A, 0x0092);
        byteToCharMap.put(0x1B, 0x008F);
        byteToCharMap.put(0x1C, 0x001C);
        byteToCharMap.put(0x1D, 0x001D);
        byteToCharMap.put(0x1E, 0x001E);
        byteToCharMap.put(0x1F, 0x001F);
        byteToCharMap.put(0x20, 0x0080);
        byteToCharMap.put(0x21, 0x0081);
        byteToCharMap.put(0x22, 0x0082);
        byteToCharMap.put(0x23, 0x0083);
        byteToCharMap.put(0x24, 0x0084);
        byteToCharMap.put(0x25, 0x000A);
        byteToCharMap.put(0x26, 0x0017);
        byteToCharMap.put(0x27, 0x001B);
        byteToCharMap.put(0x28, 0x0088);
        byteToCharMap.put(0x29, 0x0089);
        byteToCharMap.put(0x2A, 0x008A);
        byteToCharMap.put(0x2B, 0x008B);
        byteToCharMap.put(0x2C, 0x008C);
        byteToCharMap.put(0x2D, 0x0005);
        byteToCharMap.put(0x2E, 0x0006);
        byteToCharMap.put(0x2F, 0x0007);
        byteToCharMap.put(0x30, 0x0090);
        byteToCharMap.put(0x31, 0x0091);
        byteToCharMap.put(0x32, 0x0016);
        byteToCharMap.put(0x33, 0x0093);
        byteToCharMap.put(0x34, 0x0094);
        byteToCharMap.put(0x35, 0x0095);
        byteToCharMap.put(0x36, 0x0096);
        byteToCharMap.put(0x37, 0x0004);
        byteToCharMap.put(0x38, 0x0098);
        byteToCharMap.put(0x39, 0x0099);
        byteToCharMap.put(0x3A, 0x009A);
        byteToCharMap.put(0x3B, 0x009B);
        byteToCharMap.put(0x3C, 0x0014);
        byteToCharMap.put(0x3D, 0x0015);
        byteToCharMap.put(0x3E, 0x009E);
        byteToCharMap.put(0x3F, 0x001A);
        // Bytes below 0x40 do not decode to their own value. For example, 0x25 yields 0x000A and
        // 0x15 yields 0x0085, while 0x40 itself yields 0x0020.
        byteToCharMap.put(0x40, 0x0020);
        byteToCharMap.put(0x41, 0x0391);
        byteToCharMap.put(0x42, 0x0392);
        byteToCharMap.put(0x43, 0x0393);
        byteToCharMap.put(0x44, 0x0394);
        byteToCharMap.put(0x45, 0x0395);
        byteToCharMap.put(0x46, 0x0396);
        byteToCharMap.put(0x47, 0x0397);
        byteToCharMap.put(0x48, 0x0398);
        byteToCharMap.put(0x49, 0x0399);
        byteToCharMap.put(0x4A, 0x005B);
        byteToCharMap.put(0x4B, 0x002E);
        byteToCharMap.put(0x4C, 0x003C);
        byteToCharMap.put(0x4D, 0x0028);
        byteToCharMap.put(0x4E, 0x002B);
        byteToCharMap.put(0x4F, 0x0021);
        byteToCharMap.put(0x50, 0x0026);
        byteToCharMap.put(0x51, 0x039A);
        byteToCharMap.put(0x52, 0x039B);
        byteToCharMap.put(0x53, 0x039C);
        byteToCharMap.put(0x54, 0x039D);
        byteToCharMap.put(0x55, 0x039E);
        byteToCharMap.put(0x56, 0x039F);
        byteToCharMap.put(0x57, 0x03A0);
        byteToCharMap.put(0x58, 0x03A1);
        byteToCharMap.put(0x59, 0x03A3);
        byteToCharMap.put(0x5A, 0x005D);
        byteToCharMap.put(0x5B, 0x0024);
        byteToCharMap.put(0x5C, 0x002A);
        byteToCharMap.put(0x5D, 0x0029);
        byteToCharMap.put(0x5E, 0x003B);
        byteToCharMap.put(0x5F, 0x005E);
        byteToCharMap.put(0x60, 0x002D);
        byteToCharMap.put(0x61, 0x002F);
        byteToCharMap.put(0x62, 0x03A4);
        byteToCharMap.put(0x63, 0x03A5);
        byteToCharMap.put(0x64, 0x03A6);
        byteToCharMap.put(0x65, 0x03A7);
        byteToCharMap.put(0x66, 0x03A8);
        byteToCharMap.put(0x67, 0x03A9);
        byteToCharMap.put(0x68, 0x03AA);
        byteToCharMap.put(0x69, 0x03AB);
        byteToCharMap.put(0x6A, 0x007C);
        byteToCharMap.put(0x6B, 0x002C);
        byteToCharMap.put(0x6C, 0x0025);
        byteToCharMap.put(0x6D, 0x005F);
        byteToCharMap.put(0x6E, 0x003E);
        byteToCharMap.put(0x6F, 0x003F);
        byteToCharMap.put(0x70, 0x00A8);
        byteToCharMap.put(0x71, 0x0386);
        byteToCharMap.put(0x72, 0x0388);
        byteToCharMap.put(0x73, 0x0389);
        byteToCharMap.put(0x74, 0x00A0);
        byteToCharMap.put(0x75, 0x038A);
        byteToCharMap.put(0x76, 0x038C);
        byteToCharMap.put(0x77, 0x038E);
        byteToCharMap.put(0x78, 0x038F);
        byteToCharMap.put(0x79, 0x0060);
        byteToCharMap.put(0x7A, 0x003A);
        byteToCharMap.put(0x7B, 0x0023);
        byteToCharMap.put(0x7C, 0x0040);
        byteToCharMap.put(0x7D, 0x0027);
        byteToCharMap.put(0x7E, 0x003D);
        byteToCharMap.put(0x7F, 0x0022);
        byteToCharMap.put(0x80, 0x0385);
        byteToCharMap.put(0x81, 0x0061);
        byteToCharMap.put(0x82, 0x0062);
        byteToCharMap.put(0x83, 0x0063);
        byteToCharMap.put(0x84, 0x0064);
        byteToCharMap.put(0x85, 0x0065);
        byteToCharMap.put(0x86, 0x0066);
        byteToCharMap.put(0x87, 0x0067);
        byteToCharMap.put(0x88, 0x0068);
        byteToCharMap.put(0x89, 0x0069);
        byteToCharMap.put(0x8A, 0x03B1);
        byteToCharMap.put(0x8B, 0x03B2);
        byteToCharMap.put(0x8C, 0x03B3);
        byteToCharMap.put(0x8D, 0x03B4);
        byteToCharMap.put(0x8E, 0x03B5);
        byteToCharMap.put(0x8F, 0x03B6);
        byteToCharMap.put(0x90, 0x00B0);
        byteToCharMap.put(0x91, 0x006A);
        byteToCharMap.put(0x92, 0x006B);
        byteToCharMap.put(0x93, 0x006C);
        byteToCharMap.put(0x94, 0x006D);
        byteToCharMap.put(0x95, 0x006E);
        byteToCharMap.put(0x96, 0x006F);
        byteToCharMap.put(0x97, 0x0070);
        byteToCharMap.put(0x98, 0x0071);
        byteToCharMap.put(0x99, 0x0072);
        byteToCharMap.put(0x9A, 0x03B7);
        byteToCharMap.put(0x9B, 0x03B8);
        byteToCharMap.put(0x9C, 0x03B9);
        byteToCharMap.put(0x9D, 0x03BA);
        byteToCharMap.put(0x9E, 0x03BB);
        byteToCharMap.put(0x9F, 0x03BC);
        byteToCharMap.put(0xA0, 0x00B4);
        byteToCharMap.put(0xA1, 0x007E);
        byteToCharMap.put(0xA2, 0x0073);
        byteToCharMap.put(0xA3, 0x0074);
        byteToCharMap.put(0xA4, 0x0075);
        byteToCharMap.put(0xA5, 0x0076);
        byteToCharMap.put(0xA6, 0x0077);
        byteToCharMap.put(0xA7, 0x0078);
        byteToCharMap.put(0xA8, 0x0079);
        byteToCharMap.put(0xA9, 0x007A);
        byteToCharMap.put(0xAA, 0x03BD);
        byteToCharMap.put(0xAB, 0x03BE);
        byteToCharMap.put(0xAC, 0x03BF);
        byteToCharMap.put(0xAD, 0x03C0);
        byteToCharMap.put(0xAE, 0x03C1);
        byteToCharMap.put(0xAF, 0x03C3);
        byteToCharMap.put(0xB0, 0x00A3);
        byteToCharMap.put(0xB1, 0x03AC);
        byteToCharMap.put(0xB2, 0x03AD);
        byteToCharMap.put(0xB3, 0x03AE);
        byteToCharMap.put(0xB4, 0x03CA);
        byteToCharMap.put(0xB5, 0x03AF);
        byteToCharMap.put(0xB6, 0x03CC);
        byteToCharMap.put(0xB7, 0x03CD);
        byteToCharMap.put(0xB8, 0x03CB);
        byteToCharMap.put(0xB9, 0x03CE);
        byteToCharMap.put(0xBA, 0x03C2);
        byteToCharMap.put(0xBB, 0x03C4);
        byteToCharMap.put(0xBC, 0x03C5);
        byteToCharMap.put(0xBD, 0x03C6);
        byteToCharMap.put(0xBE, 0x03C7);
        byteToCharMap.put(0xBF, 0x03C8);
        byteToCharMap.put(0xC0, 0x007B);
        byteToCharMap.put(0xC1, 0x0041);
        byteToCharMap.put(0xC2, 0x0042);
        byteToCharMap.put(0xC3, 0x0043);
        byteToCharMap.put(0xC4, 0x0044);
        byteToCharMap.put(0xC5, 0x0045);
        byteToCharMap.put(0xC6, 0x0046);
        byteToCharMap.put(0xC7, 0x0047);
        byteToCharMap.put(0xC8, 0x0048);
        byteToCharMap.put(0xC9, 0x0049);
        byteToCharMap.put(0xCA, 0x00AD);
        byteToCharMap.put(0xCB, 0x03C9);
        byteToCharMap.put(0xCC, 0x0390);
        byteToCharMap.put(0xCD, 0x03B0);
        byteToCharMap.put(0xCE, 0x2018);
        byteToCharMap.put(0xCF, 0x2015);
        byteToCharMap.put(0xD0, 0x007D);
        byteToCharMap.put(0xD1, 0x004A);
        byteToCharMap.put(0xD2, 0x004B);
        byteToCharMap.put(0xD3, 0x004C);
        byteToCharMap.put(0xD4, 0x004D);
        byteToCharMap.put(0xD5, 0x004E);
        byteToCharMap.put(0xD6, 0x004F);
        byteToCharMap.put(0xD7, 0x0050);
        byteToCharMap.put(0xD8, 0x0051);
        byteToCharMap.put(0xD9, 0x0052);
        byteToCharMap.put(0xDA, 0x00B1);
        byteToCharMap.put(0xDB, 0x00BD);
        // 0xDC is one of seven bytes that decode to 0x003F; the others are 0x6F, 0xE1, 0xEC, 0xED,
        // 0xFC and 0xFD. Decoding any of them and encoding the result therefore gives 0x6F, not
        // the byte that was read.
        byteToCharMap.put(0xDC, 0x003F);
        byteToCharMap.put(0xDD, 0x0387);
        byteToCharMap.put(0xDE, 0x2019);
        byteToCharMap.put(0xDF, 0x00A6);
        byteToCharMap.put(0xE0, 0x005C);
        byteToCharMap.put(0xE1, 0x003F);
        byteToCharMap.put(0xE2, 0x0053);
        byteToCharMap.put(0xE3, 0x0054);
        byteToCharMap.put(0xE4, 0x0055);
        byteToCharMap.put(0xE5, 0x0056);
        byteToCharMap.put(0xE6, 0x0057);
        byteToCharMap.put(0xE7, 0x0058);
        byteToCharMap.put(0xE8, 0x0059);
        byteToCharMap.put(0xE9, 0x005A);
        byteToCharMap.put(0xEA, 0x00B2);
        byteToCharMap.put(0xEB, 0x00A7);
        byteToCharMap.put(0xEC, 0x003F);
        byteToCharMap.put(0xED, 0x003F);
        byteToCharMap.put(0xEE, 0x00AB);
        byteToCharMap.put(0xEF, 0x00AC);
        byteToCharMap.put(0xF0, 0x0030);
        byteToCharMap.put(0xF1, 0x0031);
        byteToCharMap.put(0xF2, 0x0032);
        byteToCharMap.put(0xF3, 0x0033);
        byteToCharMap.put(0xF4, 0x0034);
        byteToCharMap.put(0xF5, 0x0035);
        byteToCharMap.put(0xF6, 0x0036);
        byteToCharMap.put(0xF7, 0x0037);
        byteToCharMap.put(0xF8, 0x0038);
        byteToCharMap.put(0xF9, 0x0039);
        byteToCharMap.put(0xFA, 0x00B3);
        byteToCharMap.put(0xFB, 0x00A9);
        byteToCharMap.put(0xFC, 0x003F);
        byteToCharMap.put(0xFD, 0x003F);
        byteToCharMap.put(0xFE, 0x00BB);
        byteToCharMap.put(0xFF, 0x009F);

        // HashMap iteration does not follow key order. When several keys share a value, whichever
        // is visited last would overwrite the others, so the result would depend on iteration
        // order. The shared value 0x003F is therefore pinned explicitly.
        for (java.util.Map.Entry<Integer, Integer> entry : byteToCharMap.entrySet()) {
            // The ternary stores 0x6F for 0x003F no matter which of its seven source bytes is
            // visited last. Every other value takes the key of the entry being visited, so 0x0391
            // maps back to 0x41.
            charToByteMap.put(entry.getValue(), entry.getValue() == 0x003F ? 0x6F : entry.getKey());
        }
    }

    /**
     * Initializes a new instance of the <see cref="GreekEbcdicEncoding" /> class.
     */
    public GreekEbcdicEncoding() {
        // Passes 875 unchanged to the SingleByteEncoding constructor; this class never reads that
        // number itself.
        super(875);
    }

    /**
     * Encodes one character in up to two steps: the inverted table, then the switch. It never
     * throws for an unmapped character. Anything without a mapping becomes 0x6F, the same byte the
     * table assigns to 0x003F, so lossy input encodes and then decodes as 0x003F.
     */
    @Override
    protected byte toByte(char ch) {
        // The containsKey check guards the get, so the unboxing never sees null. Stored values are
        // at most 0xFF, so the byte cast keeps all eight bits, and values of 0x80 and above become
        // negative Java bytes.
        if (charToByteMap.containsKey((int) ch))
            return (byte) charToByteMap.get((int) ch).intValue();

        // This switch is reached only for characters missing from the table, since a hit returns
        // above. Each case from U+FF01 to U+FF5E picks the byte that the table assigns to ch −
        // 0xFEE0. Each case reuses ch to hold the chosen byte instead of returning directly.
        switch (ch) {
            // Worked example: 0xFF5E − 0xFEE0 = 0x007E, and 0xA1 is the byte whose table entry is
            // 0x007E.
            case '\uff5e':
                ch = (char) 0xA1;
                break;
            case '\uff5d':
                ch = (char) 0xD0;
                break;
            case '\uff5c':
                ch = (char) 0x6A;
                break;
            case '\uff5b':
                ch = (char) 0xC0;
                break;
            case '\uff5a':
                ch = (char) 0xA9;
                break;
            case '\uff59':
                ch = (char) 0xA8;
                break;
            case '\uff58':
                ch = (char) 0xA7;
                break;
            case '\uff57':
                ch = (char) 0xA6;
                break;
            case '\uff56':
                ch = (char) 0xA5;
                break;
            case '\uff55':
                ch = (char) 0xA4;
                break;
            case '\uff54':
                ch = (char) 0xA3;
                break;
            case '\uff53':
                ch = (char) 0xA2;
                break;
            case '\uff52':
                ch = (char) 0x99;
                break;
            case '\uff51':
                ch = (char) 0x98;
                break;
            case '\uff50':
                ch = (char) 0x97;
                break;
            case '\uff4f':
                ch = (char) 0x96;
                break;
            case '\uff4e':
                ch = (char) 0x95;
                break;
            case '\uff4d':
                ch = (char) 0x94;
                break;
            case '\uff4c':
                ch = (char) 0x93;
                break;
            case '\uff4b':
                ch = (char) 0x92;
                break;
            case '\uff4a':
                ch = (char) 0x91;
                break;
            case '\uff49':
                ch = (char) 0x89;
                break;
            case '\uff48':
                ch = (char) 0x88;
                break;
            case '\uff47':
                ch = (char) 0x87;
                break;
            case '\uff46':
                ch = (char) 0x86;
                break;
            case '\uff45':
                ch = (char) 0x85;
                break;
            case '\uff44':
                ch = (char) 0x84;
                break;
            case '\uff43':
                ch = (char) 0x83;
                break;
            case '\uff42':
                ch = (char) 0x82;
                break;
            // 0xFF41 − 0xFEE0 = 0x0061, and byte 0x81 decodes to 0x0061. A round trip therefore
            // turns U+FF41 into U+0061, not back into itself.
            case '\uff41':
                ch = (char) 0x81;
                break;
            case '\uff40':
                ch = (char) 0x79;
                break;
            case '\uff3f':
                ch = (char) 0x6D;
                break;
            case '\uff3e':
                ch = (char) 0x5F;
                break;
            case '\uff3d':
                ch = (char) 0x5A;
                break;
            case '\uff3c':
                ch = (char) 0xE0;
                break;
            case '\uff3b':
                ch = (char) 0x4A;
                break;
            case '\uff3a':
                ch = (char) 0xE9;
                break;
            case '\uff39':
                ch = (char) 0xE8;
                break;
            case '\uff38':
                ch = (char) 0xE7;
                break;
            case '\uff37':
                ch = (char) 0xE6;
                break;
            case '\uff36':
                ch = (char) 0xE5;
                break;
            case '\uff35':
                ch = (char) 0xE4;
                break;
            case '\uff34':
                ch = (char) 0xE3;
                break;
            case '\uff33':
                ch = (char) 0xE2;
                break;
            case '\uff32':
                ch = (char) 0xD9;
                break;
            case '\uff31':
                ch = (char) 0xD8;
                break;
            case '\uff30':
                ch = (char) 0xD7;
                break;
            case '\uff2f':
                ch = (char) 0xD6;
                break;
            case '\uff2e':
                ch = (char) 0xD5;
                break;
            case '\uff2d':
                ch = (char) 0xD4;
                break;
            case '\uff2c':
                ch = (char) 0xD3;
                break;
            case '\uff2b':
                ch = (char) 0xD2;
                break;
            case '\uff2a':
                ch = (char) 0xD1;
                break;
            case '\uff29':
                ch = (char) 0xC9;
                break;
            case '\uff28':
                ch = (char) 0xC8;
                break;
            case '\uff27':
                ch = (char) 0xC7;
                break;
            case '\uff26':
                ch = (char) 0xC6;
                break;
            case '\uff25':
                ch = (char) 0xC5;
                break;
            case '\uff24':
                ch = (char) 0xC4;
                break;
            case '\uff23':
                ch = (char) 0xC3;
                break;
            case '\uff22':
                ch = (char) 0xC2;
                break;
            case '\uff21':
                ch = (char) 0xC1;
                break;
            case '\uff20':
                ch = (char) 0x7C;
                break;
            // The cases jump from U+FF20 to U+FF1E, so U+FF1F reaches the default. The default
            // yields 0x6F, the byte the table already holds for 0x003F, so the result still
            // follows the offset rule.
            case '\uff1e':
                ch = (char) 0x6E;
                break;
            case '\uff1d':
                ch = (char) 0x7E;
                break;
            case '\uff1c':
                ch = (char) 0x4C;
                break;
            case '\uff1b':
                ch = (char) 0x5E;
                break;
            case '\uff1a':
                ch = (char) 0x7A;
                break;
            // U+FF19 down to U+FF10 take 0xF9 down to 0xF0, the bytes that decode to 0x0039 down
            // to 0x0030.
            case '\uff19':
                ch = (char) 0xF9;
                break;
            case '\uff18':
                ch = (char) 0xF8;
                break;
            case '\uff17':
                ch = (char) 0xF7;
                break;
            case '\uff16':
                ch = (char) 0xF6;
                break;
            case '\uff15':
                ch = (char) 0xF5;
                break;
            case '\uff14':
                ch = (char) 0xF4;
                break;
            case '\uff13':
                ch = (char) 0xF3;
                break;
            case '\uff12':
                ch = (char) 0xF2;
                break;
            case '\uff11':
                ch = (char) 0xF1;
                break;
            case '\uff10':
                ch = (char) 0xF0;
                break;
            case '\uff0f':
                ch = (char) 0x61;
                break;
            case '\uff0e':
                ch = (char) 0x4B;
                break;
            case '\uff0d':
                ch = (char) 0x60;
                break;
            case '\uff0c':
                ch = (char) 0x6B;
                break;
            case '\uff0b':
                ch = (char) 0x4E;
                break;
            case '\uff0a':
                ch = (char) 0x5C;
                break;
            case '\uff09':
                ch = (char) 0x5D;
                break;
            case '\uff08':
                ch = (char) 0x4D;
                break;
            case '\uff07':
                ch = (char) 0x7D;
                break;
            case '\uff06':
                ch = (char) 0x50;
                break;
            case '\uff05':
                ch = (char) 0x6C;
                break;
            case '\uff04':
                ch = (char) 0x5B;
                break;
            case '\uff03':
                ch = (char) 0x7B;
                break;
            case '\uff02':
                ch = (char) 0x7F;
                break;
            case '\uff01':
                ch = (char) 0x4F;
                break;
            // These two cases lie outside the full-width range and map to bytes that decode to
            // different code units. 0xE8 gives 0x0059 and 0xBD gives 0x03C6, so neither character
            // survives a round trip unchanged.
            case '\u0178':
                ch = (char) 0xE8;
                break;
            case '\u03D5':
                ch = (char) 0xBD;
                break;
            // Every other character lands here, including surrogate halves, and becomes 0x6F.
            default:
                ch = (char) 0x6F;
                break;
        }
        // ch now holds a value of at most 0xFF, so the cast keeps all eight bits. For example,
        // 0xC1 becomes the Java byte -63.
        return (byte) ch;
    }

    /**
     * Decodes one byte with a single lookup and no fallback. Since the table has all 256 keys, the
     * lookup always finds an entry; for example, byte -63 masks to 0xC1 and yields 0x0041.
     */
    @Override
    protected char toChar(byte b) {
        // The mask is needed. Without it, a negative byte such as -63 would be looked up as key
        // -63, which is absent, and unboxing the null result would throw.
        return (char) byteToCharMap.get(b & 0xff).intValue();
    }
}
