/*
 * Abstract base whose value, payload and options accessors all throw NotImplementedException2 via
 * notSupported, so subclasses must override each one they expose.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

@ArrayMarker
public abstract class Transport {

	public int getValue() {
		throw notSupported();
	}

	public Transport withPayload(TransportOptions options) {
		throw notSupported();
	}

	public TransportOptions getOptions() {
		throw notSupported();
	}

	protected Transport() {
	}

	/**
	 * Returns a fresh exception for callers to throw.
	 */
	static ExceptionBase notSupported() {
		return new NotImplementedException2();
	}

}
