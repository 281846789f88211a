/*
 * Fill whose color comes from a FrameData value rather than a plain color number.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class SolidFill extends Fill {
	private FrameData color;

	public FrameData getColor() {      return color;   }

	public void setColor( FrameData value) {      color = value;   }
}
