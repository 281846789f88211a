/*
 * Wraps a java.nio Charset together with a code-page number, a charset name and a web name, and
 * converts strings and char arrays to bytes and back. Static factories build an instance from
 * fixed values, a code-page number, a name or a Charset. They search the CodePage table first and
 * otherwise fall back to the forUtf8 instance or a looked-up Charset with code page 0. The Charset
 * is resolved lazily by getCharset and cached, and every encode, decode, encoder and stream
 * factory goes through it. Decoding uses one decoder per thread, and equality and hashing use only
 * the charset name, ignoring case.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.common.checks.ArgumentGuard;
import com.belvovio.viewer.internal.engine.office.shapes.common.checks.Preconditions;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.codec2.CodePage;
import com.belvovio.viewer.internal.codec2.StreamDecoder;
import com.belvovio.viewer.internal.codec2.StreamDecoder2;
import com.belvovio.viewer.internal.codec2.Utf8BomEncoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class Encoding2
{
	/**
	 * Null until getCharset looks the name up. fromName and fromCharset preset it, so no second
	 * lookup happens.
	 */
	private Charset charset = null;
	private String charsetName;


	// ==========================================================
	static public Encoding2 forAscii()
	{
		return new Encoding2(20127, "US-ASCII", "us-ascii");
	}


	//==============================================================================
	static public Encoding2 forUtf7()
	{
		return new Encoding2(65000, "UTF-7", "utf-7");
	}


	//==============================================================================
	static public Encoding2 forUtf8()
	{
		return new Utf8BomEncoding(true);
	}


	//==============================================================================
	static public Encoding2 forUtf8NoBom()
	{
		return new Utf8BomEncoding(false);
	}


	//==============================================================================
	static public Encoding2 forUnicode()
	{
		return new Encoding2(1200, "UTF-16LE", "utf-16");
	}


	//==============================================================================
	static public Encoding2 forUnicodeBigEndian()
	{
		return new Encoding2(1201, "UTF-16BE", "unicodeFFFE");
	}


	//==============================================================================
	static public Encoding2 forUnicodeByteOrder(boolean bigEndian, boolean addByteOrderMark)
	{
		// Returns the big-endian instance when bigEndian is true, otherwise the little-endian one.
		return bigEndian ? Encoding2.forUnicodeBigEndian() : Encoding2.forUnicode();
	}


	//==============================================================================
	static public Encoding2 getDefault()
	{
		// Goes through fromName, so the platform default gets a table entry if one matches, and
		// otherwise a name-based instance or the UTF-8 fallback.
		return Encoding2.fromName(java.nio.charset.Charset.defaultCharset().name());
	}


	//==============================================================================
	static public Encoding2 forUtf32(boolean bigEndian, boolean byteOrderMark)
	{
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException("UTF32 Encoding not supported in java version.");
	}


	/**
	 * Name-based instances created outside the table pass 0 as num.
	 */
	protected Encoding2(int num, String name, String webname)
	{
		this.codePage = num;
		this.charsetName = name;
		this.webName = webname;
	}


	//==============================================================================
	static public Encoding2 fromCodePage(int codePage)
	{
		// Linear search where the first matching number wins. The table's webName becomes the
		// charset name and its htmlName the web name.
		for (CodePage p : CodePage.copyValues())
		{
			if (p.codePageNumber == codePage)
			{
				return new Encoding2(codePage, p.webName, p.htmlName);
			}
		}
		// An unknown code does not fail; it returns the forUtf8 instance.
		return forUtf8();
	}


	//==============================================================================
	static public Encoding2 fromName(String defaultEncodingName)
	{
		Charset cset = null;

		ArgumentGuard.checkNotNull(defaultEncodingName, "charsetName");

		for (CodePage p : CodePage.copyValues())
		{
			// Table names match ignoring case, so "utf-8" and "UTF-8" find the same entry.
			if (defaultEncodingName.equalsIgnoreCase(p.webName))
			{
				return new Encoding2(p.codePageNumber, p.webName, p.htmlName);
			}
		}
		try
		{
			// Charset.forName throws for illegal or unsupported names, which leads to the fallback
			// below.
			cset = Charset.forName(defaultEncodingName);
		}
		catch (Exception e)
		{
			if (DebugLog.isEnabled())
			{
				DebugLog.log("GetEncoding(" + defaultEncodingName + ")-" + DebugLog.formatException(e));
			}
			// A bad name falls back to the forUtf8 instance instead of throwing. The exception is
			// logged only when DebugLog is enabled.
			return forUtf8();
		}
		// Keeps the name as given and lowercases it for the web name. For example, "ISO-8859-2"
		// without a table match gets the web name "iso-8859-2".
		Encoding2 enc = new Encoding2(0, defaultEncodingName, defaultEncodingName.toLowerCase());
		enc.charset = cset;
		return enc;
	}


	//==============================================================================
	static public Encoding2 fromCharset(Charset charset)
	{
		// Matches the table on the display name the same way fromName matches on a name, and
		// otherwise keeps the given Charset.
		String cname = charset.displayName();
		for (CodePage p : CodePage.copyValues())
		{
			if (cname.equalsIgnoreCase(p.webName))
			{
				return new Encoding2(p.codePageNumber, p.webName, p.htmlName);
			}
		}
		Encoding2 e = new Encoding2(0, cname, cname.toLowerCase());
		e.charset = charset;
		return e;
	}


	//==============================================================================
	private String webName;


	//==============================================================================
	public String getWebName()
	{
		return webName;
	}


	//==============================================================================
	public String getCharsetName()
	{
		return charsetName;
	}


	//==============================================================================
	public StreamDecoder createStreamEncoder()
	{
		// Wraps the resolved charset, so an unresolvable name throws IllegalStateException here.
		return new StreamDecoder(getCharset());
	}


	//==============================================================================
	private ThreadLocal<CharsetDecoder> decoderCache = new ThreadLocal<CharsetDecoder>()
	{
		// Malformed or unmappable bytes become replacement characters instead of raising an error.
		protected CharsetDecoder createDecoder()
		{
			return getCharset().newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		}


		@Override
		protected CharsetDecoder initialValue()
		{
			// ThreadLocal calls this once per thread on that thread's first get. Each thread
			// therefore owns a decoder, since a CharsetDecoder keeps state and is not meant for
			// concurrent use.
			return createDecoder();
		}
	};


	//==============================================================================
	CharsetDecoder getThreadDecoder()
	{
		return decoderCache.get();
	}


	//==============================================================================
	public StreamDecoder2 createStreamDecoder() throws Exception
	{
		return new StreamDecoder2(getCharset());
	}


	//==============================================================================
	private CharsetEncoder encoder = null;


	//==============================================================================
	CharsetEncoder getEncoder() throws Exception
	{
		// Created on first use and then kept for the life of this instance.
		if (encoder == null)
		{
			encoder = getCharset().newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		}
		return encoder;
	}


	//==============================================================================
	public int getMaxByteCount(int charCount) throws Exception
	{
		// The cast truncates. For example, 10 chars with a maxBytesPerChar of 2.0 give 20.
		return (int) (charCount * getEncoder().maxBytesPerChar());
	}


	//==============================================================================
	public byte[] getPreamble()
	{
		// Codes 1200 and 1201 are the ones set by forUnicode and forUnicodeBigEndian, so each gets
		// the two-byte mark in its own byte order. Code 65001 gets three bytes, and any other
		// code, including 0, gets an empty array.
		switch (codePage)
		{
			case 1200:
				return new byte[] { (byte) 0xFF, (byte) 0xFE };

			case 1201:
				return new byte[] { (byte) 0xFE, (byte) 0xFF };

			case 65001:
				return new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		}
		return new byte[0];
	}


	//==============================================================================
	public int encodeTo(String src, int charIndex, int charCount, byte[] dest, int byteOffset)
	{
		// CharBuffer.wrap on a CharSequence takes start and end, hence charIndex + charCount. For
		// example, 2 and 3 select chars 2 to 4.
		CharBuffer buffer = CharBuffer.wrap(src, charIndex, charIndex + charCount);
		ByteBuffer bb = getCharset().encode(buffer);
		int remaining = bb.remaining();
		// dest needs room from byteOffset for every encoded byte, or get throws
		// IndexOutOfBoundsException.
		bb.get(dest, byteOffset, remaining);
		return remaining;
	}


	//==============================================================================
	public int encodeTo(char[] src, int charIndex, int charCount, byte[] dest, int byteOffset)
	{
		// The char[] overload of wrap takes offset and length, so charCount is passed unchanged.
		CharBuffer buffer = CharBuffer.wrap(src, charIndex, charCount);
		ByteBuffer bb = getCharset().encode(buffer);
		int remaining = bb.remaining();
		bb.get(dest, byteOffset, remaining);
		return remaining;
	}


	//==============================================================================
	public byte[] encode4(String src)
	{
		return toByteArray(getCharset().encode(src));
	}


	//==============================================================================
	public byte[] encode3(char[] src)
	{
		CharBuffer buffer = CharBuffer.wrap(src);
		return toByteArray(getCharset().encode(buffer));
	}


	//==============================================================================
	public byte[] encode2(char[] src, int charOffset, int count)
	{
		CharBuffer buffer = CharBuffer.wrap(src, charOffset, count);
		return toByteArray(getCharset().encode(buffer));
	}


	//==============================================================================
	public int getByteCount(String text)
	{
		// Counts by encoding the whole text, so the cost grows with the length of the text.
		byte[] bytes = encode4(text);
		if (bytes != null)
		{
			return bytes.length;
		}
		return 0;
	}


	//==============================================================================
	private byte[] toByteArray(ByteBuffer bb)
	{
		// Charset.encode may return a backing array longer than the encoded content, which starts
		// at index 0.
		byte[] bytes = bb.array();
		int remaining = bb.remaining();
		// The array is returned as is only when it is exactly full. Otherwise the used part is
		// copied; for example, 5 bytes in an 8-byte array give a 5-byte copy.
		if (remaining == bytes.length)
		{
			return bytes;
		}
		byte[] b = new byte[remaining];
		System.arraycopy(bytes, 0, b, 0, remaining);
		return b;
	}


	//==============================================================================
	public String decode2(byte[] bytes, int offset, int byteCount)
	{
		// The range is checked before anything else. A byteCount of 0 then returns "" without
		// touching the decoder.
		Preconditions.checkRange(bytes, offset, byteCount);
		if (byteCount == 0)
		{
			return "";
		}
		try
		{
			// The one-shot decode resets the decoder first, so the per-thread decoder carries no
			// state from one call to the next.
			return getThreadDecoder().decode(ByteBuffer.wrap(bytes, offset, byteCount)).toString();
		}
		catch (Exception e)
		{
			// throwInvalid always throws; the return below it exists only to satisfy the compiler.
			throwInvalid(e);
			return "";
		}
	}


	//==============================================================================
	private void throwInvalid(Exception e)
	{
		throw new IllegalStateException("Invalid encoding: " + e.getMessage(), e);
	}


	//==============================================================================
	public String decode3(byte[] bytes)
	{
		try
		{
			return getThreadDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		}
		catch (Exception e)
		{
			throwInvalid(e);
			return "";
		}
	}


	//==============================================================================
	public Charset getCharset()
	{
		if (charset != null)
		{
			return charset;
		}
		try
		{
			// The result is cached, so later calls skip the lookup.
			charset = Charset.forName(charsetName);
		}
		catch (IllegalArgumentException e)
		{
			// IllegalArgumentException also covers illegal and unsupported charset names, and all
			// of them surface as IllegalStateException.
			throw new IllegalStateException(e);
		}
		return charset;
	}


	//==============================================================================
	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Encoding2)
		{
			return this.isSameName((Encoding2) obj);
		}
		return false;
	}


	//==============================================================================
	@Override
	public int hashCode()
	{
		// Folds case the same way as equalsIgnoreCase, so equal names give equal hash codes.
		int h = 0;
		for (int i = 0; i < charsetName.length(); i++)
		{
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(charsetName.charAt(i)));
		}
		return h;
	}


	//==============================================================================
	public boolean isSameName(Encoding2 compareEncoding)
	{
		// For example, "UTF-8" and "utf-8" are the same. Code page and web name are not compared.
		return charsetName.equalsIgnoreCase(compareEncoding.charsetName);
	}


	//==============================================================================
	private int codePage;


	public int getCodePage()
	{
		return this.codePage;
	}
}
