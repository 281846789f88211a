/*
 * Implements a single-byte encoding for code page 10000 using two static lookup tables built once
 * when the class loads. The static block fills byteToChar with an entry for each byte value from 0
 * to 255, then inverts it into charToByte. toChar and toByte look up these maps and are called
 * once per element by ByteEncoding's getChars and getBytes. A char with no entry in charToByte
 * encodes to '?'.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds no instance state, so every instance behaves the same and all of them share one pair of
 * tables, which are only read after the static block has finished.
 */
public class CP10000 extends ByteEncoding {
    /**
     * Keys are unsigned byte values from 0 to 255 and values are UTF-16 code units, both boxed as
     * Integer, so lookups take int keys.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * The inverse of byteToChar, filled at the end of the static block. It has keys only for chars
     * that appear in the table; any other char misses here and toByte turns it into '?'.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {

        // Bytes 0 to 127 map each value to itself, so text made only of chars 0 to 127 round-trips
        // unchanged.
        byteToChar.put(0, 0);

        byteToChar.put(1, 1);

        byteToChar.put(2, 2);

        byteToChar.put(3, 3);

        byteToChar.put(4, 4);

        byteToChar.put(5, 5);

        byteToChar.put(6, 6);

        byteToChar.put(7, 7);

        byteToChar.put(8, 8);

        byteToChar.put(9, 9);

        byteToChar.put(10, 10);

        byteToChar.put(11, 11);

        byteToChar.put(12, 12);

        byteToChar.put(13, 13);

        byteToChar.put(14, 14);

        byteToChar.put(15, 15);

        byteToChar.put(16, 16);

        byteToChar.put(17, 17);

        byteToChar.put(18, 18);

        byteToChar.put(19, 19);

        byteToChar.put(20, 20);

        byteToChar.put(21, 21);

        byteToChar.put(22, 22);

        byteToChar.put(23, 23);

        byteToChar.put(24, 24);

        byteToChar.put(25, 25);

        byteToChar.put(26, 26);

        byteToChar.put(27, 27);

        byteToChar.put(28, 28);

        byteToChar.put(29, 29);

        byteToChar.put(30, 30);

        byteToChar.put(31, 31);

        byteToChar.put(32, 32);

        byteToChar.put(33, 33);

        byteToChar.put(34, 34);

        byteToChar.put(35, 35);

        byteToChar.put(36, 36);

        byteToChar.put(37, 37);

        byteToChar.put(38, 38);

        byteToChar.put(39, 39);

        byteToChar.put(40, 40);

        byteToChar.put(41, 41);

        byteToChar.put(42, 42);

        byteToChar.put(43, 43);

        byteToChar.put(44, 44);

        byteToChar.put(45, 45);

        byteToChar.put(46, 46);

        byteToChar.put(47, 47);

        byteToChar.put(48, 48);

        byteToChar.put(49, 49);

        byteToChar.put(50, 50);

        byteToChar.put(51, 51);

        byteToChar.put(52, 52);

        byteToChar.put(53, 53);

        byteToChar.put(54, 54);

        byteToChar.put(55, 55);

        byteToChar.put(56, 56);

        byteToChar.put(57, 57);

        byteToChar.put(58, 58);

        byteToChar.put(59, 59);

        byteToChar.put(60, 60);

        byteToChar.put(61, 61);

        byteToChar.put(62, 62);

        byteToChar.put(63, 63);

        byteToChar.put(64, 64);

        byteToChar.put(65, 65);

        byteToChar.put(66, 66);

        byteToChar.put(67, 67);

        byteToChar.put(68, 68);

        byteToChar.put(69, 69);

        byteToChar.put(70, 70);

        byteToChar.put(71, 71);

        byteToChar.put(72, 72);

        byteToChar.put(73, 73);

        byteToChar.put(74, 74);

        byteToChar.put(75, 75);

        byteToChar.put(76, 76);

        byteToChar.put(77, 77);

        byteToChar.put(78, 78);

        byteToChar.put(79, 79);

        byteToChar.put(80, 80);

        byteToChar.put(81, 81);

        byteToChar.put(82, 82);

        byteToChar.put(83, 83);

        byteToChar.put(84, 84);

        byteToChar.put(85, 85);

        byteToChar.put(86, 86);

        byteToChar.put(87, 87);

        byteToChar.put(88, 88);

        byteToChar.put(89, 89);

        byteToChar.put(90, 90);

        byteToChar.put(91, 91);

        byteToChar.put(92, 92);

        byteToChar.put(93, 93);

        byteToChar.put(94, 94);

        byteToChar.put(95, 95);

        byteToChar.put(96, 96);

        byteToChar.put(97, 97);

        byteToChar.put(98, 98);

        byteToChar.put(99, 99);

        byteToChar.put(100, 100);

        byteToChar.put(101, 101);

        byteToChar.put(102, 102);

        byteToChar.put(103, 103);

        byteToChar.put(104, 104);

        byteToChar.put(105, 105);

        byteToChar.put(106, 106);

        byteToChar.put(107, 107);

        byteToChar.put(108, 108);

        byteToChar.put(109, 109);

        byteToChar.put(110, 110);

        byteToChar.put(111, 111);

        byteToChar.put(112, 112);

        byteToChar.put(113, 113);

        byteToChar.put(114, 114);

        byteToChar.put(115, 115);

        byteToChar.put(116, 116);

        byteToChar.put(117, 117);

        byteToChar.put(118, 118);

        byteToChar.put(119, 119);

        byteToChar.put(120, 120);

        byteToChar.put(121, 121);

        byteToChar.put(122, 122);

        byteToChar.put(123, 123);

        byteToChar.put(124, 124);

        byteToChar.put(125, 125);

        byteToChar.put(126, 126);

        byteToChar.put(127, 127);

        // From byte 128 on, the value differs from the key. For example, byte 128 decodes to char
        // 196, and encoding char 196 returns byte 128 through charToByte.
        byteToChar.put(128, 196);

        byteToChar.put(129, 197);

        byteToChar.put(130, 199);

        byteToChar.put(131, 201);

        byteToChar.put(132, 209);

        byteToChar.put(133, 214);

        byteToChar.put(134, 220);

        byteToChar.put(135, 225);

        byteToChar.put(136, 224);

        byteToChar.put(137, 226);

        byteToChar.put(138, 228);

        byteToChar.put(139, 227);

        byteToChar.put(140, 229);

        byteToChar.put(141, 231);

        byteToChar.put(142, 233);

        byteToChar.put(143, 232);

        byteToChar.put(144, 234);

        byteToChar.put(145, 235);

        byteToChar.put(146, 237);

        byteToChar.put(147, 236);

        byteToChar.put(148, 238);

        byteToChar.put(149, 239);

        byteToChar.put(150, 241);

        byteToChar.put(151, 243);

        byteToChar.put(152, 242);

        byteToChar.put(153, 244);

        byteToChar.put(154, 246);

        byteToChar.put(155, 245);

        byteToChar.put(156, 250);

        byteToChar.put(157, 249);

        byteToChar.put(158, 251);

        byteToChar.put(159, 252);

        // Some values exceed 255, such as 8224 here, so decoding can yield chars above the
        // one-byte range. Those chars still encode back to their listed byte.
        byteToChar.put(160, 8224);

        byteToChar.put(161, 176);

        byteToChar.put(162, 162);

        byteToChar.put(163, 163);

        byteToChar.put(164, 167);

        byteToChar.put(165, 8226);

        byteToChar.put(166, 182);

        byteToChar.put(167, 223);

        byteToChar.put(168, 174);

        byteToChar.put(169, 169);

        byteToChar.put(170, 8482);

        byteToChar.put(171, 180);

        byteToChar.put(172, 168);

        byteToChar.put(173, 8800);

        byteToChar.put(174, 198);

        byteToChar.put(175, 216);

        byteToChar.put(176, 8734);

        byteToChar.put(177, 177);

        byteToChar.put(178, 8804);

        byteToChar.put(179, 8805);

        byteToChar.put(180, 165);

        byteToChar.put(181, 181);

        byteToChar.put(182, 8706);

        byteToChar.put(183, 8721);

        byteToChar.put(184, 8719);

        byteToChar.put(185, 960);

        byteToChar.put(186, 8747);

        byteToChar.put(187, 170);

        byteToChar.put(188, 186);

        byteToChar.put(189, 8486);

        byteToChar.put(190, 230);

        byteToChar.put(191, 248);

        byteToChar.put(192, 191);

        byteToChar.put(193, 161);

        byteToChar.put(194, 172);

        byteToChar.put(195, 8730);

        byteToChar.put(196, 402);

        byteToChar.put(197, 8776);

        byteToChar.put(198, 8710);

        byteToChar.put(199, 171);

        byteToChar.put(200, 187);

        byteToChar.put(201, 8230);

        byteToChar.put(202, 160);

        byteToChar.put(203, 192);

        byteToChar.put(204, 195);

        byteToChar.put(205, 213);

        byteToChar.put(206, 338);

        byteToChar.put(207, 339);

        byteToChar.put(208, 8211);

        byteToChar.put(209, 8212);

        byteToChar.put(210, 8220);

        byteToChar.put(211, 8221);

        byteToChar.put(212, 8216);

        byteToChar.put(213, 8217);

        byteToChar.put(214, 247);

        byteToChar.put(215, 9674);

        // Char 255 is not at byte 255: byte 216 decodes to it and toByte(255) returns 216, while
        // byte 255 decodes to 711.
        byteToChar.put(216, 255);

        byteToChar.put(217, 376);

        byteToChar.put(218, 8260);

        byteToChar.put(219, 8364);

        byteToChar.put(220, 8249);

        byteToChar.put(221, 8250);

        // Values here go above 64000 but stay below 65536, so the (char) cast in toChar keeps them
        // intact.
        byteToChar.put(222, 64257);

        byteToChar.put(223, 64258);

        byteToChar.put(224, 8225);

        byteToChar.put(225, 183);

        byteToChar.put(226, 8218);

        byteToChar.put(227, 8222);

        byteToChar.put(228, 8240);

        byteToChar.put(229, 194);

        byteToChar.put(230, 202);

        byteToChar.put(231, 193);

        byteToChar.put(232, 203);

        byteToChar.put(233, 200);

        byteToChar.put(234, 205);

        byteToChar.put(235, 206);

        byteToChar.put(236, 207);

        byteToChar.put(237, 204);

        byteToChar.put(238, 211);

        byteToChar.put(239, 212);

        byteToChar.put(240, 63743);

        byteToChar.put(241, 210);

        byteToChar.put(242, 218);

        byteToChar.put(243, 219);

        byteToChar.put(244, 217);

        byteToChar.put(245, 305);

        byteToChar.put(246, 710);

        byteToChar.put(247, 732);

        byteToChar.put(248, 175);

        byteToChar.put(249, 728);

        byteToChar.put(250, 729);

        byteToChar.put(251, 730);

        byteToChar.put(252, 184);

        byteToChar.put(253, 733);

        byteToChar.put(254, 731);

        byteToChar.put(255, 711);

        // Inverting only after every put keeps charToByte in step with byteToChar. If two bytes
        // shared a value, the byte kept for that char would depend on HashMap iteration order, and
        // only one of the two bytes could be produced by encoding.
        for (Map.Entry<Integer, Integer> kvp : byteToChar.entrySet())
            charToByte.put(kvp.getValue(), kvp.getKey());
    }

    public CP10000() {
        // Passes 10000 up to Encoding. isAlwaysNormalized uses it to pick byte 1250, bit 0 of its
        // static arrays.
        super(10000);
    }

    @Override
    protected byte toByte(char ch) {
        // A char with no entry encodes as '?' (63) instead of throwing. The (byte) cast keeps the
        // low 8 bits, so char 8224 looks up 160 and is stored as -96.
        return charToByte.containsKey((int) ch) ? (byte) (int) charToByte.get((int) ch) : (byte) '?';
    }

    @Override
    protected char toChar(byte b) {
        // b & 255 turns the signed byte into its 0 to 255 key; for example, -96 becomes 160 and
        // decodes to char 8224. Every key from 0 to 255 is present, so get never returns null here
        // and the unboxing cannot fail.
        return (char) (int) byteToChar.get(b & 255);
    }
}
