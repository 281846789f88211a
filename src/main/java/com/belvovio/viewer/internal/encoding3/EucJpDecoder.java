/*
 * Converts bytes to chars with the code page 51932 table. Bytes 0xA1–0xFE and 0x8E open a two-byte
 * pair that is looked up in the table, and every other byte maps alone. The pending lead byte is
 * kept in fields, so a pair split across two calls is finished by the next call. A flush writes a
 * placeholder for a dangling lead byte and clears it.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

class EucJpDecoder extends EncoderBase {
	private CodePageTable decoderTable = CodePageTable.codePage51932Table;
	/**
	 * Meaningful only while hasLeadByte is true. Both fields outlive a call until a flush or
	 * resetState clears them.
	 */
	byte leadByte;
	boolean hasLeadByte = false;
	
	@Override
	public int decode(byte[] bytes, int index, int count) {
		return decode(bytes, index, count, false);
	}
	
	@Override
	public int decode(byte[] bytes, int index, int count, boolean flush) {
		if (bytes == null) { throw new ArgumentNullException2("bytes"); }
		if (index < 0 || index > bytes.length) { throw new ArgumentOutOfRangeException2("index"); }
		if (count < 0 || count > bytes.length - index) { throw new ArgumentOutOfRangeException2("count"); }
		// One char per byte, plus one for the flushed placeholder of a lead byte held from an
		// earlier call. The lead-byte state is put back after counting.
		byte savedLeadByte = leadByte;
		boolean savedHasLeadByte = hasLeadByte;
		try {
			return decode(bytes, index, count, new char[count + 1], 0, flush);
		} finally {
			// These are restored in finally, so counting leaves the pending lead byte exactly as
			// it was, even if decoding throws.
			leadByte = savedLeadByte;
			hasLeadByte = savedHasLeadByte;
		}
	}
	
	@Override
	public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex) {
		return decode(bytes, index, count, chars, charIndex, false);
	}
	
	@Override
	public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
		if (bytes == null) { throw new ArgumentNullException2("bytes"); }
		if (chars == null) { throw new ArgumentNullException2("chars"); }
		if (index < 0 || index > bytes.length) { throw new ArgumentOutOfRangeException2("byteIndex"); }
		if (count < 0 || index + count > bytes.length) { throw new ArgumentOutOfRangeException2("byteCount"); }
		if (charIndex < 0 || charIndex > chars.length) { throw new ArgumentOutOfRangeException2("charIndex"); }
		
		int originalCharIndex = charIndex;
		while (count-- > 0) {
			byte jis = bytes[index++];
			// a pending lead byte is completed by the current byte
			if (hasLeadByte) {
				chars[charIndex++] = decodeDoubleByte(leadByte, jis);
				hasLeadByte = false; 
			} else if (((jis & 0xFF) > 0xa0 && (jis & 0xFF) < 0xFF) || (jis & 0xFF) == 0x8E) {
				// Reached for 0xA1–0xFE or 0x8E. Masking with 0xFF reads the signed byte as
				// unsigned, so 0xA1 (−95 as a Java byte) passes. No char is written here, so this
				// byte adds nothing to the returned count yet.
				hasLeadByte = true;
				leadByte = jis;		
			} else {
				chars[charIndex++] = decodeSingleByte(jis);
			}
		}
		
		if (flush) {
			// an unfinished sequence at the end becomes a placeholder char
			if (hasLeadByte)
				chars[charIndex++] = (char)0x30fb;
			
			resetState();
		}
		
		return charIndex - originalCharIndex;
	}
	
	@Override
	public void resetState() {
		super.resetState();
		hasLeadByte = false;
	}
	
	private char decodeSingleByte(byte b) {
		// Only 0x00–0x8D, 0x8F–0xA0 and 0xFF arrive here from the loop, and 0x00–0x80 pass through
		// unchanged.
		if ((b & 0xFF) <= 0x80)
			return (char)(b & 0xFF);
		else if ((b & 0xFF) == 0xa0)
			return (char)0xF8F0;
		else if ((b & 0xFF) == 0xFF)
			return (char)0xF8F3;
		else
			return (char)0x30fb;
	}
	
	private char decodeDoubleByte(byte lead, byte trail) {
		// The pair indexes the table as lead*256+trail, so lead 0xB0 and trail 0xA1 give 0xB0A1,
		// which is slot 45217.
		return (char)decoderTable.byteToCharMap[((lead & 0xFF) << 8) | (trail & 0xFF)];
	}
}
