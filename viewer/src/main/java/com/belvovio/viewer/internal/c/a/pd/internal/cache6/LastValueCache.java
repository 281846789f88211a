package com.belvovio.viewer.internal.c.a.pd.internal.cache6;

/**
 * Caches the last retrieved key/double[] or key/byte[] pair for immediate reuse.
 */
public class LastValueCache
{
	private long lastKey = -1;
	private double[] lastValues = null;
	private byte[] lastBytes = null;

	/**
	 * Prepares a cache for the specified array dimension (the value is not used).
	 *
	 * @param dimension Dimension of the double array.
	 */
	public LastValueCache(int dimension)
	{
	}

	/**
	 * Tries to load data for the given key into the provided array.
	 */
	public boolean tryLoad(long key, double[] destination)
	{
		if (key == lastKey && lastValues != null)
		{
			System.arraycopy(lastValues, 0, destination, 0, destination.length);
			return true;
		}

		return false;
	}

	/**
	 * Stores the specified values with the associated key.
	 */
	public void store(long key, double[] values)
	{
		if (lastValues == null)
		{
			lastValues = new double[values.length];
		}

		lastKey = key;
		System.arraycopy(values, 0, lastValues, 0, values.length);
	}

	/**
	 * Tries to load data for the given key into the provided byte array.
	 */
	public final boolean tryLoadBytes(long key, byte[] destination)
	{
		if (key == lastKey && lastBytes != null)
		{
			for (int i = 0; i < destination.length; i++)
			{
				destination[i] = lastBytes[i];
			}

			return true;
		}

		return false;
	}

	/**
	 * Stores the specified bytes with the associated key.
	 */
	public final void storeBytes(long key, byte[] values)
	{
		if (lastBytes == null)
		{
			lastBytes = new byte[values.length];
		}

		lastKey = key;

		for (int i = 0; i < values.length; i++)
		{
			lastBytes[i] = values[i];
		}
	}
}
