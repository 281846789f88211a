package com.belvovio.viewer.internal.c.a.s.c.ntlm2;

import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.shared.exceptions.PaintFill;
import com.belvovio.viewer.internal.core.api.shared.impl.digest.Digester;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.api.shared.impl.sha512.Comment2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Computes 24-byte challenge responses from a password and an 8-byte
 * challenge, using two key blocks derived from the password.
 */
@Deprecated
public class ChallengeCipher implements Disposable
{
	/**
	 * Set once dispose runs; every public method except dispose checks it and throws PaintFill
	 * afterwards.
	 */
	private boolean disposed;
	private static byte[] seedKey = new byte[] { (byte) (0x4b), (byte) (0x47), (byte) (0x53), (byte) (0x21),
			(byte) (0x40), (byte) (0x23), (byte) (0x24), (byte) (0x25) };
	private static byte[] seedSalt = new byte[] { (byte) (0xaa), (byte) (0xd3), (byte) (0xb4), (byte) (0x35),
			(byte) (0xb5), (byte) (0x14), (byte) (0x04), (byte) (0xee) };
	private byte[] challenge;
	private byte[] keyBlockOne;
	private byte[] keyBlockTwo;

	public ChallengeCipher()
	{
		disposed = false;
		// Both blocks are 21 bytes so computeResponse can read three 7-byte keys at offsets 0, 7
		// and 14. Only bytes 0-15 are ever written, so bytes 16-20 stay zero.
		keyBlockOne = new byte[21];
		keyBlockTwo = new byte[21];
	}

	/**
	 * Derives the key blocks from the password and stores the challenge.
	 */
	public ChallengeCipher(String plain, byte[] chal)
	{
		// The blocks must be allocated by this() before deriveKey writes into them.
		this();
		deriveKey(plain);
		setChallenge(chal);
	}

	@Override
	protected void finalize() throws Throwable
	{
		// The flag check keeps an object that was already disposed from being wiped again.
		if (!disposed)
		{
			dispose();
		}
		super.finalize();
	}

	/**
	 * Derives both key blocks from the password: the first by encrypting a
	 * fixed block under keys made from the password, the second from its
	 * digest.
	 * 
	 * @throws PaintFill
	 *             if the object has been disposed
	 */
	public void deriveKey(String plain)
	{
		if (disposed)
		{
			throw new PaintFill("too late");
		}
		Comment2 des = Comment2.create();
		des.init(2);
		byte[] kb = null;
		// A null or empty password gives no first key, so the first 8 bytes of keyBlockOne come
		// from seedSalt instead.
		if ((plain == null || plain.length() < 1))
		{
			ArrayCopier.copyBytes(seedSalt, 0, keyBlockOne, 0, 8);
		}
		else
		{
			kb = deriveBlock(plain, 0);
			des.setKey(kb);
			des.getTransform().transform(seedKey, 0, 8, keyBlockOne, 0);
		}
		// The second half uses characters 7 to 13, so it only comes from the password when there
		// are at least 8 characters. For "abcdefghij" it uses "hij" padded with zero bytes, and
		// characters after index 13 are never used.
		if (plain == null || plain.length() < 8)
		{
			ArrayCopier.copyBytes(seedSalt, 0, keyBlockOne, 8, 8);
		}
		else
		{
			kb = deriveBlock(plain, 7);
			des.setKey(kb);
			des.getTransform().transform(seedKey, 0, 8, keyBlockOne, 8);
		}
		Digester md4 = Digester.create();
		byte[] plainBytes = null;
		// A null password is digested as zero bytes, so it gives the same keyBlockTwo as an empty
		// one.
		if (plain == null)
		{
			plainBytes = new byte[0];
		}
		else
		{
			// This uses getEncoding, while deriveBlock uses getCharEncoding, so the two blocks may
			// see different bytes for the same characters.
			plainBytes = Encoding3.getEncoding().getBytes(plain);
		}
		byte[] md4Plain = md4.compute(plainBytes);
		ArrayCopier.copyBytes(md4Plain, 0, keyBlockTwo, 0, 16);
		// The intermediate password bytes and the digest are cleared once they have been copied.
		SystemArray.clearBytes(plainBytes, 0, plainBytes.length);
		SystemArray.clearBytes(md4Plain, 0, md4Plain.length);
		des.finish();
	}

	/**
	 * Sets the challenge used for the responses. Each call overwrites the
	 * current challenge.
	 * 
	 * @param challengeP
	 *            the challenge; a copy is stored
	 * @exception ArgumentNullException3
	 *                null Challenge
	 * @exception PaintFill
	 *                if the object has been disposed
	 */
	public void setChallenge(byte[] challengeP)
	{
		if (challengeP == null)
		{
			throw new ArgumentNullException3("Challenge");
		}
		// Null is checked before disposal, so a null challenge reports ArgumentNullException3 even
		// after dispose.
		if (disposed)
		{
			throw new PaintFill("too late");
		}
		// The stored copy is the one wipe clears, so the caller's array is never touched.
		challenge = TypeUtil.cast(SystemArray.wrap(challengeP).deepClone(), byte[].class);
	}

