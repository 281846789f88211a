/*
 * Implements an ARCFOUR stream cipher over a CipherContext. create builds a stream-mode context;
 * encrypt or decrypt then store a direction and key the 256-entry permutation in context.state;
 * encryptStream or decryptStream XOR data with keystream drawn from that permutation. The
 * permutation and the two indexes held in bitCount and maxCode are shared, mutable state, so
 * keying must come first and every stream call continues the same keystream. The encrypt and
 * decrypt keying paths use different schedules, while both stream calls run one XOR routine.
 */
package com.belvovio.viewer.internal.shapes;

class Rc4Cipher 
{
	public static CipherContext create(CipherAlgorithm algorithm, CipherMode mode) 
	{
		CipherContext context = null;
		if (algorithm == CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR) 
		{
			// Other algorithms go to ArcTo.assertCondition(false) and leave context null; a
			// non-stream mode also yields null from newContext.
			context = newContext(mode);
		}
		else 
			com.belvovio.viewer.internal.shapes.util.diagnostics.ArcTo.assertCondition(false);
		return context;
	}
	
	public static CipherError encrypt(CipherContext context, CipherDirection direction, byte[] lpKey,
			int nKeyLen, byte[] lpBuffer, int nSize) 
	{
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		return encryptKeyed(context, direction, lpKey, nKeyLen, lpBuffer, nSize);
	}

	public static CipherError decrypt(CipherContext context, CipherDirection direction, byte[] lpKey,
			int nKeyLen, byte[] lpBuffer, int nSize) 
	{
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		return decryptKeyed(context, direction, lpKey, nKeyLen, lpBuffer, nSize);
	}

	public static CipherError encryptStream(CipherContext context, byte[] lpData, int pos,
			int nLength, byte[] lpBuffer, int bufferPos, int nSize) {
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		return encryptStreamChecked(context, lpData, pos, nLength, lpBuffer, bufferPos, nSize);
	}

	public static CipherError decryptStream(CipherContext context, byte[] lpData, int pos,
			int nLength, byte[] lpBuffer, int bufferPos, int nSize) {
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		return decryptStreamChecked(context, lpData, pos, nLength, lpBuffer, bufferPos, nSize);
	}

	private static CipherContext newContext(CipherMode mode) {
		if (mode != CipherMode.rtl_Cipher_ModeStream)
			return null;

		CipherContext cipher = new CipherContext();
		cipher.settings.algorithm = CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR;
		// Direction starts invalid, so the stream calls return E_Direction until encrypt or
		// decrypt stores one.
		cipher.settings.direction = CipherDirection.rtl_Cipher_DirectionInvalid;
		cipher.settings.mode = CipherMode.rtl_Cipher_ModeStream;
		return cipher;
	}

	private static CipherError encryptKeyed(CipherContext context, CipherDirection direction,
			byte[] lpKey, int nKeyLen, byte[] lpBuffer, int nSize) {
		if (context == null
				|| lpKey == null) {
			return CipherError.rtl_Cipher_E_Argument;
		}
		if (context.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR)
			return CipherError.rtl_Cipher_E_Algorithm;
		if (direction == CipherDirection.rtl_Cipher_DirectionInvalid)
			return CipherError.rtl_Cipher_E_Direction;

		// Any valid direction is accepted; the stream calls only require that it is not invalid.
		context.settings.direction = direction;
		return scheduleKey(context.state, lpKey, nKeyLen, lpBuffer, nSize);
	}

	/**
	 * The key schedule runs over 16-entry blocks, and each entry mixes in the key byte at its index
	 * modulo nKeyLen, so nKeyLen must be positive.
	 */
	private static CipherError scheduleKey(CodeTable state, byte[] lpKey, int nKeyLen,
			byte[] lpBuffer, int nSize) {
		int nLength = 256;
		int k;

		int[] tmpState = new int[nLength];
		int[] symbols = state.symbolCounts;
		for (k = 0; k < nLength; k++)
			symbols[k] = k;

		int i, j = 0;
		for (i = 0; i < nLength; i += 16) {
			for (k = 0; k < 16; k++) {
				// Mixes entry plus unsigned key byte into j mod 256 and swaps, keeping symbols a
				// permutation of 0 to 255; with key byte 3 at index 0 and j = 0, j becomes 3 and
				// entries 0 and 3 trade places.
				j = (j + symbols[i + k] + (lpKey[(i + k) % nKeyLen] & 0xff)) % 256;

				int tmp = symbols[i + k];
				symbols[i + k] = symbols[j];
				symbols[j] = tmp;
			}
		}

		// Resets the keystream indexes so output begins at the first keystream byte.
		state.bitCount = 0;
		state.maxCode = 0;
		return CipherError.rtl_Cipher_E_None;
	}

