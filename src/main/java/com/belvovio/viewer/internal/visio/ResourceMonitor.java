/*
 * Reports unlimited use when both the license and metered states are zero. Under metering, it
 * records a stream's size in megabytes and in 20 MB blocks with UsageTracker.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;

class ResourceMonitor {

	public static boolean isUnlimited(boolean justErrors) {
		return (LicenseState.getState() == 0 && MeteredState.getState() == 0);
	}

	public static void updateMemoryUsage(ByteSource stream) throws Exception {
		if (MeteredState.getState() != 0) {
			double value = (double) stream.getLength() / (1024 * 1024);
			UsageTracker.getInstance().addValue(value);
			
			// This is a ceiling division: a 25 MB stream counts as 2 blocks, and exactly 20 MB
			// counts as 1.
			long count = (stream.getLength() + (20 * 1024 * 1024) - 1) / (20 * 1024 * 1024);
			UsageTracker.getInstance().addCount(count);
		}
	}
}
