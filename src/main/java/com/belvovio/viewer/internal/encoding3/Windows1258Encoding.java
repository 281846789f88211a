/*
 * Converts single bytes to chars and back for code page 1258 through two static hash maps. A
 * static initializer fills byteToChar literally for every byte value 0..255 and then inverts it
 * into charToByte, so both maps are complete before any instance exists. decodeChar reads
 * byteToChar directly. encodeChar tries charToByte first, then maps fullwidth forms to ASCII
 * bytes, and otherwise returns 63. The constructor passes 1258 to SingleByteCodePage, whose
 * per-character hooks these two methods override.
 */
package com.belvovio.viewer.internal.encoding3;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, so every instance shares the same two maps.
 */
public class Windows1258Encoding extends SingleByteCodePage {
    /**
     * Keyed by the unsigned byte value 0..255; each key has exactly one entry, so a lookup with a
     * masked byte never returns null.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * Built only by inverting byteToChar. It holds just the chars that some byte decodes to, so
     * any other char misses here and falls through to the switch in encodeChar.
     */
    static HashMap<Integer, Integer> charToByte;

    static {
        // Must be filled before the inversion loop below, since charToByte is derived entirely
        // from it.
        byteToChar = new HashMap<Integer, Integer>();

        // Bytes 0 through 127 map to the char with the same number.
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
        // In 128..159 most bytes map to values above 255. The exceptions 129, 138, 141, 142, 143,
        // 144, 154, 157 and 158 map to themselves.
        byteToChar.put(128, 8364);
        byteToChar.put(129, 129);
        byteToChar.put(130, 8218);
        byteToChar.put(131, 402);
        byteToChar.put(132, 8222);
        byteToChar.put(133, 8230);
        byteToChar.put(134, 8224);
        byteToChar.put(135, 8225);
        byteToChar.put(136, 710);
        byteToChar.put(137, 8240);
        byteToChar.put(138, 138);
        byteToChar.put(139, 8249);
        byteToChar.put(140, 338);
        byteToChar.put(141, 141);
        byteToChar.put(142, 142);
        byteToChar.put(143, 143);
        byteToChar.put(144, 144);
        byteToChar.put(145, 8216);
        byteToChar.put(146, 8217);
        byteToChar.put(147, 8220);
        byteToChar.put(148, 8221);
        byteToChar.put(149, 8226);
        byteToChar.put(150, 8211);
        byteToChar.put(151, 8212);
        byteToChar.put(152, 732);
        byteToChar.put(153, 8482);
        byteToChar.put(154, 154);
        byteToChar.put(155, 8250);
        byteToChar.put(156, 339);
        byteToChar.put(157, 157);
        byteToChar.put(158, 158);
        byteToChar.put(159, 376);
        // From 160 on, most bytes map to themselves. The exceptions are 195, 204, 208, 210, 213,
        // 221, 222, 227, 236, 240, 242, 245, 253 and 254, which map to values above 255.
        byteToChar.put(160, 160);
        byteToChar.put(161, 161);
        byteToChar.put(162, 162);
        byteToChar.put(163, 163);
        byteToChar.put(164, 164);
        byteToChar.put(165, 165);
        byteToChar.put(166, 166);
        byteToChar.put(167, 167);
        byteToChar.put(168, 168);
        byteToChar.put(169, 169);
        byteToChar.put(170, 170);
        byteToChar.put(171, 171);
        byteToChar.put(172, 172);
        byteToChar.put(173, 173);
        byteToChar.put(174, 174);
        byteToChar.put(175, 175);
        byteToChar.put(176, 176);
        byteToChar.put(177, 177);
        byteToChar.put(178, 178);
        byteToChar.put(179, 179);
        byteToChar.put(180, 180);
        byteToChar.put(181, 181);
        byteToChar.put(182, 182);
        byteToChar.put(183, 183);
        byteToChar.put(184, 184);
        byteToChar.put(185, 185);
        byteToChar.put(186, 186);
        byteToChar.put(187, 187);
        byteToChar.put(188, 188);
        byteToChar.put(189, 189);
        byteToChar.put(190, 190);
        byteToChar.put(191, 191);
        byteToChar.put(192, 192);
        byteToChar.put(193, 193);
        byteToChar.put(194, 194);
        // Because byte 195 decodes to 258, char 195 never appears as a key in charToByte, so
        // encodeChar returns 63 for it. The same holds for each byte listed above whose value
        // differs from its key.
        byteToChar.put(195, 258);
        byteToChar.put(196, 196);
        byteToChar.put(197, 197);
        byteToChar.put(198, 198);
        byteToChar.put(199, 199);
        byteToChar.put(200, 200);
        byteToChar.put(201, 201);
        byteToChar.put(202, 202);
        byteToChar.put(203, 203);
        byteToChar.put(204, 768);
        byteToChar.put(205, 205);
        byteToChar.put(206, 206);
        byteToChar.put(207, 207);
        byteToChar.put(208, 272);
        byteToChar.put(209, 209);
        byteToChar.put(210, 777);
        byteToChar.put(211, 211);
        byteToChar.put(212, 212);
        byteToChar.put(213, 416);
        byteToChar.put(214, 214);
        byteToChar.put(215, 215);
        byteToChar.put(216, 216);
        byteToChar.put(217, 217);
        byteToChar.put(218, 218);
        byteToChar.put(219, 219);
        byteToChar.put(220, 220);
        byteToChar.put(221, 431);
        byteToChar.put(222, 771);
        byteToChar.put(223, 223);
        byteToChar.put(224, 224);
        byteToChar.put(225, 225);
        byteToChar.put(226, 226);
        byteToChar.put(227, 259);
        byteToChar.put(228, 228);
        byteToChar.put(229, 229);
        byteToChar.put(230, 230);
        byteToChar.put(231, 231);
        byteToChar.put(232, 232);
        byteToChar.put(233, 233);
        byteToChar.put(234, 234);
        byteToChar.put(235, 235);
        byteToChar.put(236, 769);
        byteToChar.put(237, 237);
        byteToChar.put(238, 238);
        byteToChar.put(239, 239);
        byteToChar.put(240, 273);
        byteToChar.put(241, 241);
        byteToChar.put(242, 803);
        byteToChar.put(243, 243);
        byteToChar.put(244, 244);
        byteToChar.put(245, 417);
        byteToChar.put(246, 246);
        byteToChar.put(247, 247);
        byteToChar.put(248, 248);
        byteToChar.put(249, 249);
        byteToChar.put(250, 250);
        byteToChar.put(251, 251);
        byteToChar.put(252, 252);
        byteToChar.put(253, 432);
        byteToChar.put(254, 8363);
        byteToChar.put(255, 255);

        // Rebuilt from byteToChar rather than listed by hand, so both directions always come from
        // the same table.
        charToByte = new HashMap<Integer, Integer>();

        // All 256 values in byteToChar are distinct, so no put overwrites another. charToByte ends
        // with 256 entries, and round-tripping any byte through decode and encode returns it.
        for (Map.Entry<Integer, Integer> entry: byteToChar.entrySet())
        {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    public Windows1258Encoding()
    {
        // The code page number is handed to SingleByteCodePage.
        super(1258);
    }

    /**
     * Returns the single byte for a char. A table hit comes first, then the fullwidth fallback,
     * then 63. For example, char 8364 gives 128, char 65313 gives 65, and char 128 gives 63
     * because no byte decodes to 128.
     */
    @Override
    protected byte encodeChar(char ch) {
        if (charToByte.containsKey((int)ch)) {
            // byteValue keeps the low 8 bits, so mapped values 128..255 come back as negative Java
            // bytes with the same bit pattern; for example, 254 becomes -2.
            return charToByte.get((int)ch).byteValue();
        }

        // Fullwidth ASCII forms fall back to their ASCII counterparts
        switch (ch) {
            // Each case returns the char minus 65248; for example, 65281 - 65248 = 33 and 65374 -
            // 65248 = 126.
            case 65281:
                return 33;
            case 65282:
                return 34;
            case 65283:
                return 35;
            case 65284:
                return 36;
            case 65285:
                return 37;
            case 65286:
                return 38;
            case 65287:
                return 39;
            case 65288:
                return 40;
            case 65289:
                return 41;
            case 65290:
                return 42;
            case 65291:
                return 43;
            case 65292:
                return 44;
            case 65293:
                return 45;
            case 65294:
                return 46;
            case 65295:
                return 47;
            case 65296:
                return 48;
            case 65297:
                return 49;
            case 65298:
                return 50;
            case 65299:
                return 51;
            case 65300:
                return 52;
            case 65301:
                return 53;
            case 65302:
                return 54;
            case 65303:
                return 55;
            case 65304:
                return 56;
            case 65305:
                return 57;
            case 65306:
                return 58;
            case 65307:
                return 59;
            case 65308:
                return 60;
            case 65309:
                return 61;
            case 65310:
                return 62;
            // No case exists for 65311, but it would give 65311 - 65248 = 63, which is also the
            // default result, so every char from 65281 to 65374 follows the same rule.
            case 65312:
                return 64;
            case 65313:
                return 65;
            case 65314:
                return 66;
            case 65315:
                return 67;
            case 65316:
                return 68;
            case 65317:
                return 69;
            case 65318:
                return 70;
            case 65319:
                return 71;
            case 65320:
                return 72;
            case 65321:
                return 73;
            case 65322:
                return 74;
            case 65323:
                return 75;
            case 65324:
                return 76;
            case 65325:
                return 77;
            case 65326:
                return 78;
            case 65327:
                return 79;
            case 65328:
                return 80;
            case 65329:
                return 81;
            case 65330:
                return 82;
            case 65331:
                return 83;
            case 65332:
                return 84;
            case 65333:
                return 85;
            case 65334:
                return 86;
            case 65335:
                return 87;
            case 65336:
                return 88;
            case 65337:
                return 89;
            case 65338:
                return 90;
            case 65339:
                return 91;
            case 65340:
                return 92;
            case 65341:
                return 93;
            case 65342:
                return 94;
            case 65343:
                return 95;
            case 65344:
                return 96;
            case 65345:
                return 97;
            case 65346:
                return 98;
            case 65347:
                return 99;
            case 65348:
                return 100;
            case 65349:
                return 101;
            case 65350:
                return 102;
            case 65351:
                return 103;
            case 65352:
                return 104;
            case 65353:
                return 105;
            case 65354:
                return 106;
            case 65355:
                return 107;
            case 65356:
                return 108;
            case 65357:
                return 109;
            case 65358:
                return 110;
            case 65359:
                return 111;
            case 65360:
                return 112;
            case 65361:
                return 113;
            case 65362:
                return 114;
            case 65363:
                return 115;
            case 65364:
                return 116;
            case 65365:
                return 117;
            case 65366:
                return 118;
            case 65367:
                return 119;
            case 65368:
                return 120;
            case 65369:
                return 121;
            case 65370:
                return 122;
            case 65371:
                return 123;
            case 65372:
                return 124;
            case 65373:
                return 125;
            case 65374:
                return 126;
        }
        // Any char reached here that is neither in the table nor in 65281..65374 encodes as 63.
        return 63;
    }

    /**
     * Masks the signed byte to 0..255 before the lookup; for example, (byte)0x80 is -128 and
     * becomes key 128, which decodes to 8364. Every key exists, so the unboxing never meets null.
     */
    @Override
    protected char decodeChar(byte value) {
        return (char) (int)byteToChar.get(value & 0xFF);
    }
}
