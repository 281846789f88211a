/*
 * Decodes raw text bytes with a code page picked from several candidates, then expands escaped
 * character codes in the decoded string. decodeBytes and createDecoder make the same code-page
 * choice, and decodeBytes hands its string to unescapeString, which rewrites escapes in two passes
 * and repeats until a run changes nothing.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.codepages.CodepageMapper;
import com.belvovio.viewer.internal.c.a.cd.support.IFormatProvider2;
import com.belvovio.viewer.internal.core.imaging.cad.format.encoding2.ANSI_ENCODING;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.imaging.cad.format.encoding2.PairOperands;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;

public final class EscapeDecoder {
	private static volatile boolean initialized = false;
	private static volatile Object lock = new Object();

	public static String decodeWithDefaults(byte[] data, CodePage charset, CodePage unicode, int length, boolean isMtext) {
		return decodeBytes(data, charset, CodePage.Default, unicode, length, isMtext);
	}

	public static String decodeBytes(byte[] data, CodePage charset, CodePage encoding, CodePage defaultEncoding1, int defaultEncoding, boolean flags) {
		// The first candidate that is not CodePage.Default wins, checked as defaultEncoding1, then
		// encoding, then charset; decodeWithDefaults passes Default as encoding, so there unicode
		// is tried before charset.
		CodePage det = defaultEncoding1;
		if (det == CodePage.Default)
			det = encoding;
		if (det == CodePage.Default)
			det = charset;
		String str = Charsets.createEncoding(CodePageNames.getName(det), new PairOperands(""), new ANSI_ENCODING("")).getString(data);
		return unescapeString(str, defaultEncoding, flags);
	}

	public static Charsets createDecoder(CodePage charset, CodePage encoding, CodePage pageWide, int defaultEncoding) {
		CodePage det = pageWide;
		if (det == CodePage.Default)
			det = encoding;
		if (det == CodePage.Default)
			det = charset;
		return Charsets.createEncoding(CodePageNames.getName(det), new PairOperands(""), new ANSI_ENCODING(""));
	}

	// Two passes replace escaped character codes; the whole string is decoded again while any replacement was made.
	public static String unescapeString(String str, int defaultEncoding, boolean isMtext) {
		String ns = str;
		int nl = 0;
		int p = nl;
		int s = p;

		StringBuilderWrapper sb = new StringBuilderWrapper();
		do {
			p = Strings.indexOf(ns, "", p, (short) 5);
			// A match counts only when a backslash precedes it or isMtext is true; with a
			// backslash, p steps back onto it and pe becomes 1, shifting every later offset by
			// one.
			if ((p >= 0) && ((p > 0 && ns.charAt(p - 1) == '\\') || isMtext)) {
				int pe = 0;
				if (p > 0 && ns.charAt(p - 1) == '\\') {
					pe = 1;
					--p;
				}
				// A tail too short for a full six-character escape (seven with the backslash) is
				// copied unchanged and the pass ends.
				if (ns.length() < p + 6 + pe) {
					sb.append(Strings.substringFrom(ns, s));
					break;
				} else {
					sb.append(Strings.substring(ns, s, p - s));
					// The four characters starting two past p (three with a backslash) are parsed
					// as the code; for a backslash match with p stepped back to 9, the code is
					// read from 12 to 15 and copying resumes at 16.
					String cd = Strings.substring(ns, p + 2 + pe, 4);
					int characterCode = 0;
					int[] characterCode_tempOut = new int[1];
					boolean result = UInt16Helper.tryParseWith(cd, 0x203, IFormatProvider2.getInvariant(), characterCode_tempOut);
					characterCode = characterCode_tempOut[0];
					if (result) {
						sb.append(CharHelper.charToString((char) characterCode));
						nl = 1;
						s = p + 6 + pe;
					} else
						s = p;

					// A failed parse leaves s at p so the escape text is kept as is; p still
					// advances past the match so the search continues.
					p += 2 + pe;
				}
			} else {
				sb.append(Strings.substringFrom(ns, s));
			}
		} while (p >= 0);

		ns = sb.toString();
		s = 0;
		p = s;
		sb = new StringBuilderWrapper();
		do {
			p = Strings.indexOf(ns, "", p, (short) 5);
			if ((p >= 0) && ((p > 0 && ns.charAt(p - 1) == '\\') || isMtext)) {
				int pe = 0;
				if (p > 0 && ns.charAt(p - 1) == '\\') {
					pe = 1;
					--p;
				}
				if (ns.length() < p + 7 + pe) {
					sb.append(Strings.substringFrom(ns, s));
					break;
				} else {
					sb.append(Strings.substring(ns, s, p - s));
					String upS = Strings.substring(ns, p + 2 + pe, 1);
					boolean bv = false;
					int us = 0;
					int[] us_tempOut = new int[1];
					boolean result = UInt16Helper.tryParse(upS, us_tempOut);
					us = us_tempOut[0];
					// This pass handles seven-character escapes: one digit that must parse to 1
					// through 5, then four characters of code.
					if (result && (us & 0xFFFF) >= 1 && (us & 0xFFFF) <= 5) {
						// A nonzero defaultEncoding overrides the code page the digit would select
						// through CodepageMapper.fromMifSymbol.
						CodePage upe = defaultEncoding != 0 ? CodepageMapper.fromCodepageId(defaultEncoding) : CodepageMapper.fromMifSymbol(upS);
						String uniCd = Strings.substring(ns, p + 3 + pe, 4);
						int characterCode = 0;
						int[] characterCode_tempOut = new int[1];
						boolean unicode = UInt16Helper.tryParseWith(uniCd, 0x203, IFormatProvider2.getInvariant(), characterCode_tempOut);
						characterCode = characterCode_tempOut[0];
						if (unicode) {
							byte[] bytes;
							bytes = BitConverter2.getBytesUInt16(characterCode);
							// The two bytes from getBytesUInt16 are reversed before being decoded
							// with the selected code page.
							byte[] reversed = new byte[bytes.length];
							for (int i = 0; i < bytes.length; i++)
								reversed[i] = bytes[bytes.length - 1 - i];
							sb.append(Charsets.getEncoding(CodePageNames.getName(upe)).getString(reversed));
							nl = 1;
							bv = true;
						}
					}
					if (bv)
						s = p + 7 + pe;
					else
						s = p;
					p += 2 + pe;
				}
			} else {
				sb.append(Strings.substringFrom(ns, s));
			}
		} while (p >= 0);

		ns = sb.toString();
		// Any replacement in either pass sets nl and sends the whole result through again, so
		// escapes produced by a replacement are expanded too; recursion stops after the first run
		// that replaces nothing.
		if (nl != 0)
			return unescapeString(ns, defaultEncoding, isMtext);
		return ns;
	}
}
