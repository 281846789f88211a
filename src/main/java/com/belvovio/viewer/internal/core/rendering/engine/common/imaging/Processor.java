/*
 * Declares a single operation that processes an integer rectangle region.
 */
package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * Processes a region.
 */
public interface Processor
{
	void process(IntRectangle bounds);
}
