/*
 * Two modes, AUTO and MANUAL, each holding a private int code.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum AutoManualMode
{
	AUTO(0),
	MANUAL(1);

	private final int value;

	private AutoManualMode(int value)
	{
		this.value = value;
	}
}
