package com.belvovio.viewer.internal.emf.codec;

import com.belvovio.viewer.internal.emf.error.EmfException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TextDecoder {
	Charset charset = null;
	char[] charTable = null;
	int decodeMode = 1;

	public TextDecoder(Charset charset) throws EmfException {
		this.charset = charset;
	}

	public TextDecoder(char[] charTable) throws EmfException {
		this.charTable = charTable;
	}

	/**
	 * Decodes with the charset if one is set, otherwise maps each byte through the char table.
	 * @param tmp
	 * @return A String representing the byte array
	 */
	public String decode(byte[] tmp) {
		// A charset takes precedence over the char table; Charset.decode substitutes replacement
		// characters for malformed input instead of throwing.
		if (charset != null) {
            return charset.decode(ByteBuffer.wrap(tmp, 0, tmp.length)).toString();
		}
		else {
			// The table needs 256 entries because every unsigned byte value indexes it.
			char[] newArray = new char[tmp.length];
			for (int i = 0; i < tmp.length; i++) {
				// The mask turns a signed byte into 0..255, for example byte -1 becomes index 255.
				newArray[i] = charTable[0xff & (int) tmp[i]];
			}
			return new String(newArray);
		}
	}


	/**
	 * @return Decode mode.
	 */
	public int getDecodeMode() {
		// Not consulted by decode.
		return decodeMode;
	}

	/**
	 * @param _decodeMode Decode mode.
	 */
	public void setDecodeMode(int _decodeMode) {
		decodeMode = _decodeMode;
	}

}
