/*
 * Converts between single bytes and characters for code page 10006 using two static lookup tables,
 * both filled once when the class initializes and shared by every instance. byteToChar holds all
 * 256 byte values, and charToByte is its inverse. decodeChar reads byteToChar directly, while
 * encodeChar tries charToByte first and falls back to a switch that ends in '?'. Bytes 0 to 127
 * map to the same code points, so ASCII text passes through unchanged.
 */
package com.belvovio.viewer.internal.encoding3;

/**
 * Represents Code Page Identifier for Greek (Macintosh)
 */
public class MacGreekEncoding extends com.belvovio.viewer.internal.encoding3.SingleByteCodePage {
	/**
	 * Keyed by unsigned byte value 0 to 255, with every key present, and valued by code point.
	 * Both sides are Integer, so a lookup must box an int; a Character or Byte key would never
	 * match.
	 */
	static java.util.HashMap<Integer, Integer> byteToChar = new java.util.HashMap<Integer, Integer>();
	/**
	 * Maps code point to byte value, the inverse of byteToChar. It stays empty until the last
	 * statement of the static block below runs.
	 */
	static java.util.HashMap<Integer, Integer> charToByte = new java.util.HashMap<Integer, Integer>();

	static {
		// Entries 0 through 127 are identity mappings, so any 7-bit byte decodes to the character
		// with the same number.
		byteToChar.put(0, 0x0000);
		byteToChar.put(1, 0x0001);
		byteToChar.put(2, 0x0002);
		byteToChar.put(3, 0x0003);
		byteToChar.put(4, 0x0004);
		byteToChar.put(5, 0x0005);
		byteToChar.put(6, 0x0006);
		byteToChar.put(7, 0x0007);
		byteToChar.put(8, 0x0008);
		byteToChar.put(9, 0x0009);
		byteToChar.put(10, 0x000A);
		byteToChar.put(11, 0x000B);
		byteToChar.put(12, 0x000C);
		byteToChar.put(13, 0x000D);
		byteToChar.put(14, 0x000E);
		byteToChar.put(15, 0x000F);
		byteToChar.put(16, 0x0010);
		byteToChar.put(17, 0x0011);
		byteToChar.put(18, 0x0012);
		byteToChar.put(19, 0x0013);
		byteToChar.put(20, 0x0014);
		byteToChar.put(21, 0x0015);
		byteToChar.put(22, 0x0016);
		byteToChar.put(23, 0x0017);
		byteToChar.put(24, 0x0018);
		byteToChar.put(25, 0x0019);
		byteToChar.put(26, 0x001A);
		byteToChar.put(27, 0x001B);
		byteToChar.put(28, 0x001C);
		byteToChar.put(29, 0x001D);
		byteToChar.put(30, 0x001E);
		byteToChar.put(31, 0x001F);
		byteToChar.put(32, 0x0020);
		byteToChar.put(33, 0x0021);
		byteToChar.put(34, 0x0022);
		byteToChar.put(35, 0x0023);
		byteToChar.put(36, 0x0024);
		byteToChar.put(37, 0x0025);
		byteToChar.put(38, 0x0026);
		byteToChar.put(39, 0x0027);
		byteToChar.put(40, 0x0028);
		byteToChar.put(41, 0x0029);
		byteToChar.put(42, 0x002A);
		byteToChar.put(43, 0x002B);
		byteToChar.put(44, 0x002C);
		byteToChar.put(45, 0x002D);
		byteToChar.put(46, 0x002E);
		byteToChar.put(47, 0x002F);
		byteToChar.put(48, 0x0030);
		byteToChar.put(49, 0x0031);
		byteToChar.put(50, 0x0032);
		byteToChar.put(51, 0x0033);
		byteToChar.put(52, 0x0034);
		byteToChar.put(53, 0x0035);
		byteToChar.put(54, 0x0036);
		byteToChar.put(55, 0x0037);
		byteToChar.put(56, 0x0038);
		byteToChar.put(57, 0x0039);
		byteToChar.put(58, 0x003A);
		byteToChar.put(59, 0x003B);
		byteToChar.put(60, 0x003C);
		byteToChar.put(61, 0x003D);
		byteToChar.put(62, 0x003E);
		byteToChar.put(63, 0x003F);
		byteToChar.put(64, 0x0040);
		byteToChar.put(65, 0x0041);
		byteToChar.put(66, 0x0042);
		byteToChar.put(67, 0x0043);
		byteToChar.put(68, 0x0044);
		byteToChar.put(69, 0x0045);
		byteToChar.put(70, 0x0046);
		byteToChar.put(71, 0x0047);
		byteToChar.put(72, 0x0048);
		byteToChar.put(73, 0x0049);
		byteToChar.put(74, 0x004A);
		byteToChar.put(75, 0x004B);
		byteToChar.put(76, 0x004C);
		byteToChar.put(77, 0x004D);
		byteToChar.put(78, 0x004E);
		byteToChar.put(79, 0x004F);
		byteToChar.put(80, 0x0050);
		byteToChar.put(81, 0x0051);
		byteToChar.put(82, 0x0052);
		byteToChar.put(83, 0x0053);
		byteToChar.put(84, 0x0054);
		byteToChar.put(85, 0x0055);
		byteToChar.put(86, 0x0056);
		byteToChar.put(87, 0x0057);
		byteToChar.put(88, 0x0058);
		byteToChar.put(89, 0x0059);
		byteToChar.put(90, 0x005A);
		byteToChar.put(91, 0x005B);
		byteToChar.put(92, 0x005C);
		byteToChar.put(93, 0x005D);
		byteToChar.put(94, 0x005E);
		byteToChar.put(95, 0x005F);
		byteToChar.put(96, 0x0060);
		byteToChar.put(97, 0x0061);
		byteToChar.put(98, 0x0062);
		byteToChar.put(99, 0x0063);
		byteToChar.put(100, 0x0064);
		byteToChar.put(101, 0x0065);
		byteToChar.put(102, 0x0066);
		byteToChar.put(103, 0x0067);
		byteToChar.put(104, 0x0068);
		byteToChar.put(105, 0x0069);
		byteToChar.put(106, 0x006A);
		byteToChar.put(107, 0x006B);
		byteToChar.put(108, 0x006C);
		byteToChar.put(109, 0x006D);
		byteToChar.put(110, 0x006E);
		byteToChar.put(111, 0x006F);
		byteToChar.put(112, 0x0070);
		byteToChar.put(113, 0x0071);
		byteToChar.put(114, 0x0072);
		byteToChar.put(115, 0x0073);
		byteToChar.put(116, 0x0074);
		byteToChar.put(117, 0x0075);
		byteToChar.put(118, 0x0076);
		byteToChar.put(119, 0x0077);
		byteToChar.put(120, 0x0078);
		byteToChar.put(121, 0x0079);
		byteToChar.put(122, 0x007A);
		byteToChar.put(123, 0x007B);
		byteToChar.put(124, 0x007C);
		byteToChar.put(125, 0x007D);
		byteToChar.put(126, 0x007E);
		byteToChar.put(127, 0x007F);
		// From 128 upward the table is irregular, so each of the remaining 128 entries has to be
		// looked up rather than computed. For example, byte 128 (0x80) decodes to U+00C4.
		byteToChar.put(128, 0x00C4);
		byteToChar.put(129, 0x00b9);
		byteToChar.put(130, 0x00b2);
		byteToChar.put(131, 0x00c9);
		byteToChar.put(132, 0x00b3);
		byteToChar.put(133, 0x00d6);
		byteToChar.put(134, 0x00dc);
		byteToChar.put(135, 0x0385);
		byteToChar.put(136, 0x00e0);
		byteToChar.put(137, 0x00e2);
		byteToChar.put(138, 0x00e4);
		byteToChar.put(139, 0x0384);
		byteToChar.put(140, 0x00a8);
		byteToChar.put(141, 0x00e7);
		byteToChar.put(142, 0x00e9);
		byteToChar.put(143, 0x00e8);
		byteToChar.put(144, 0x00ea);
		byteToChar.put(145, 0x00eb);
		byteToChar.put(146, 0x00a3);
		byteToChar.put(147, 0x2122);
		byteToChar.put(148, 0x00ee);
		byteToChar.put(149, 0x00ef);
		byteToChar.put(150, 0x2022);
		byteToChar.put(151, 0x00bd);
		byteToChar.put(152, 0x2030);
		byteToChar.put(153, 0x00f4);
		byteToChar.put(154, 0x00f6);
		byteToChar.put(155, 0x00A6);
		byteToChar.put(156, 0x00AD);
		byteToChar.put(157, 0x00f9);
		byteToChar.put(158, 0x00fb);
		byteToChar.put(159, 0x00fc);
		byteToChar.put(160, 0x2020);
		byteToChar.put(161, 0x0393);
		byteToChar.put(162, 0x0394);
		byteToChar.put(163, 0x0398);
		byteToChar.put(164, 0x039b);
		byteToChar.put(165, 0x039e);
		byteToChar.put(166, 0x03a0);
		byteToChar.put(167, 0x00df);
		byteToChar.put(168, 0x00ae);
		byteToChar.put(169, 0x00a9);
		byteToChar.put(170, 0x03a3);
		byteToChar.put(171, 0x03aa);
		byteToChar.put(172, 0x00a7);
		byteToChar.put(173, 0x2260);
		byteToChar.put(174, 0x00b0);
		byteToChar.put(175, 0x0387);
		byteToChar.put(176, 0x0391);
		byteToChar.put(177, 0x00b1);
		byteToChar.put(178, 0x2264);
		byteToChar.put(179, 0x2265);
		byteToChar.put(180, 0x00a5);
		byteToChar.put(181, 0x0392);
		byteToChar.put(182, 0x0395);
		byteToChar.put(183, 0x0396);
		byteToChar.put(184, 0x0397);
		byteToChar.put(185, 0x0399);
		byteToChar.put(186, 0x039a);
		byteToChar.put(187, 0x039c);
		byteToChar.put(188, 0x03a6);
		byteToChar.put(189, 0x03ab);
		byteToChar.put(190, 0x03a8);
		byteToChar.put(191, 0x03a9);
		byteToChar.put(192, 0x03ac);
		byteToChar.put(193, 0x039d);
		byteToChar.put(194, 0x00ac);
		byteToChar.put(195, 0x039f);
		byteToChar.put(196, 0x03a1);
		byteToChar.put(197, 0x2248);
		byteToChar.put(198, 0x03a4);
		byteToChar.put(199, 0x00ab);
		byteToChar.put(200, 0x00bb);
		byteToChar.put(201, 0x2026);
		byteToChar.put(202, 0x00a0);
		byteToChar.put(203, 0x03a5);
		byteToChar.put(204, 0x03a7);
		byteToChar.put(205, 0x0386);
		byteToChar.put(206, 0x0388);
		byteToChar.put(207, 0x0153);
		byteToChar.put(208, 0x2013);
		byteToChar.put(209, 0x2015);
		byteToChar.put(210, 0x201c);
		byteToChar.put(211, 0x201d);
		byteToChar.put(212, 0x2018);
		byteToChar.put(213, 0x2019);
		byteToChar.put(214, 0x00f7);
		byteToChar.put(215, 0x0389);
		byteToChar.put(216, 0x038a);
		byteToChar.put(217, 0x038c);
		byteToChar.put(218, 0x038e);
		byteToChar.put(219, 0x03ad);
		byteToChar.put(220, 0x03ae);
		byteToChar.put(221, 0x03af);
		byteToChar.put(222, 0x03cc);
		byteToChar.put(223, 0x038f);
		byteToChar.put(224, 0x03cd);
		byteToChar.put(225, 0x03b1);
		byteToChar.put(226, 0x03b2);
		byteToChar.put(227, 0x03c8);
		byteToChar.put(228, 0x03b4);
		byteToChar.put(229, 0x03b5);
		byteToChar.put(230, 0x03c6);
		byteToChar.put(231, 0x03b3);
		byteToChar.put(232, 0x03b7);
		byteToChar.put(233, 0x03b9);
		byteToChar.put(234, 0x03be);
		byteToChar.put(235, 0x03ba);
		byteToChar.put(236, 0x03bb);
		byteToChar.put(237, 0x03bc);
		byteToChar.put(238, 0x03bd);
		byteToChar.put(239, 0x03bf);
		byteToChar.put(240, 0x03c0);
		byteToChar.put(241, 0x03ce);
		byteToChar.put(242, 0x03c1);
		byteToChar.put(243, 0x03c3);
		byteToChar.put(244, 0x03c4);
		byteToChar.put(245, 0x03b8);
		byteToChar.put(246, 0x03c9);
		byteToChar.put(247, 0x03c2);
		byteToChar.put(248, 0x03c7);
		byteToChar.put(249, 0x03c5);
		byteToChar.put(250, 0x03b6);
		byteToChar.put(251, 0x03ca);
		byteToChar.put(252, 0x03cb);
		byteToChar.put(253, 0x0390);
		byteToChar.put(254, 0x03b0);
		// The last entry maps to a code point in the Unicode private use range, which encodeChar
		// also lists in its switch.
		byteToChar.put(255, 0xF8A0);

		// Inverting every entry gives each code point its byte. No code point appears twice in
		// this table, so the result does not depend on HashMap iteration order, and charToByte
		// ends with 256 entries.
		byteToChar.entrySet().forEach(x -> charToByte.put(x.getValue(), x.getKey()));
	}

