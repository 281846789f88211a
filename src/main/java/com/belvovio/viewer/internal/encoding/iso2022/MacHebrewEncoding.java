/*
 * Converts between single bytes and chars by table lookup, passing 10005 to the SingleByteEncoding
 * constructor. A static block fills byteToChar with an entry for every byte value from 0x00 to
 * 0xFF and then inverts it into charToByte. toChar reads the first map and toByte reads the
 * second. Both maps are filled once, during class initialization, before any instance exists.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import java.util.HashMap;
import java.util.Map;

public class MacHebrewEncoding extends SingleByteEncoding {
    /**
     * Keyed by unsigned byte value 0 to 255; each value is the char code that byte decodes to.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap();
    /**
     * Inverse of byteToChar, keyed by char code and filled by the loop at the end of the static
     * block.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap();

    static {
        // Bytes 0x00 to 0x7F decode to the same numeric value, giving 128 identity entries.
        byteToChar.put(0x0000, 0x0000);
        byteToChar.put(0x0001, 0x0001);
        byteToChar.put(0x0002, 0x0002);
        byteToChar.put(0x0003, 0x0003);
        byteToChar.put(0x0004, 0x0004);
        byteToChar.put(0x0005, 0x0005);
        byteToChar.put(0x0006, 0x0006);
        byteToChar.put(0x0007, 0x0007);
        byteToChar.put(0x0008, 0x0008);
        byteToChar.put(0x0009, 0x0009);
        byteToChar.put(0x000A, 0x000A);
        byteToChar.put(0x000B, 0x000B);
        byteToChar.put(0x000C, 0x000C);
        byteToChar.put(0x000D, 0x000D);
        byteToChar.put(0x000E, 0x000E);
        byteToChar.put(0x000F, 0x000F);
        byteToChar.put(0x0010, 0x0010);
        byteToChar.put(0x0011, 0x0011);
        byteToChar.put(0x0012, 0x0012);
        byteToChar.put(0x0013, 0x0013);
        byteToChar.put(0x0014, 0x0014);
        byteToChar.put(0x0015, 0x0015);
        byteToChar.put(0x0016, 0x0016);
        byteToChar.put(0x0017, 0x0017);
        byteToChar.put(0x0018, 0x0018);
        byteToChar.put(0x0019, 0x0019);
        byteToChar.put(0x001A, 0x001A);
        byteToChar.put(0x001B, 0x001B);
        byteToChar.put(0x001C, 0x001C);
        byteToChar.put(0x001D, 0x001D);
        byteToChar.put(0x001E, 0x001E);
        byteToChar.put(0x001F, 0x001F);
        byteToChar.put(0x0020, 0x0020);
        byteToChar.put(0x0021, 0x0021);
        byteToChar.put(0x0022, 0x0022);
        byteToChar.put(0x0023, 0x0023);
        byteToChar.put(0x0024, 0x0024);
        byteToChar.put(0x0025, 0x0025);
        byteToChar.put(0x0026, 0x0026);
        byteToChar.put(0x0027, 0x0027);
        byteToChar.put(0x0028, 0x0028);
        byteToChar.put(0x0029, 0x0029);
        byteToChar.put(0x002A, 0x002A);
        byteToChar.put(0x002B, 0x002B);
        byteToChar.put(0x002C, 0x002C);
        byteToChar.put(0x002D, 0x002D);
        byteToChar.put(0x002E, 0x002E);
        byteToChar.put(0x002F, 0x002F);
        byteToChar.put(0x0030, 0x0030);
        byteToChar.put(0x0031, 0x0031);
        byteToChar.put(0x0032, 0x0032);
        byteToChar.put(0x0033, 0x0033);
        byteToChar.put(0x0034, 0x0034);
        byteToChar.put(0x0035, 0x0035);
        byteToChar.put(0x0036, 0x0036);
        byteToChar.put(0x0037, 0x0037);
        byteToChar.put(0x0038, 0x0038);
        byteToChar.put(0x0039, 0x0039);
        byteToChar.put(0x003A, 0x003A);
        byteToChar.put(0x003B, 0x003B);
        byteToChar.put(0x003C, 0x003C);
        byteToChar.put(0x003D, 0x003D);
        byteToChar.put(0x003E, 0x003E);
        byteToChar.put(0x003F, 0x003F);
        byteToChar.put(0x0040, 0x0040);
        byteToChar.put(0x0041, 0x0041);
        byteToChar.put(0x0042, 0x0042);
        byteToChar.put(0x0043, 0x0043);
        byteToChar.put(0x0044, 0x0044);
        byteToChar.put(0x0045, 0x0045);
        byteToChar.put(0x0046, 0x0046);
        byteToChar.put(0x0047, 0x0047);
        byteToChar.put(0x0048, 0x0048);
        byteToChar.put(0x0049, 0x0049);
        byteToChar.put(0x004A, 0x004A);
        byteToChar.put(0x004B, 0x004B);
        byteToChar.put(0x004C, 0x004C);
        byteToChar.put(0x004D, 0x004D);
        byteToChar.put(0x004E, 0x004E);
        byteToChar.put(0x004F, 0x004F);
        byteToChar.put(0x0050, 0x0050);
        byteToChar.put(0x0051, 0x0051);
        byteToChar.put(0x0052, 0x0052);
        byteToChar.put(0x0053, 0x0053);
        byteToChar.put(0x0054, 0x0054);
        byteToChar.put(0x0055, 0x0055);
        byteToChar.put(0x0056, 0x0056);
        byteToChar.put(0x0057, 0x0057);
        byteToChar.put(0x0058, 0x0058);
        byteToChar.put(0x0059, 0x0059);
        byteToChar.put(0x005A, 0x005A);
        byteToChar.put(0x005B, 0x005B);
        byteToChar.put(0x005C, 0x005C);
        byteToChar.put(0x005D, 0x005D);
        byteToChar.put(0x005E, 0x005E);
        byteToChar.put(0x005F, 0x005F);
        byteToChar.put(0x0060, 0x0060);
        byteToChar.put(0x0061, 0x0061);
        byteToChar.put(0x0062, 0x0062);
        byteToChar.put(0x0063, 0x0063);
        byteToChar.put(0x0064, 0x0064);
        byteToChar.put(0x0065, 0x0065);
        byteToChar.put(0x0066, 0x0066);
        byteToChar.put(0x0067, 0x0067);
        byteToChar.put(0x0068, 0x0068);
        byteToChar.put(0x0069, 0x0069);
        byteToChar.put(0x006A, 0x006A);
        byteToChar.put(0x006B, 0x006B);
        byteToChar.put(0x006C, 0x006C);
        byteToChar.put(0x006D, 0x006D);
        byteToChar.put(0x006E, 0x006E);
        byteToChar.put(0x006F, 0x006F);
        byteToChar.put(0x0070, 0x0070);
        byteToChar.put(0x0071, 0x0071);
        byteToChar.put(0x0072, 0x0072);
        byteToChar.put(0x0073, 0x0073);
        byteToChar.put(0x0074, 0x0074);
        byteToChar.put(0x0075, 0x0075);
        byteToChar.put(0x0076, 0x0076);
        byteToChar.put(0x0077, 0x0077);
        byteToChar.put(0x0078, 0x0078);
        byteToChar.put(0x0079, 0x0079);
        byteToChar.put(0x007A, 0x007A);
        byteToChar.put(0x007B, 0x007B);
        byteToChar.put(0x007C, 0x007C);
        byteToChar.put(0x007D, 0x007D);
        byteToChar.put(0x007E, 0x007E);
        byteToChar.put(0x007F, 0x007F);
        // From 0x80 on, bytes no longer map to themselves. Bytes 0x80 to 0x9F map to values below
        // 0x100 in a non-sequential order, e.g. 0x80 to 0x00C4 and 0x88 to 0x00E0.
        byteToChar.put(0x0080, 0x00C4);
        byteToChar.put(0x0081, 0x00C5);
        byteToChar.put(0x0082, 0x00C7);
        byteToChar.put(0x0083, 0x00C9);
        byteToChar.put(0x0084, 0x00D1);
        byteToChar.put(0x0085, 0x00D6);
        byteToChar.put(0x0086, 0x00DC);
        byteToChar.put(0x0087, 0x00E1);
        byteToChar.put(0x0088, 0x00E0);
        byteToChar.put(0x0089, 0x00E2);
        byteToChar.put(0x008A, 0x00E4);
        byteToChar.put(0x008B, 0x00E3);
        byteToChar.put(0x008C, 0x00E5);
        byteToChar.put(0x008D, 0x00E7);
        byteToChar.put(0x008E, 0x00E9);
        byteToChar.put(0x008F, 0x00E8);
        byteToChar.put(0x0090, 0x00EA);
        byteToChar.put(0x0091, 0x00EB);
        byteToChar.put(0x0092, 0x00ED);
        byteToChar.put(0x0093, 0x00EC);
        byteToChar.put(0x0094, 0x00EE);
        byteToChar.put(0x0095, 0x00EF);
        byteToChar.put(0x0096, 0x00F1);
        byteToChar.put(0x0097, 0x00F3);
        byteToChar.put(0x0098, 0x00F2);
        byteToChar.put(0x0099, 0x00F4);
        byteToChar.put(0x009A, 0x00F6);
        byteToChar.put(0x009B, 0x00F5);
        byteToChar.put(0x009C, 0x00FA);
        byteToChar.put(0x009D, 0x00F9);
        byteToChar.put(0x009E, 0x00FB);
        byteToChar.put(0x009F, 0x00FC);
        // Across 0xA0 to 0xFF, 43 bytes take consecutive values from 0xF7FC to 0xF826 in ascending
        // byte order, with other entries interleaved. 0xA4 is the only byte above 0x7F that maps
        // to itself.
        byteToChar.put(0x00A0, 0xF7FC);
        byteToChar.put(0x00A1, 0xF7FD);
        byteToChar.put(0x00A2, 0xF7FE);
        byteToChar.put(0x00A3, 0xF7FF);
        byteToChar.put(0x00A4, 0x00A4);
        byteToChar.put(0x00A5, 0xF800);
        byteToChar.put(0x00A6, 0x20AA);
        byteToChar.put(0x00A7, 0xF801);
        byteToChar.put(0x00A8, 0xF802);
        byteToChar.put(0x00A9, 0xF803);
        byteToChar.put(0x00AA, 0xF804);
        byteToChar.put(0x00AB, 0xF805);
        byteToChar.put(0x00AC, 0xF806);
        byteToChar.put(0x00AD, 0xF807);
        byteToChar.put(0x00AE, 0xF808);
        byteToChar.put(0x00AF, 0xF809);
        byteToChar.put(0x00B0, 0xF80A);
        byteToChar.put(0x00B1, 0xF80B);
        byteToChar.put(0x00B2, 0xF80C);
        byteToChar.put(0x00B3, 0xF80D);
        byteToChar.put(0x00B4, 0xF80E);
        byteToChar.put(0x00B5, 0xF80F);
        byteToChar.put(0x00B6, 0xF810);
        byteToChar.put(0x00B7, 0xF811);
        byteToChar.put(0x00B8, 0xF812);
        byteToChar.put(0x00B9, 0xF813);
        byteToChar.put(0x00BA, 0xF814);
        byteToChar.put(0x00BB, 0xF815);
        byteToChar.put(0x00BC, 0xF816);
        byteToChar.put(0x00BD, 0xF817);
        byteToChar.put(0x00BE, 0xF818);
        byteToChar.put(0x00BF, 0xF819);
        byteToChar.put(0x00C0, 0xF81A);
        byteToChar.put(0x00C1, 0x201E);
        byteToChar.put(0x00C2, 0xF81B);
        byteToChar.put(0x00C3, 0xF81C);
        byteToChar.put(0x00C4, 0xF81D);
        byteToChar.put(0x00C5, 0x05BD);
        byteToChar.put(0x00C6, 0x05BC);
        byteToChar.put(0x00C7, 0xF81E);
        byteToChar.put(0x00C8, 0xF81F);
        byteToChar.put(0x00C9, 0x2026);
        // 0xCA decodes to 0x00A0, while byte 0xA0 itself decodes to 0xF7FC.
        byteToChar.put(0x00CA, 0x00A0);
        byteToChar.put(0x00CB, 0x05B8);
        byteToChar.put(0x00CC, 0x05B7);
        byteToChar.put(0x00CD, 0x05B5);
        byteToChar.put(0x00CE, 0x05B6);
        byteToChar.put(0x00CF, 0x05B4);
        byteToChar.put(0x00D0, 0x2013);
        byteToChar.put(0x00D1, 0x2014);
        byteToChar.put(0x00D2, 0x201C);
        byteToChar.put(0x00D3, 0x201D);
        byteToChar.put(0x00D4, 0x2018);
        byteToChar.put(0x00D5, 0x2019);
        byteToChar.put(0x00D6, 0xF820);
        byteToChar.put(0x00D7, 0xF821);
        byteToChar.put(0x00D8, 0x05BE);
        byteToChar.put(0x00D9, 0x05B0);
        byteToChar.put(0x00DA, 0x05B2);
        byteToChar.put(0x00DB, 0x05B1);
        byteToChar.put(0x00DC, 0x05BB);
        byteToChar.put(0x00DD, 0x05C1);
        // Decoding either 0xCB or 0xDE gives 0x05B8, but encoding 0x05B8 gives only 0xDE, so 0xCB
        // does not survive a round trip.
        byteToChar.put(0x00DE, 0x05B8);
        byteToChar.put(0x00DF, 0x05B3);
        // Bytes 0xE0 to 0xFA map to the consecutive run 0x05D0 to 0x05EA, so here char = byte -
        // 0xE0 + 0x05D0; e.g. 0xE5 gives 0x05D5.
        byteToChar.put(0x00E0, 0x05D0);
        byteToChar.put(0x00E1, 0x05D1);
        byteToChar.put(0x00E2, 0x05D2);
        byteToChar.put(0x00E3, 0x05D3);
        byteToChar.put(0x00E4, 0x05D4);
        byteToChar.put(0x00E5, 0x05D5);
        byteToChar.put(0x00E6, 0x05D6);
        byteToChar.put(0x00E7, 0x05D7);
        byteToChar.put(0x00E8, 0x05D8);
        byteToChar.put(0x00E9, 0x05D9);
        byteToChar.put(0x00EA, 0x05DA);
        byteToChar.put(0x00EB, 0x05DB);
        byteToChar.put(0x00EC, 0x05DC);
        byteToChar.put(0x00ED, 0x05DD);
        byteToChar.put(0x00EE, 0x05DE);
        byteToChar.put(0x00EF, 0x05DF);
        byteToChar.put(0x00F0, 0x05E0);
        byteToChar.put(0x00F1, 0x05E1);
        byteToChar.put(0x00F2, 0x05E2);
        byteToChar.put(0x00F3, 0x05E3);
        byteToChar.put(0x00F4, 0x05E4);
        byteToChar.put(0x00F5, 0x05E5);
        byteToChar.put(0x00F6, 0x05E6);
        byteToChar.put(0x00F7, 0x05E7);
        byteToChar.put(0x00F8, 0x05E8);
        byteToChar.put(0x00F9, 0x05E9);
        byteToChar.put(0x00FA, 0x05EA);
        byteToChar.put(0x00FB, 0xF822);
        byteToChar.put(0x00FC, 0xF823);
        byteToChar.put(0x00FD, 0xF824);
        byteToChar.put(0x00FE, 0xF825);
        byteToChar.put(0x00FF, 0xF826);
        // now reverse
        for(final Map.Entry<Integer, Integer> a_byte : byteToChar.entrySet())
        {
            // 0xCB maps to the same character as 0xDE, which is kept for encoding
            if( a_byte.getKey() == 203 )
                continue;

            // 0x05B8 is the only value shared by two keys, and the other key is skipped. So
            // HashMap's unspecified iteration order cannot change which byte a char encodes to,
            // and charToByte ends with 255 entries.
            charToByte.put( (Integer)a_byte.getValue(), (Integer)a_byte.getKey());
        }
    }

    public MacHebrewEncoding() {
        super(10005);
    }

    @Override
    protected byte toByte(char ch) {
        // Chars with no entry encode as '?', byte 0x3F, which decodes back to '?' rather than the
        // original char. A mapped char such as 0x05D0 finds 224, and byteValue() turns 224 into
        // -32.
        if (charToByte.containsKey((int)ch))
            return charToByte.get(((int)ch)).byteValue();
        return '?';
    }

    @Override
    protected char toChar(byte b) {
        // b & 0xff undoes sign extension: (byte) 0xE0 is -32 and becomes 224, giving 0x05D0. As
        // filled here, byteToChar has every key from 0 to 255, so the lookup finds an entry for
        // any byte.
        return (char)byteToChar.get(b & 0xff).intValue();
    }
}
