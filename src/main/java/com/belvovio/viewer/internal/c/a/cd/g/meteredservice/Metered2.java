/*
 * Collects metered usage from raster and operand handlers: the static block registers four
 * listeners that forward stream lengths or counts here, and nothing is recorded unless the license
 * status is 1. Byte listeners pass a one-element array holding the last recorded position; growth
 * past it is converted to megabytes, added to the metered counter and to a running total, and the
 * array is moved forward. Counts go to the counter the same way under a separate lock. The static
 * block also fills the licence name and key fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.meteredservice;

import com.belvovio.viewer.internal.codepages.PairOperands;
import com.belvovio.viewer.internal.c.a.cd.b.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.metering.LicenseChecker;
import com.belvovio.viewer.internal.c.a.cd.g.metering.MeteredCounter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IntAction;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongArrayFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SlotReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamPixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Version;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.math.BigDecimal;

public class Metered2 {
	/**
	 * Guards registration and byte recording; public, so other code can hold the same lock.
	 */
	public final static Object syncLock = new Object();
	/**
	 * Kept apart from syncLock so count recording does not wait on byte recording.
	 */
	private final static Object countLock = new Object();

	private static boolean initialized = false;
	private static BigDecimal totalBytes = BigDecimal.ZERO;
	private static BigDecimal totalCount = BigDecimal.ZERO;

	private static SlotReader byteListener = new SlotReader() {
		@Override
		public void readBlocks(long[] locker, OutputSink stream) {
			Metered2.recordBytes(locker, stream);
		}
	};
	private static StreamPixelWriter streamListener = new StreamPixelWriter() {
		@Override
		public void drawPixels(long[] locker, OutputSink stream) {
			Metered2.recordBytes(locker, stream);
		}
	};
	private static IntAction countListener = new IntAction() {
		@Override
		public void execute(int count) {
			Metered2.recordCount(count);
		}
	};
	private static LongArrayFilter lengthListener = new LongArrayFilter() {
		@Override
		public void fill(long[] locker, long totalLength) {
			Metered2.recordBytes(locker, totalLength);
		}
	};

	/**
	 * Registers the listeners and sets the product info.
	 */
	static {
		// Runs once when the class loads, so the listeners are in place before any handler fires.
		register();

		LicenseInfo.licensee = "Aspose.CAD for Java";
		LicenseInfo.licenseKey = Version.VERSION;
	}

	public static int getStatus() {
		return LicenseChecker.getLicenseStatus();
	}

	public static void register() {
		synchronized (Metered2.syncLock) {
			// Makes register idempotent; later calls return without touching the descriptors.
			if (initialized) return;

			// delete listeners
			RasterImage2.streamHandlerDescriptor.remove(byteListener);
			RasterImage2.lengthHandlerDescriptor.remove(lengthListener);
			PairOperands.streamHandlerDescriptor.remove(streamListener);
			PairOperands.countHandlerDescriptor.remove(countListener);

			// add listeners
			RasterImage2.streamHandlerDescriptor.add(byteListener);
			RasterImage2.lengthHandlerDescriptor.add(lengthListener);
			PairOperands.streamHandlerDescriptor.add(streamListener);
			PairOperands.countHandlerDescriptor.add(countListener);

			initialized = true;
		}
	}

	private static void recordBytes(long[] currentPos, OutputSink stream) {
		// The stream length serves as the current position for the byte tally.
		long pos = stream.getLength();
		recordBytes(currentPos, pos);
	}

	private static void recordBytes(long[] currentPos, long pos) {
		// With any other status the call returns before the lock and leaves currentPos unchanged.
		if (getStatus() != 1) return;
		synchronized (Metered2.syncLock) {
			// Only growth counts: last 1048576 and new 3145728 give 2097152 bytes, recorded as
			// 2.0.
			if (pos > currentPos[0]) {
				double mb = toMegabytes(pos - currentPos[0]);

				if (MeteredCounter.getInstance() == null) {
					// The exception leaves currentPos unchanged, so the same growth is measured
					// again on the next call.
					throw new DataLengthException("Metered service is not ready for use");
				}

				// add bytes
				BigDecimal c = BigDecimal.valueOf(mb);
				MeteredCounter.getInstance().addCost(c);
				totalBytes = totalBytes.add(c);

				// update last position
				currentPos[0] = pos;
			}
		}
	}

	public static void recordCount(int count) {
		if (getStatus() != 1) return;
		synchronized (Metered2.countLock) {
			if (MeteredCounter.getInstance() == null) {
				throw new DataLengthException("Metered service is not ready for use");
			}

			// add count
			MeteredCounter.getInstance().addCount(count);
			totalCount = totalCount.add(BigDecimal.valueOf(count));
		}
	}

	public static double toMegabytes(long bytes) {
		// 1024 * 1024 is 1048576 and fits in an int; 524288 bytes give 0.5.
		return (bytes) / (double) (1024 * 1024);
	}
}
