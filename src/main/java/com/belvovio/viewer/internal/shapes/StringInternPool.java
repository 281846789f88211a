/*
 * Returns one shared String instance per distinct character sequence, looked up in a chained hash
 * table with mask + 1 buckets. intern and internChars compute the same hash for the same
 * characters, so a string stored through one is found by the other. Null and empty input return ""
 * without being stored.
 */
package com.belvovio.viewer.internal.shapes;

class StringInternPool
{
	/**
	 * Kept at a power of two minus one, so hashCode & mask is always a valid bucket index; it
	 * starts at 31 for 32 buckets.
	 */
	private int mask = 31;
	private int seed;

	private class InternEntry
	{
		final int hash;
		final String value;
		InternEntry next;

		public InternEntry(String value, int hash, InternEntry next)
		{
			this.value = value;
			this.hash = hash;
			this.next = next;
		}
	}

	private InternEntry[] buckets;
	private int count;

	public StringInternPool()
	{
		buckets = new InternEntry[mask + 1];
		double locDate = CellNames.toDouble(CalendarDate.now(), false);
		seed = (int) (locDate - (long) locDate) * 24 * 3600 * 1000;
	}

	public String intern(String s)
	{
		if (s == null)
		{
			return "";
		}
		int length = s.length();
		if (length == 0)
		{
			return "";
		}

		// generate hash
		int hashCode = length + seed;

		for (int k = 0; k < s.length(); k++)
		{
			// Each character is mixed in as h += (h << 7) ^ c; the shifted subtractions below fold
			// high bits down into the low bits that the mask uses.
			hashCode += (hashCode << 7) ^ s.charAt(k);
		}

		hashCode -= hashCode >> 17;
		hashCode -= hashCode >> 11;
		hashCode -= hashCode >> 5;

		// Look up existing entry
		InternEntry entry = buckets[hashCode & mask];
		while (entry != null)
		{
			// Checking the cached hash first skips the string comparison for entries whose hash
			// differs.
			if (entry.hash == hashCode)
			{
				if (entry.value.equals(s))
				{
					return entry.value;
				}
			}
			entry = entry.next;
		}

		// If we are here, we have no element and should add it
		return addEntry(s, hashCode);
	}

	public String internChars(char[] data, int offset, int length)
	{
		// Returning before the hash reads data[offset] lets an empty range be passed with any
		// offset.
		if (length == 0)
		{
			return "";
		}

		// generate hash
		int hashCode = length + seed;

		hashCode += (hashCode << 7) ^ data[offset];

		int end = offset + length;

		for (int k = offset + 1; k < end; k++)
		{
			hashCode += (hashCode << 7) ^ data[k];
		}

		hashCode -= hashCode >> 17;
		hashCode -= hashCode >> 11;
		hashCode -= hashCode >> 5;

		// Look up existing entry
		InternEntry entry = buckets[hashCode & mask];
		while (entry != null)
		{
			if (entry.hash == hashCode)
			{
				if (StringInternPool.matchesRange(entry.value, data, offset, length))
				{
					return entry.value;
				}
			}
			entry = entry.next;
		}

		// If we are here, we have no element and should add it
		return addEntry(new String(data, offset, length), hashCode);
	}

	private String addEntry(String s, int hashCode)
	{
		int pos = hashCode & mask;

		InternEntry entry = new InternEntry(s, hashCode, buckets[pos]);
		buckets[pos] = entry;

		// count holds the number of entries before this one, so adding the 32nd entry while mask
		// is 31 grows the table to 64 buckets.
		if (count++ == mask)
		{
			resize();
		}

		return entry.value;
	}

	private void resize()
	{
		// size becomes the new mask, for example 31 becomes 63. Existing entries are relinked
		// rather than recreated, each pushed onto the front of its new bucket.
		int size = mask * 2 + 1;

		InternEntry[] newBuckets = buckets;
		buckets = new InternEntry[size + 1];

		for (int k = 0; k < newBuckets.length; k++)
		{
			InternEntry curr;
			InternEntry entry = newBuckets[k];

			while (entry != null)
			{
				int hashCode = entry.hash;
				int pos = hashCode & size;

				// Remember entry
				curr = entry.next;

				// Add entries to new buckets
				entry.next = buckets[pos];
				buckets[pos] = entry;

				// Get to next entry
				entry = curr;
			}
		}
		mask = size;
	}

	private static boolean matchesRange(String s, char[] data, int offset, int length)
	{
		if (s.length() != length)
		{
			return false;
		}

		for (int k = 0; k < s.length(); k++)
		{
			if (s.charAt(k) != data[offset + k])
				return false;
		}
		return true;
	}
}
