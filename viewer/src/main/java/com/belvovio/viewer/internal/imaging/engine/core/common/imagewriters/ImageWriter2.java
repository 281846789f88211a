/*
 * Base for writers that copy planar channel data into a BufferedImage. Width and height are fixed
 * at construction, and write passes the channels and stride straight to the subclass's writeRows.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import java.awt.image.BufferedImage;

/**
 * Base class for writing image rows, use one of the subclasses
 */
public abstract class ImageWriter2 {

	public final int width;
	protected final BufferedImage image;
	public final int height;

	protected ImageWriter2(int width, int height, BufferedImage image) {
		this.width = width;
		this.height = height;
		this.image = image;
	}

	public void write(byte[][] channels, int stride) {
		writeRows(channels, stride);
	}

	protected abstract void writeRows(byte[][] channels, int stride);
}
