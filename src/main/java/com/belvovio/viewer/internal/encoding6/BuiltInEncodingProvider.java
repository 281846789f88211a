/*
 * Resolves code pages to Encoding3 instances, building each one on its first request and keeping
 * it in a cache keyed by code page. Lookups run under the read lock of a ReentrantReadWriteLock.
 * On a miss the encoding is built, the read lock is exchanged for the write lock to store it, and
 * any entry another thread stored first is returned instead, so only one instance per code page is
 * kept. Names are mapped to code pages through AllocatorFactory and then resolved the same way. A
 * single shared instance is exposed through getInstance.
 */
package com.belvovio.viewer.internal.encoding6;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/// <summary>
/// encoding provider for the built-in encodings
/// </summary>

public final class BuiltInEncodingProvider extends EncodingProvider
{

	private static final EncodingProvider instance = new BuiltInEncodingProvider();

	/// <summary>
	/// gets the BuiltInEncodingProvider singleton instance
	/// </summary>

	public static EncodingProvider getInstance()
	{
		return instance;
	}

	private Dictionary2<Integer, Encoding3> cache = new Dictionary2<Integer, Encoding3>();
	private ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

	@Override
	public Encoding3 getEncodingByCodePage(int codePage)
	{
		//is codePage valid ?
		if (codePage < 0 || codePage > 0xFFFF)
		{
			// Values outside 0..0xFFFF yield null rather than an exception.
			return null;
		}
		//here we can assume codePage >= 0
		if (codePage == 0)
		{
			//get the default code page

			codePage = defaultCodePage();
			// defaultCodePage returns 0, so a request for code page 0 always ends in null.
			if (codePage != 0)
			{
				return getEncodingByCodePage(codePage);
			}
			else
			{
				return null;
			}
		}
		Encoding3 result = null;

		boolean hasValue;
		cacheLock.readLock().lock();
		try
		{
			// tryGetValue reports the found value through this one-element array.
			Encoding3[] tmp = new Encoding3[]{result};
			hasValue = cache.tryGetValue(codePage, tmp);
			result = tmp[0];
			if (hasValue)
			{
				return result;
			}
			//create the encoding according to the kind of the code page
			switch (ConditionalOperand.getKind(codePage))
			{
				case 1:
					result = new AbstractTextWalker(codePage);
					break;
				case 2:
					result = new AsyncResult(codePage);
					break;
				//finally a built in codePage
				default:
					// Code pages that createBuiltIn does not list give null, which is returned
					// without being cached.
					result = createBuiltIn(codePage);
					if (result == null)
					{
						return null;
					}
					break;
			}

			//build on the fly try to add it to the cache
			cacheLock.readLock().unlock(); //upgrade to writer lock
			cacheLock.writeLock().lock();
			try
			{
				Encoding3[] tmp1 = new Encoding3[]{null};
				hasValue = cache.tryGetValue(codePage, tmp1);
				Encoding3 cached = tmp1[0];
				if (hasValue)
				{
					return cached;
				}
				else
				{
					cache.addItem(Integer.valueOf(codePage),result);
				}
			}
			finally
			{
				// The read lock is taken again before the write lock is dropped, so the outer
				// finally always has exactly one read lock to release.
				cacheLock.readLock().lock();
				cacheLock.writeLock().unlock();
			}
		}
		finally
		{
			cacheLock.readLock().unlock();

		}

		return result;
	}

	@Override
	public Encoding3 getEncodingByName(String name)
	{
		// A name that AllocatorFactory maps to 0 yields null.
		int codePage = AllocatorFactory.getCodePageByName(name);
		if (codePage == 0)
		{
			return null;
		}
		return getEncodingByCodePage(codePage);
	}

	private static Encoding3 createBuiltIn(int codePage)
	{
		Encoding3 result = null;
		// Some entries also pass a second code page to the constructor; for example, 38598 builds
		// an AbstractTextWalker with 28598. Unlisted pages leave result null.
		switch (codePage)
		{

			case 38598:

				result = new AbstractTextWalker(codePage, 28598);
				break;

			case 57002:
			case 57003:
			case 57004:
			case 57005:
			case 57006:
			case 57007:
			case 57008:
			case 57009:
			case 57010:
			case 57011:


				result = new PaintFill(codePage);
				break;

			case 50220:
			case 50222:
			case 50221:
			case 50225:
			case 52936:


				result = new ParseException2(codePage);
				break;


			case 51932:
				result = new Countable();
				break;

			case 51949:
				result = new AsyncResult(codePage, 20949);
				break;
			case 50227:
			case 51936:
				result = new AsyncResult(codePage, 936);
				break;

			case 10003:
				result = new AsyncResult(10003, 20949);
				break;
			case 10008:
				result = new AsyncResult(10008, 20936);
				break;
			case 54936:
				result = new ContextFactory();
				break;

			default:
				break;
		}
		return result;
	}

	private static int defaultCodePage()
	{
		return 0;
	}


}
