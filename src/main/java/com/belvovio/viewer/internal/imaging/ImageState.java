/*
 * Contract for a raster image's state: size, stride, bit depth, pixel buffer, margin and channel
 * selection, linked to its PageState. Index, scale, offset, flags, filter and tag can only be set
 * through it, and angle can only be read.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.formats.printing.pcl.graphics.RotationSettings;

public interface ImageState
{		
	/*
	 * Page
	 */
	PageState getPage();

	/*
	 * Properties
	 */
	void setIndex(int value);

	int getWidth();

	void setWidth(int value);

	int getHeight();

	int getStride();

	void setHeight(int value);

	void setScale(float value);

	void setOffset(float value);

	int getDepth();

	void setDepth(int value);

	void setStride(int value);

	void setFlags(int value);

	byte[] getBuffer();

	void setBuffer(byte[] value);

	FloatPoint getMargin();

	void setMargin(FloatPoint value);

	float getAngle();

	void setFilter(RotationSettings value);

	/*
	 * Methods
	 */
	int getChannel(int component);

	int writeBuffer(byte[] buffer, int bufferIndex, int offset, int stride, boolean align);

	void setChannel(int component);

	int getQuality();

	void setTag(Object value);
}