	private static CipherError decryptKeyed(CipherContext context, CipherDirection direction,
			byte[] lpKey, int nKeyLen, byte[] lpBuffer, int nSize) {
		if (context == null
				|| lpKey == null) {
			return CipherError.rtl_Cipher_E_Argument;
		}
		if (context.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR)
			return CipherError.rtl_Cipher_E_Algorithm;
		if (direction == CipherDirection.rtl_Cipher_DirectionInvalid)
			return CipherError.rtl_Cipher_E_Direction;

		context.settings.direction = direction;
		return scheduleKeyRepeated(context.state, lpKey, nKeyLen, lpBuffer, nSize);
	}

	private static CipherError scheduleKeyRepeated(CodeTable state,
			byte[] lpKey, int nKeyLen, byte[] lpBuffer, int nSize) {
		int nLength = 256;
		int k, p = 0;

		int[] tmpState = new int[nLength];
		int[] symbols = state.symbolCounts;
		for (k = 0; k < nLength; k++)
			symbols[k] = k;

		// Repeats the key across 256 entries: whole copies while more than nKeyLen remain, then
		// the first r bytes; a 5-byte key gives 51 copies and r = 1. nKeyLen must be above zero or
		// this loop never ends.
		int r = nLength;
		while (r > nKeyLen) {
			for (k = 0; k < nKeyLen; k++)
				tmpState[p + k] = (int) lpKey[k];
			p += nKeyLen;
			r -= nKeyLen;
		}

		for (k = 0; k < r; k++) {
			tmpState[p + k] = (int) lpKey[k];
		}

		int i = 0, j = 0;
		for (i = 0; i < nLength; i++) {
			// One pass over all 256 entries, mixing in the unsigned expanded key byte.
			j = (j + (symbols[i] & 0xff) + (tmpState[i] & 0xff)) % 256;

			int tmp = symbols[i];
			symbols[i] = symbols[j];
			symbols[j] = tmp;
		}

		state.bitCount = 0;
		state.maxCode = 0;
		return CipherError.rtl_Cipher_E_None;
	}

	private static CipherError encryptStreamChecked(CipherContext context, byte[] lpData,
			int pos, int nLength, byte[] lpBuffer, int bufferPos, int nSize) {
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		if (context.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR)
			return CipherError.rtl_Cipher_E_Algorithm;
		if (context.settings.direction == CipherDirection.rtl_Cipher_DirectionInvalid)
			return CipherError.rtl_Cipher_E_Direction;

		return applyKeystream(context.state, lpData, pos, nLength, lpBuffer, bufferPos, nSize);
	}

	private static CipherError applyKeystream(CodeTable state, byte[] lpData,
			int pos, int nLength, byte[] lpBuffer, int bufferPos, int nSize) {
		int n = 0;

		if (lpData == null || lpBuffer == null)
			return CipherError.rtl_Cipher_E_Argument;
		// Requires nLength from 1 to nSize, else E_BufferSize with nothing written, so a zero
		// length also reports E_BufferSize.
		if (n < nLength && nLength <= nSize) {
			int[] symbols = state.symbolCounts;
			for (n = 0; n < nLength; n++) {
				// Each byte steps i by one and j by symbols[i], swaps them and XORs the data with
				// symbols[(symbols[i] + symbols[j]) % 256]; bitCount and maxCode carry i and j
				// into the next call.
				int i = (state.bitCount + 1) % 256;
				int j = (state.maxCode + symbols[i]) % 256;

				state.bitCount = i;
				state.maxCode = j;

				int tmp = symbols[i];
				symbols[i] = symbols[j];
				symbols[j] = tmp;

				int k = (symbols[i] + symbols[j]) % 256;
				byte bK = (byte) (symbols[k] & 0xff);

				lpBuffer[bufferPos + n] = (byte) (lpData[pos + n] ^ bK);
			}
		} else
			return CipherError.rtl_Cipher_E_BufferSize;

		return CipherError.rtl_Cipher_E_None;
	}

	private static CipherError decryptStreamChecked(CipherContext context, byte[] lpData,
			int pos, int nLength, byte[] lpBuffer, int bufferPos, int nSize) {
		if (context == null)
			return CipherError.rtl_Cipher_E_Argument;
		if (context.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR)
			return CipherError.rtl_Cipher_E_Algorithm;
		if (context.settings.direction == CipherDirection.rtl_Cipher_DirectionInvalid)
			return CipherError.rtl_Cipher_E_Direction;

		// Same routine as encryption, since XOR with the same keystream undoes itself.
		return applyKeystream(context.state, lpData, pos, nLength, lpBuffer, bufferPos, nSize);
	}
}
