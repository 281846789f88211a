/*
 * Builds, once at class load, a reverse index from each char to the set of code pages whose
 * single-byte decoding produces that char. It then answers whether a given code point can be
 * written in a given code page. The static block walks every code page listed by RtfCharsets. For
 * each page, registerCodePage decodes all 256 byte values through that page's CryptoProvider and
 * files each resulting char under the page number. containsCodePoint only reads the finished map.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.exceptions7.ArgumentException2;
import com.belvovio.viewer.internal.exceptions7.NotImplementedException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class CodePageIndex
{
	/**
	 * Keyed by the char value as an int. Each set holds every registered code page that decodes at
	 * least one byte to that char.
	 */
	private static final Dictionary2<Integer, CodePageSet<Integer>> codePageMap;

	static
	{
		codePageMap = new Dictionary2<Integer, CodePageSet<Integer>>();

		Iterator ie = RtfCharsets.getCodePages().getEnumerator();
		try
		{
			while (ie.hasNext())
			{
				int codePage = TypeHelper.castTo(ie.next(), int.class).intValue();
				registerCodePage(codePage);
			}
		}
		finally
		{
			// Runs in finally so that a closeable iterator is released even when a registration
			// throws part way through the loop.
			if (TypeHelper.isSpecialIterator(ie, CloseableIterator.class))
			{
				((CloseableIterator)ie).close();
			}
		}
	}

	private static void registerCodePage(int codePage)
	{
		CryptoProvider provider;
		// A code page that the provider rejects with either exception, or reports as unsupported,
		// is skipped silently and adds nothing to the map.
		try
		{
			provider = CryptoProvider.forCodePage(codePage);
		}
		catch (ArgumentException2 ex)
		{
			return;
		}
		catch (NotImplementedException2 ex)
		{
			return;
		}

		if (!provider.isSupported())
		{
			return;
		}

		// Decode byte values [0, 255].
		byte[] byteValues = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			byteValues[i] = (byte)i;
		}

		char[] charValues = provider.decode(byteValues);

		for (int i = 0; i < 256; i++)
		{
			CodePageSet<Integer> codePages = null;

			// Register char and its code page.
			char value = charValues[i];
			// The single-element array acts as an out parameter for tryGetValue, and the set it
			// finds is read back from slot 0.
			CodePageSet<Integer>[] codePagesRef = new CodePageSet[]{ codePages };
			boolean found = codePageMap.tryGetValue((int)value, codePagesRef);
			codePages = codePagesRef[0];
			// A char reached from several bytes of the same page adds that page again, which the
			// set simply absorbs.
			if (found)
			{
				codePages.add(codePage);
			}
			else
			{
				codePages = new CodePageSet<Integer>();
				codePages.add(codePage);
				codePageMap.addItem((int)value, codePages);
			}
		}
	}

	public static boolean containsCodePoint(int codePoint, int codePage)
	{
		// Values above the 16-bit char range cannot be keys, so they report false before any
		// lookup, as do chars that CharUtils excludes.
		if (codePoint > 65535 || CharUtils.isExcluded((char)codePoint))
		{
			return false;
		}

		boolean containsCodePoint = false;
		CodePageSet<Integer>[] codePagesRef = new CodePageSet[]{ null };

		// For example, if byte 200 of page P decoded to char 1040, the set at key 1040 contains P
		// and the result is true; a char that no page produces has no key and yields false.
		if (codePageMap.tryGetValue(codePoint, codePagesRef))
		{
			containsCodePoint = codePagesRef[0].contains(codePage);
		}

		return containsCodePoint;
	}

	/**
	 * A set built on a dictionary whose values are all null, so only the keys matter, and adding
	 * an existing item just overwrites its entry.
	 */
	private static class CodePageSet<T>
	{
		private final Dictionary2<T, Object> items;

		public CodePageSet()
		{
			items = new Dictionary2<T, Object>();
		}

		public final void add(T item)
		{
			items.set_Item(item, null);
		}

		public final boolean contains(T item)
		{
			return items.containsKey(item);
		}
	}
}
