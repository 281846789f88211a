/*
 * Holds a width and height set at construction; with no setters, they stay fixed afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class SurrogateConverter
{
	private float width;
	private float height;

	SurrogateConverter(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	final float getWidth()
	{
		return width;
	}

	final float getHeight()
	{
		return height;
	}
}
