/*
 * Wraps a javax.crypto Cipher built from a transformation string, using the provider from
 * CryptoSettings when one is set. Callers must call init before any doFinal variant. Each doFinal
 * variant passes its arguments straight to the matching Cipher.doFinal overload and returns its
 * result.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.support.util.CryptoSettings;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherWrapper
{
	private String transform;
	private Cipher cipher;

	CipherWrapper(String transform) throws Exception
	{
		this.transform = transform;
		if (CryptoSettings.provider == null)
			this.cipher = Cipher.getInstance(transform);
		else
			this.cipher = Cipher.getInstance(transform, CryptoSettings.provider);
	}

	//	encrypt: true for encryption, false for decryption
	void init(boolean encrypt, byte[] key, byte[] iv) throws Exception
	{
		String algorithm;
		// The key algorithm is the text before the first slash, so "AES/CBC/PKCS5Padding" gives
		// "AES", while a transform with no slash is used whole.
		int index = transform.indexOf('/');
		if (index < 0)
			algorithm = transform;
		else
			algorithm = transform.substring(0, index);

		SecretKeySpec sks = new SecretKeySpec(key, algorithm);
		int opmode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		// A null IV initialises the cipher with the key alone, with no parameter spec.
		if (iv == null)
			cipher.init(opmode, sks);
		else
			cipher.init(opmode, sks, new IvParameterSpec(iv));
	}

	byte[] doFinal(byte[] input) throws Exception
	{
		return cipher.doFinal(input);
	}

	int doFinalInto(byte[] input, int inOffset, int inLength, byte[] output) throws Exception
	{
		return cipher.doFinal(input, inOffset, inLength, output);
	}

	int doFinalWithOffset(byte[] input, int inOffset, int intLength, byte[] output, int outOffset) throws Exception
	{
		return cipher.doFinal(input, inOffset, intLength, output, outOffset);
	}
}
