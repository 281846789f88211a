/*
 * Derives a key from a password and the header payload by repeated hashing, then decrypts the
 * header, footer and trailer data. Each block uses its own IV, made by hashing the key with that
 * block's branch constant. Each decrypted block is cached after first use. verify hashes the
 * decrypted header and compares the digest with the decrypted footer, and close releases the
 * cipher provider.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.digest3.CipherProvider;
import com.belvovio.viewer.internal.digest3.CipherSession;
import com.belvovio.viewer.internal.digest3.DigestBase;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

final class LabelFormatter
	implements CloseableIterator
{
	/**
	 * Branch constants appended to the key so that each block gets a different IV.
	 */
	private static final byte[] HEADER_BLOCK_KEY = {};
	private static final byte[] FOOTER_BLOCK_KEY = {};
	private static final byte[] TRAILER_BLOCK_KEY = {};
	private final CipherProvider cipherProvider;
	private byte[] cachedHeader;
	private byte[] cachedFooter;
	private byte[] cachedTrailer;

	private final FrameHeader header;
	private final long rowCount;
	private final String password;
	private byte[] bytes;

	public LabelFormatter(String password, FrameHeader header)
	{
		this.password = password;
		this.header = header;
		cipherProvider = header.createEncoder();
		// Needs a non-empty payload and must run here, since every hashWithKey call reads the
		// derived key in bytes.
		loadKey();
		// width is an unsigned 32-bit value; divided into bytes
		rowCount = (header.getWidth() & 0xffffffffL) / 8L & 0xffffffffL;
	}

	private byte[] getHeaderBytes()
	{
		if (cachedHeader == null)
		{
			byte[] iv = hashWithKey(HEADER_BLOCK_KEY);
			CipherSession cs = cipherProvider.createSession(iv, header.getPayload());
			try
			{
				cachedHeader = runCipher(header.getHeaderData(), cs);
			}
			finally 
			{
				if (cs != null)
				{
					cs.close();
				}
			}
		}
		return cachedHeader;
	}

	private byte[] getFooterBytes()
	{
		if (cachedFooter == null)
		{
			byte[] iv = hashWithKey(FOOTER_BLOCK_KEY);
			CipherSession cs = cipherProvider.createSession(iv, header.getPayload());
			try
			{
				cachedFooter = runCipher(header.getFooterData(), cs);
			}
			finally
			{
				if (cs != null)
				{
					cs.close();
				}
			}
		}
		return cachedFooter;
	}

	@Override
	public final void close()
	{
		cipherProvider.close();		
	}

	/**
	 * Hashes key followed by branch and sizes the result to rowCount bytes with
	 * ByteArrays.resizeDefault; for width 128 that is 16 bytes.
	 */
	private byte[] hashWithKey(byte[] branch)
	{
		DigestBase hashProvider = header.getPixelType();
		try
		{			
			return ByteArrays.resizeDefault(hashProvider.computeHash(
					CollectionUtils.concat(bytes, branch)), rowCount);
		}
		finally
		{
			if (hashProvider != null)
			{
				hashProvider.close();
			}
		}
	}

	/**
	 * Same lazy caching as the header and footer getters, but public.
	 */
	public final byte[] getTrailerBytes()
	{
		if (cachedTrailer != null)
		{
			return cachedTrailer;
		}
		byte[] iv = hashWithKey(TRAILER_BLOCK_KEY);
		CipherSession cs = cipherProvider.createSession(iv, header.getPayload());
		try
		{
			cachedTrailer = runCipher(header.getTrailerData(), cs);
			return cachedTrailer;
		}
		finally
		{
			if (cs != null)
			{
				cs.close();
			}
		}
	}

	/**
	 * Returns false at the first footer byte that differs from the header digest; the footer must
	 * be at least as long as that digest.
	 */
	public final boolean verify()
	{
		DigestBase hashProvider = header.getPixelType();
		try
		{
			byte[] headerBytes = getHeaderBytes();
			hashProvider.update(headerBytes, 0, headerBytes.length);
			byte[] footerBytes = getFooterBytes();
			for (int i = 0; i < hashProvider.digest().length; i++)
			{
				if ((footerBytes[i] & 0xff) != (hashProvider.digest()[i] & 0xff))
				{
					return false;
				}
			}
			return true;
		}
		finally
		{
			if (hashProvider != null)
			{
				hashProvider.close();
			}
		}
	}

	private void loadKey()
	{
		if (header.getPayload() == null || header.getPayload().length == 0)
		{
			throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
		}
		byte[] password = CryptoProvider.getInstance().encodeKey(this.password);
		DigestBase dp = header.getPixelType();
		try
		{
			// The first hash covers payload then encoded password; each of the getOffset() further
			// rounds hashes a 4-byte counter followed by the previous hash, so an offset of 2
			// means three hashes in all.
			byte[] hash = dp.computeHash(CollectionUtils.concat(header.getPayload(), password));
			// iteration count is an unsigned 32-bit value
			for (int i = 0; i < (header.getOffset() & 0xffffffffL); i++)
			{
				hash = dp.computeHash(CollectionUtils.concat(ByteConverter2.getBytesInt32(i), hash));
			}
			bytes = hash;
		}
		finally
		{
			if (dp != null)
			{
				dp.close();
			}
		}		
	}

	/**
	 * Processes the whole array in one call.
	 */
	private byte[] runCipher(byte[] data, CipherSession cipher)
	{
		return cipher.process(data, 0, data.length);
	}
}
