/*
 * Holds a ratio computed by the options' measure of a sample value, rounded to two decimal places.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public final class Measure
{
	private double ratio;

	private Measure()
	{
	}

	Measure(SampleValue sampleValue, ResourceCacheConfig sampleOptions)
	{
		this.ratio = ArchiveUtil.round(sampleOptions
				.measure(sampleValue), 2);
	}
}
