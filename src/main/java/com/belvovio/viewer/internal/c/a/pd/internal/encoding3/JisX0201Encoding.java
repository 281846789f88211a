/*
 * Maps single bytes to chars and back through a 256-entry table, with extra fallbacks for chars
 * the table lacks. The constructor fills the static byteToChar map and then derives charToByte by
 * inverting it, so both lookups are state shared by every instance. encodeChar first tries the
 * inverse map, then a switch that sends fullwidth forms and a few other chars to the byte of their
 * plain counterpart, and finally a fixed byte. decodeByte is a direct lookup on the unsigned byte
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import java.util.HashMap;
import java.util.Map;

public class JisX0201Encoding extends SingleByteEncoding {

    /**
     * Keyed by unsigned byte value 0x00..0xFF, valued by char code. It is static but filled in the
     * constructor, so each new instance repeats the same puts; because keys and values are fixed,
     * the repeats overwrite entries with equal values and the size stays 256.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code. encodeChar and decodeByte are instance methods,
     * so the constructor has filled both maps before either can read them.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    public JisX0201Encoding() {
        super(500);
        // Byte to unicode char mappings.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009c);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007f);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008d);
        byteToChar.put(0x0A, 0x008e);
        byteToChar.put(0x0B, 0x000b);
        byteToChar.put(0x0C, 0x000c);
        byteToChar.put(0x0D, 0x000d);
        byteToChar.put(0x0E, 0x000e);
        byteToChar.put(0x0F, 0x000f);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009d);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008f);
        byteToChar.put(0x1C, 0x001c);
        byteToChar.put(0x1D, 0x001d);
        byteToChar.put(0x1E, 0x001e);
        byteToChar.put(0x1F, 0x001f);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000a);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001b);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008a);
        byteToChar.put(0x2B, 0x008b);
        byteToChar.put(0x2C, 0x008c);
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
        byteToChar.put(0x3A, 0x009a);
        byteToChar.put(0x3B, 0x009b);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009e);
        byteToChar.put(0x3F, 0x001a);
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x00a0);
        byteToChar.put(0x42, 0x00e2);
        byteToChar.put(0x43, 0x00e4);
        byteToChar.put(0x44, 0x00e0);
        byteToChar.put(0x45, 0x00e1);
        byteToChar.put(0x46, 0x00e3);
        byteToChar.put(0x47, 0x00e5);
        byteToChar.put(0x48, 0x00e7);
        byteToChar.put(0x49, 0x00f1);
        byteToChar.put(0x4A, 0x005b);
        byteToChar.put(0x4B, 0x002e);
        byteToChar.put(0x4C, 0x003c);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002b);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x00e9);
        byteToChar.put(0x52, 0x00ea);
        byteToChar.put(0x53, 0x00eb);
        byteToChar.put(0x54, 0x00e8);
        byteToChar.put(0x55, 0x00ed);
        byteToChar.put(0x56, 0x00ee);
        byteToChar.put(0x57, 0x00ef);
        byteToChar.put(0x58, 0x00ec);
        byteToChar.put(0x59, 0x00df);
        byteToChar.put(0x5A, 0x005d);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002a);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003b);
        byteToChar.put(0x5F, 0x005e);
        byteToChar.put(0x60, 0x002d);
        byteToChar.put(0x61, 0x002f);
        byteToChar.put(0x62, 0x00c2);
        byteToChar.put(0x63, 0x00c4);
        byteToChar.put(0x64, 0x00c0);
        byteToChar.put(0x65, 0x00c1);
        byteToChar.put(0x66, 0x00c3);
        byteToChar.put(0x67, 0x00c5);
        byteToChar.put(0x68, 0x00c7);
        byteToChar.put(0x69, 0x00d1);
        byteToChar.put(0x6A, 0x00a6);
        byteToChar.put(0x6B, 0x002c);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005f);
        byteToChar.put(0x6E, 0x003e);
        byteToChar.put(0x6F, 0x003f);
        byteToChar.put(0x70, 0x00f8);
        byteToChar.put(0x71, 0x00c9);
        byteToChar.put(0x72, 0x00ca);
        byteToChar.put(0x73, 0x00cb);
        byteToChar.put(0x74, 0x00c8);
        byteToChar.put(0x75, 0x00cd);
        byteToChar.put(0x76, 0x00ce);
        byteToChar.put(0x77, 0x00cf);
        byteToChar.put(0x78, 0x00cc);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7A, 0x003a);
        byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x0040);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003d);
        byteToChar.put(0x7F, 0x0022);

        // Keys from here up are ints 128..255, not negative bytes, which is why decodeByte masks
        // its argument with 0xFF before looking up.
        byteToChar.put(0x80, 0x00d8);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x00ab);
        byteToChar.put(0x8B, 0x00bb);
        byteToChar.put(0x8C, 0x00f0);
        byteToChar.put(0x8D, 0x00fd);
        byteToChar.put(0x8E, 0x00fe);
        byteToChar.put(0x8F, 0x00b1);
        byteToChar.put(0x90, 0x00b0);
        byteToChar.put(0x91, 0x006a);
        byteToChar.put(0x92, 0x006b);
        byteToChar.put(0x93, 0x006c);
        byteToChar.put(0x94, 0x006d);
        byteToChar.put(0x95, 0x006e);
        byteToChar.put(0x96, 0x006f);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x00aa);
        byteToChar.put(0x9B, 0x00ba);
        byteToChar.put(0x9C, 0x00e6);
        byteToChar.put(0x9D, 0x00b8);
        byteToChar.put(0x9E, 0x00c6);
        byteToChar.put(0x9F, 0x00a4);
        byteToChar.put(0xA0, 0x00b5);
        byteToChar.put(0xA1, 0x007e);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007a);
        byteToChar.put(0xAA, 0x00a1);
        byteToChar.put(0xAB, 0x00bf);
        byteToChar.put(0xAC, 0x00d0);
        byteToChar.put(0xAD, 0x00dd);
        byteToChar.put(0xAE, 0x00de);
        byteToChar.put(0xAF, 0x00ae);
        byteToChar.put(0xB0, 0x00a2);
        byteToChar.put(0xB1, 0x00a3);
        byteToChar.put(0xB2, 0x00a5);
        byteToChar.put(0xB3, 0x00b7);
        byteToChar.put(0xB4, 0x00a9);
        byteToChar.put(0xB5, 0x00a7);
        byteToChar.put(0xB6, 0x00b6);
        byteToChar.put(0xB7, 0x00bc);
        byteToChar.put(0xB8, 0x00bd);
        byteToChar.put(0xB9, 0x00be);
        byteToChar.put(0xBA, 0x00ac);
        byteToChar.put(0xBB, 0x007c);
        byteToChar.put(0xBC, 0x00af);
        byteToChar.put(0xBD, 0x00a8);
        byteToChar.put(0xBE, 0x00b4);
        byteToChar.put(0xBF, 0x00d7);
        byteToChar.put(0xC0, 0x007b);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00ad); // Soft hyphen
        byteToChar.put(0xCB, 0x00f4);
        byteToChar.put(0xCC, 0x00f6);
        byteToChar.put(0xCD, 0x00f2);
        byteToChar.put(0xCE, 0x00f3);
        byteToChar.put(0xCF, 0x00f5);

        byteToChar.put(0xD0, 0x007d);
        byteToChar.put(0xD1, 0x004a);
        byteToChar.put(0xD2, 0x004b);
        byteToChar.put(0xD3, 0x004c);
        byteToChar.put(0xD4, 0x004d);
        byteToChar.put(0xD5, 0x004e);
        byteToChar.put(0xD6, 0x004f);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00b9);
        byteToChar.put(0xDB, 0x00fb);
        byteToChar.put(0xDC, 0x00fc);
        byteToChar.put(0xDD, 0x00f9);
        byteToChar.put(0xDE, 0x00fa);
        byteToChar.put(0xDF, 0x00ff);
        byteToChar.put(0xE0, 0x005c);
        byteToChar.put(0xE1, 0x00f7);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005a);
        byteToChar.put(0xEA, 0x00b2);
        byteToChar.put(0xEB, 0x00d4);
        byteToChar.put(0xEC, 0x00d6);
        byteToChar.put(0xED, 0x00d2);
        byteToChar.put(0xEE, 0x00d3);
        byteToChar.put(0xEF, 0x00d5);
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
        byteToChar.put(0xFA, 0x00b3);
        byteToChar.put(0xFB, 0x00db);
        byteToChar.put(0xFC, 0x00dc);
        byteToChar.put(0xFD, 0x00d9);
        byteToChar.put(0xFE, 0x00da);
        byteToChar.put(0xFF, 0x009f);

        // Each value becomes a key pointing back to its byte. If two bytes held the same char,
        // whichever HashMap iteration visits last would win, so the table has to stay one-to-one
        // for encode and decode to round-trip.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Returns the byte for c in three tiers: an exact inverse-map hit, a switch case, or the
     * default byte. An unknown char never throws here; it always encodes to some byte.
     */
    @Override
    protected byte encodeChar(char c) {
        // containsKey guards get, whose null result would fail on byteValue. byteValue keeps the
        // low eight bits, so a stored 0xC1 comes back as the negative byte -63.
        if (charToByte.containsKey((int) c))
            return charToByte.get((int) c).byteValue();

        // Chars missing from the table (mostly fullwidth forms) take the byte of their plain counterpart.
        char found;

        // Reached only for chars absent from charToByte. found is a char used just as an int
        // holder, and every case assigns a value in 0x00..0xFF before the cast at the end.
        switch (c) {
            // Every target byte is a key of byteToChar, and c is not one of its values, so
            // decoding the result yields a table char, never c itself.
            case '\uFF5E': // Fullwidth tilde
                found = 0xA1;
                break;
            case '\u203E': // Overline
                found = 0xBC;
                break;
            case '\uFF5C': // Fullwidth vertical line
                found = 0xBB;
                break;
            case '\uFF0D': // Fullwidth hyphen-minus
                found = 0x60;
                break;
            case '\uFF5B': // Fullwidth left curly bracket
                found = 0xC0;
                break;
            case '\uFF5D': // Fullwidth right curly bracket
                found = 0xD0;
                break;
            case '\uFF21':
            case '\uFF22':
            case '\uFF23':
            case '\uFF24':
            case '\uFF25':
            case '\uFF26':
            case '\uFF27':
            case '\uFF28':
            case '\uFF29': // Fullwidth Latin Capital Letter A .. I
                // The letters are consecutive chars but their bytes come in runs of 9, 9 and 8, so
                // each run has its own offset. Here c - (0xFF21 - 0xC1) = c - 0xFE60; U+FF23 gives
                // 0xC3, and A..I land on 0xC1..0xC9.
                found = (char) (c - ((int) ('\uFF21') - 0xC1));
                break;
            case '\uFF2A':
            case '\uFF2B':
            case '\uFF2C':
            case '\uFF2D':
            case '\uFF2E':
            case '\uFF2F':
            case '\uFF30':
            case '\uFF31':
            case '\uFF32': // Fullwidth Latin Capital Letter J .. R
                // Offset 0xFF2A - 0xD1 = 0xFE59 puts J..R on 0xD1..0xD9; U+FF2C gives 0xD3.
                found = (char) (c - ((int) ('\uFF2A') - 0xD1));
                break;
            case '\uFF33':
            case '\uFF34':
            case '\uFF35':
            case '\uFF36':
            case '\uFF37':
            case '\uFF38':
            case '\uFF39':
            case '\uFF3A': // Fullwidth Latin Capital Letter S .. Z
                // Offset 0xFF33 - 0xE2 = 0xFE51 puts only eight letters, S..Z, on 0xE2..0xE9;
                // U+FF3A gives 0xE9.
                found = (char) (c - ((int) ('\uFF33') - 0xE2));
                break;
            case '\uFF41':
            case '\uFF42':
            case '\uFF43':
            case '\uFF44':
            case '\uFF45':
            case '\uFF46':
            case '\uFF47':
            case '\uFF48':
            case '\uFF49': // Fullwidth Latin Small Letter A .. I
                // Lowercase uses the same 9, 9, 8 split: offset 0xFF41 - 0x81 = 0xFEC0 puts a..i
                // on 0x81..0x89, so U+FF49 gives 0x89.
                found = (char) (c - ((int) ('\uFF41') - 0x81));
                break;
            case '\uFF4A':
            case '\uFF4B':
            case '\uFF4C':
            case '\uFF4D':
            case '\uFF4E':
            case '\uFF4F':
            case '\uFF50':
            case '\uFF51':
            case '\uFF52': // Fullwidth Latin Small Letter J .. R
                // Offset 0xFF4A - 0x91 = 0xFEB9 puts j..r on 0x91..0x99.
                found = (char) (c - ((int) ('\uFF4A') - 0x91));
                break;
            case '\uFF53':
            case '\uFF54':
            case '\uFF55':
            case '\uFF56':
            case '\uFF57':
            case '\uFF58':
            case '\uFF59':
            case '\uFF5A': // Fullwidth Latin Small Letter S .. Z
                // Offset 0xFF53 - 0xA2 = 0xFEB1 puts s..z on 0xA2..0xA9; U+FF5A gives 0xA9.
                found = (char) (c - ((int) ('\uFF53') - 0xA2));
                break;
            case '\uFF10':
            case '\uFF11':
            case '\uFF12':
            case '\uFF13':
            case '\uFF14':
            case '\uFF15':
            case '\uFF16':
            case '\uFF17':
            case '\uFF18':
            case '\uFF19': // Fullwidth digits
                // Digits form one unbroken run: offset 0xFF10 - 0xF0 = 0xFE20 maps U+FF10..U+FF19
                // onto 0xF0..0xF9, so U+FF15 gives 0xF5.
                found = (char) (c - ((int) ('\uFF10') - 0xF0));
                break;
            // From here each punctuation char gets its own fixed byte, because their bytes are
            // scattered rather than consecutive.
            case '\uFF01': // Fullwidth Exclamation Mark
                found = 0x4F;
                break;
            case '\uFF02': // Fullwidth Quotation Mark
                found = 0x7F;
                break;
            case '\uFF03':
                found = 0x7B;
                break;
            case '\uFF04':
                found = 0x5B;
                break;
            case '\uFF05':
                found = 0x6C;
                break;
            case '\uFF06':
                found = 0x50;
                break;
            case '\uFF07':
                found = 0x7D;
                break;
            case '\uFF08':
                found = 0x4D;
                break;
            case '\uFF09':
                found = 0x5D;
                break;
            case '\uFF0A':
                found = 0x5C;
                break;
            case '\uFF0B':
                found = 0x4E;
                break;
            case '\uFF0C':
                found = 0x6B;
                break;
            case '\uFF0E':
                found = 0x4B;
                break;
            case '\uFF0F':
                found = 0x61;
                break;
            case '\uFF1A':
                found = 0x7A;
                break;
            case '\uFF1B':
                found = 0x5E;
                break;
            case '\uFF1C':
                found = 0x4C;
                break;
            case '\uFF1D':
                found = 0x7E;
                break;
            case '\uFF1E':
                found = 0x6E;
                break;
            case '\uFF1F':
                found = 0x6F;
                break;
            case '\uFF20':
                found = 0x7C;
                break;
            case '\uFF3B':
                found = 0x4A;
                break;
            case '\uFF3C':
                found = 0xE0;
                break;
            case '\uFF3D':
                found = 0x5A;
                break;
            case '\uFF3E':
                found = 0x5F;
                break;
            case '\uFF3F':
                found = 0x6D;
                break;
            case '\uFF40':
                found = 0x79;
                break;
            // U+0178 lies above the table's char range of 0x00..0xFF, so it needs a case like the
            // fullwidth forms.
            case '\u0178': // Latin Capital Letter Y with Diaeresis
                found = 0xE8;
                break;
            default:
                // Any other char, including every code above 0xFF without a case, becomes 111,
                // which is 0x6F, the same byte the U+FF1F case yields.
                found = (char) 111;
                break; // '?'
        }

        // The narrowing cast keeps the low eight bits: 0xC3 becomes the negative byte -61, which
        // decodeByte's mask turns back into 0xC3.
        return (byte) found;
    }

    /**
     * Reverses encodeChar only for table hits; a fallback byte decodes to the table's char for
     * that byte. Widening with & 0xFF makes -61 look up key 0xC3.
     */
    @Override
    protected char decodeByte(byte v) {
        // The constructor puts every key from 0x00 through 0xFF, so get never returns null here
        // and intValue cannot fail.
        return (char) byteToChar.get(v & 0xFF).intValue();
    }
}
