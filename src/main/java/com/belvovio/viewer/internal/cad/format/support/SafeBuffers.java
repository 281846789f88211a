/*
 * Allocates byte arrays that shrink instead of failing when memory runs out, and reports each
 * allocation's caller beforehand. Creating listenerSource sets listener to a DelegatingListener
 * over that list, so handlers added to it receive the caller's class and method names. A nonzero
 * limit caps the request size; the shown code leaves it at zero, which turns the cap off.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.core.imaging.cad.common.Delegate;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

public class SafeBuffers {
	public static int getLimit() {
		return limit;
	}

	private static int limit;
	static ValueHandler listener;
	public static final DelegateList<ValueHandler> listenerSource = new DelegateList<ValueHandler>() {
		{
			SafeBuffers.listener = new DelegatingListener(this);
		}
	};

	static {
		chooseOrDefault(null, null, 0.0, null, null, null, null, null);
	}

	public static byte[] allocateBytes(long length) {
		// throwOutOfMemory is false here, so a failed allocation is retried smaller and the
		// returned array can be shorter than length; callers must check its length.
		return produceWithTrace(new ArrayProducer<byte[]>() {
			public byte[][] wrap(long length, boolean throwOutOfMemory) {
				return new byte[][]{allocateWithRetry(length, throwOutOfMemory)};
			}

			@Override
			public byte[][] produce(long length, boolean throwOutOfMemory) {
				return wrap(length, throwOutOfMemory);
			}
		}, length, false)[0];
	}

	private static <T> T[] produceWithTrace(ArrayProducer<T> produce, long length, boolean throwOutOfMemory) {
		if (listener != null) {
			Throwable stackTrace = new Throwable();
			// Frame 0 is this method and frame 1 is allocateBytes, so index 2 names the code that
			// called allocateBytes.
			String caller = stackTrace.getStackTrace()[2].getClassName();
			String callerName = stackTrace.getStackTrace()[2].getMethodName();

			listener.handle(new String[]{caller, callerName}, Marker.EMPTY);
		}
		return produce.produce(length, throwOutOfMemory);
	}

	// On OutOfMemoryError the requested size is divided by a factor that doubles on each retry.
	private static byte[] allocateWithRetry(long itemsCount, boolean throwOutOfMemory) {
		if (itemsCount <= 0) {
			throw new ArgumentOutOfRangeException2("itemsCount", "Expected positive number of bytes.");
		}
		byte[] items = null;
		int divisor = 2;

		while (items == null) {
			try {
				if ((getLimit() != 0) && (itemsCount > getLimit())) {
					throw new OutOfMemoryException2();
				}
				// Sizes above Integer.MAX_VALUE raise OutOfMemoryError so they take the same
				// shrinking path.
				if (itemsCount > Integer.MAX_VALUE) {
					throw new OutOfMemoryError();
				}

				items = new byte[(int) itemsCount];
			} catch (OutOfMemoryError e) {
				if (throwOutOfMemory) {
					throw e;
				}
				// For a request of 10 the attempts are 10, 5 (10/2) and 1 (5/4); then 1/8 is 0 and
				// the error is rethrown.
				long reduced = itemsCount / divisor;
				// A request above 1 never drops straight to zero: 3 divided by 4 becomes 1 so one
				// last attempt is made.
				if ((itemsCount > 1) && (reduced == 0)) {
					reduced = 1;
				}
				itemsCount = reduced;
				divisor <<= 1;

				if (itemsCount == 0) {
					throw e;
				}
			}
		}
		return items;
	}

	private static SafeBuffers chooseOrDefault(int[] safeArray, SafeBuffers wrapper, double guid, SafeBuffers hashBuffer, String passwordBytes, SafeBuffers deflatedName, Object[] dxfData, SafeBuffers dxfChoice) {
		if (dxfData != null) {
			return dxfChoice;
		}
		return deflatedName;
	}

	private abstract static class ArrayProducer<T> extends Delegate {
		public abstract T[] produce(long itemsCount, boolean throwOutOfMemory);
	}
}
