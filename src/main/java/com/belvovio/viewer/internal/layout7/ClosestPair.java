/*
 * Checks every point pair of two paths to find the nearest pair of segment points, and records the
 * index of each point; j and k are only stored as limits.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ClosestPair
{

	ClosestPair(Path2 a, Path2 b, int j, int k)
	{
		m_k = j;
		m_l = k;

		findClosest(a, b);
	}

	private float m_min = Float.MAX_VALUE;

	private void findClosest(Path2 A, Path2 B)
	{
		for (int i = 0; i < A.getCount(); i++)
		{
			for (int j = 0; j < B.getCount(); j++)
			{
				float tmp = ArchiveUtil.distance(A.getSegment(i).getPoint(), B.getSegment(j).getPoint());

				// Strict less-than keeps the first pair found on ties; if either path is empty,
				// the minimum stays Float.MAX_VALUE and both indices stay 0.
				if (tmp < m_min)
				{
					m_min = tmp;
					m_i = i;
					m_j = j;
				}
			}
		}
	}

	final float getMinDistance()
	{
		return m_min;
	}
	private int m_i;

	final int getIndexA()
	{
		return m_i;
	}
	private int m_j;

	final int getIndexB()
	{
		return m_j;
	}
	private int m_k;

	final int getFirstLimit()
	{
		return m_k;
	}
	private int m_l;

	final int getSecondLimit()
	{
		return m_l;
	}
}
