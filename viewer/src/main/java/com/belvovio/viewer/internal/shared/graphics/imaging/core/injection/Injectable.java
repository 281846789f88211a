/*
 * A single-method contract: implementers produce a String through inject.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.injection;

public interface Injectable
{
	public String inject();
}