	/**
	 * Passes 10006 to SingleByteCodePage as the code page. The tables are static, so creating more
	 * instances adds no per-instance mapping state.
	 */
	public MacGreekEncoding() {
		super(10006);
	}

	@Override
	protected byte encodeChar(char c) {
		// Handles any of the 256 mapped characters. intValue is between 0 and 255, and the
		// narrowing cast keeps the low 8 bits, so 203 (0xCB) becomes the byte -53 with the same
		// bit pattern.
		if (charToByte.containsKey((int) c)) return (byte) charToByte.get((int) c).intValue();

		int b;
		switch (c) {
			case 0x03a5: b = 0xCB; break;
			case 0xf8a0: b = 0xFF; break;
			// Any character outside the table, such as U+20AC or a lone surrogate, encodes to
			// 0x3F. That is the same byte as a real '?', so decoding cannot tell a replaced
			// character from a genuine question mark.
			default: b = '?'; break;
		}
		return (byte) b;
	}

	@Override
	protected char decodeChar(byte b) {
		// Masking with 0xFF turns the signed byte into its 0 to 255 key, so byte -1 looks up 255
		// and yields U+F8A0. Without the mask, a negative byte would find no entry and intValue
		// would throw a NullPointerException. Every key from 0 to 255 is present, so the masked
		// lookup never misses.
		return (char) byteToChar.get(b & 0xFF).intValue();
	}
}
