/*
 * Groups three independent, mutable Shape references named outline, fill and clip.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.shapes;

import java.awt.Shape;

public class ShapeTriple {
	public Shape outline;
	public Shape fill;
	public Shape clip;
}
