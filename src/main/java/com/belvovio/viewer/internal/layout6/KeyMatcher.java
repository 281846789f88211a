package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.TextUtils;

/**
 * Filter that matches style items whose format equals the given key value.
 */
class KeyMatcher implements Filter
{
	private final String keyValueGuid;

	/**
	 * Initializes a new instance of the {@link KeyMatcher} class.
	 *
	 * @param keyValueGuid The key value guid.
	 */
	public KeyMatcher(String keyValueGuid)
	{
		this.keyValueGuid = keyValueGuid;
	}

	// Matches the key value guid.
	public final boolean matchesKey(StyleItem d)
	{
		return !TextUtils.isNullOrEmpty(d.getFormat()) &&
				   !TextUtils.isNullOrEmpty(this.keyValueGuid) &&
				   TextUtils.areEqual(d.getFormat(), this.keyValueGuid);
	}

	/**
	 * Performs the predicate test.
	 * @param t the object to be tested against the predicate.
	 * @return {@code true} if the predicate is satisfied; otherwise, false.
	 */
	@Override
	public boolean test(Object t)
	{
		return matchesKey((StyleItem) t);
	}
}
