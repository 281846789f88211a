/*
 * Extends BaseOptions and keeps a fixed reference to the CacheEntry$2 passed at construction.
 */
package com.belvovio.viewer.internal.mime;

class CacheEntryAdapterTwo extends BaseOptions
{
	CacheEntryAdapterTwo(CacheEntry$2 outer$0)
	{
		super();
		this.owner = outer$0;
	}

	final CacheEntry$2 owner;
}
