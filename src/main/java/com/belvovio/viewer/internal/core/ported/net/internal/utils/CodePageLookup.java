/*
 * Maps a charset number to a code page through a static table filled once at class load. Any
 * charset not in the table falls back to a default the caller passes in. The class also holds
 * byte-order-mark signatures and an array of encodings that lines up with them by index.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.core.ported.net.system.collections.Generic.Dictionary;

public class CodePageLookup {
	private static final byte[] utf7Signature = { (byte) '+', (byte) '/', (byte) 'v', (byte) '8', (byte) '-' };
	private static final byte[] utf8Signature = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	private static final byte[] utf16LeSignature = { (byte) 0xFF, (byte) 0xFE };
	private static final byte[] utf16BeSignature = { (byte) 0xFE, (byte) 0xFF };
	private static final byte[] utf32LeSignature = { (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 };
	private static final byte[] utf32BeSignature = { (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF };

	/**
	 * Order matters here because entry i pairs with encodings[i], so utf32LeSignature at index 2
	 * goes with getUtf32(). The UTF-32 LE mark begins with the same two bytes as the UTF-16 LE
	 * mark and is listed before it.
	 */
	private static final byte[][] signatures = { utf8Signature, utf7Signature, utf32LeSignature, utf32BeSignature,
			utf16LeSignature, utf16BeSignature };

	private static final Encodings[] encodings = { Encodings.getUtf8(), Encodings.getUtf7(),
			Encodings.getUtf32(), Encodings.getEncoding(12001), Encodings.getUnicode(),
			Encodings.getBigEndianUnicode() };

	private static final Dictionary<Integer, Integer> codePageMap = new Dictionary<>();

	static {
		// Charsets 0 and 1 share the same code page.
		codePageMap.addItem(0, 1252);
		codePageMap.addItem(1, 1252);

		codePageMap.addItem(77, 10000);
		codePageMap.addItem(78, 10001);
		codePageMap.addItem(79, 10003);
		codePageMap.addItem(80, 10008);
		codePageMap.addItem(81, 10002);
		codePageMap.addItem(83, 10005);
		codePageMap.addItem(84, 10004);
		codePageMap.addItem(85, 10006);
		codePageMap.addItem(86, 10081);
		codePageMap.addItem(87, 10021);
		codePageMap.addItem(88, 10029);
		codePageMap.addItem(89, 10007);

		codePageMap.addItem(128, 932);
		codePageMap.addItem(129, 949);
		codePageMap.addItem(130, 1361);
		codePageMap.addItem(134, 936);
		codePageMap.addItem(136, 950);

		codePageMap.addItem(161, 1253);
		codePageMap.addItem(162, 1254);
		codePageMap.addItem(163, 1258);
		codePageMap.addItem(177, 1255);
		codePageMap.addItem(178, 1256);
		codePageMap.addItem(186, 1257);
		codePageMap.addItem(204, 1251);
		codePageMap.addItem(222, 874);
		codePageMap.addItem(238, 1250);

		codePageMap.addItem(254, 437); // MS-DOS United States
		codePageMap.addItem(255, 850); // MS-DOS Latin 1
	}

	public static int getCodePage(int charSet, int defaultCodePage) {
		// A one-element array serves as the out parameter that tryGetValue fills. For example,
		// charSet 204 yields 1251, while charSet 2 has no entry and yields defaultCodePage.
		Integer[] result = { 0 };
		if (codePageMap.tryGetValue(charSet, result)) {
			return (int) result[0];
		} else {
			return defaultCodePage;
		}
	}
}
