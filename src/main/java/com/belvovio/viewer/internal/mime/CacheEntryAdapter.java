/*
 * Extends ElementBase and keeps a fixed reference to the CacheEntry$1 passed at construction.
 */
package com.belvovio.viewer.internal.mime;

class CacheEntryAdapter extends ElementBase
{
	CacheEntryAdapter(CacheEntry$1 outer$0)
	{
		super();
		this.owner = outer$0;
	}

	final CacheEntry$1 owner;
}