	/**
	 * Computes the response from the first key block.
	 * 
	 * @return ciphertext 24 bytes
	 * @exception PaintFill
	 *                if the object has been disposed
	 */
	public byte[] getKeyBlockOne()
	{
		if (disposed)
		{
			throw new PaintFill("too late");
		}
		// This returns the 24-byte response keyed by the block, not the block itself.
		return computeResponse(keyBlockOne);
	}

	/**
	 * Computes the response from the digest-based second key block.
	 * 
	 * @return ciphertext 24 bytes
	 * @exception PaintFill
	 *                if the object has been disposed
	 */
	public byte[] getKeyBlockTwo()
	{
		if (disposed)
		{
			throw new PaintFill("too late");
		}
		return computeResponse(keyBlockTwo);
	}

	/**
	 * Clears the key blocks and the challenge.
	 */
	@Override
	public void dispose()
	{
		wipe(true);
		Placeholder.release(this);
	}

	/**
	 * Because the disposed flag is checked first, only the first call clears anything.
	 */
	private void wipe(boolean disposing)
	{
		if (!disposed)
		{
			SystemArray.clearBytes(keyBlockOne, 0, keyBlockOne.length);
			SystemArray.clearBytes(keyBlockTwo, 0, keyBlockTwo.length);
			// The challenge is null until setChallenge runs.
			if (challenge != null)
			{
				SystemArray.clearBytes(challenge, 0, challenge.length);
			}
			disposed = true;
		}
	}

	/**
	 * The challenge must be set and hold at least 8 bytes. Only the first 8 are encrypted, once
	 * under each of three keys, giving 3 x 8 = 24 bytes.
	 */
	private byte[] computeResponse(byte[] keys)
	{
		byte[] response = new byte[24];
		Comment2 des = Comment2.create();
		des.init(2);
		byte[] kb = expandBlock(keys, 0);
		des.setKey(kb);
		des.getTransform().transform(challenge, 0, 8, response, 0);
		kb = expandBlock(keys, 7);
		des.setKey(kb);
		des.getTransform().transform(challenge, 0, 8, response, 8);
		kb = expandBlock(keys, 14);
		des.setKey(kb);
		des.getTransform().transform(challenge, 0, 8, response, 16);
		return response;
	}

	// Spreads the 7 bytes at offset over an 8-byte key, 7 bits per byte.
	private byte[] expandBlock(byte[] b, int offset)
	{
		// b must hold at least offset + 7 bytes.
		byte[] ret = new byte[8];
		ret[0] = b[offset];
		ret[1] = TypeUtil.truncate(
				TypeUtil.toInt(b[offset], 6) << 7 | TypeUtil.toInt((b[(offset + 1)]), 6) >> 1, 9);
		ret[2] = TypeUtil.truncate(
				TypeUtil.toInt((b[(offset + 1)]), 6) << 6 | TypeUtil.toInt(b[(offset + 2)], 6) >> 2, 9);
		ret[3] = TypeUtil.truncate(
				TypeUtil.toInt(b[(offset + 2)], 6) << 5 | TypeUtil.toInt(b[(offset + 3)], 6) >> 3, 9);
		ret[4] = TypeUtil.truncate(
				TypeUtil.toInt(b[(offset + 3)], 6) << 4 | TypeUtil.toInt(b[(offset + 4)], 6) >> 4, 9);
		ret[5] = TypeUtil.truncate(
				TypeUtil.toInt(b[(offset + 4)], 6) << 3 | TypeUtil.toInt(b[(offset + 5)], 6) >> 5, 9);
		ret[6] = TypeUtil.truncate(
				TypeUtil.toInt(b[(offset + 5)], 6) << 2 | TypeUtil.toInt(b[(offset + 6)], 6) >> 6, 9);
		ret[7] = TypeUtil.truncate(TypeUtil.toInt(b[(offset + 6)], 6) << 1, 9);
		return ret;
	}

	private byte[] deriveBlock(String plain, int offset)
	{
		// The buffer is zero-filled, so a password tail shorter than 7 characters is padded with
		// zero bytes.
		byte[] plainBytes = new byte[7];
		// Requires plain.length() > offset; the callers guarantee this through their length
		// checks.
		int bytes = MathUtils.minInt(plain.length() - offset, 7);
		Encoding3.getCharEncoding().getBytes(StringUtil.toChars(plain, CultureInfo2.getInvariant()), offset,
				bytes, plainBytes, 0);
		byte[] keyBits = expandBlock(plainBytes, 0);
		SystemArray.clearBytes(plainBytes, 0, plainBytes.length);
		return keyBits;
	}
}
