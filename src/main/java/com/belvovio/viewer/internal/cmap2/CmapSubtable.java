/*
 * Holds the platform and encoding IDs of one cmap subtable and the FontTable it belongs to, and is
 * the base that the format-specific subclasses extend. Subclasses override read to parse their
 * data, getGlyphIndex to map one character code, and buildCmap to turn every mapped code into a
 * GlyphMap. The base versions do nothing, return null or return 0. getCharBytes turns a character
 * into the bytes a subtable is keyed by, so the Big5 case and the plain 16-bit case can share one
 * lookup path.
 */
package com.belvovio.viewer.internal.cmap2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.shared.text.engine.fontio.FontDataReader;
import com.belvovio.viewer.internal.font.table.FontTable;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.font.table.HorMetricsTable;

public class CmapSubtable {
	private int platformId;
	private int encodingId;
	private FontTable encoding;

	public CmapSubtable(FontTable encoding) {
		this.encoding = encoding;
	}

	public CmapSubtable(int platformId, int encodingId, FontTable encoding) {
		this(encoding);
		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	public final FontTable getEncoding() {
		return encoding;
	}

	public final int getPlatformId() {
		return platformId;
	}

	public final int getEncodingId() {
		return encodingId;
	}

	/**
	 * Each subclass calls this as the last step of its own read, so anything added here runs after
	 * the subclass fields are filled.
	 */
	public void read(FontDataReader reader) {
	}

	public GlyphMap buildCmap(HorMetricsTable hmtxTable) {
		return null;
	}

	// Platform 3 with encoding 4 is the Big5 subtable
	public final boolean isNotBig5Encoding() {
		return ((platformId & 65535) != 3 || (encodingId & 65535) != 4);
	}

	/**
	 * Platform 3 with encoding 4 converts the character from Unicode to Big5 bytes through
	 * CryptoProvider, and the result may be one byte or two. Every other pair takes the 16-bit
	 * value of the char as two bytes from ByteConverter2.
	 */
	public final byte[] getCharBytes(char charCode) {
		byte[] charBytes = null;
		if ((platformId & 65535) == 3 && (encodingId & 65535) == 4) {
			CryptoProvider src = CryptoProvider.getEncoding("big5");
			char[] cArray = new char[1];
			cArray[0] = charCode;
			byte[] bytes = CryptoProvider.getUnicode().getBytes(cArray);
			charBytes = CryptoProvider.convert(CryptoProvider.getUnicode(), src, bytes);
		} else {
			short shortCode = (short) charCode;
			charBytes = ByteConverter2.getBytesInt16(shortCode);
		}
		return charBytes;
	}

	/**
	 * Zero is the unmapped result that every subclass here also returns for codes outside its
	 * ranges.
	 */
	public int getGlyphIndex(char charCode) {
		return 0;
	}
}
