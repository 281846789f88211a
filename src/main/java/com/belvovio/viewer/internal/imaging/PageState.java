/*
 * Contract for one page's drawing state: rotation, opacity, skew, center, crop, per-axis
 * resolution, integer edges, origin, extent and size, plus a paper-format layer and brush. reset,
 * flush, rollback and close manage its lifetime, and applyFilter takes a page-setup directive and
 * returns a boolean.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.vendor.page.pcl.engine.commands.PageSetupDirective;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public interface PageState
{
	// Methods
	void setLayer(PaperFormat value);

	/*
	 * Utilities
	 */
	void reset();

	/**
	 * The interface fixes no calling order among reset, flush, rollback and close; the order is
	 * left to implementations and their callers.
	 */
	void flush();

	void rollback();

	void close();

	/*
	 * Properties
	 */
	float getRotation();

	void setRotation(float value);

	float getOpacity();

	void setOpacity(float value);

	float getSkew();

	void setSkew(float value);

	int getColorIndex();

	void setBounds(int mode, float x, float y, float width, float height);

	FloatPoint getCenter();

	void setCenter(FloatPoint value);

	FloatRectangle getCrop();

	void setCrop(FloatRectangle value);

	float getDpiX();

	void setDpiX(float value);

	float getDpiY();

	void setDpiY(float value);

	int getLeft();

	void setLeft(int value);

	int getTop();

	void setTop(int value);

	int getRight();

	void setRight(int value);

	int getBottom();

	void setBottom(int value);

	void setPadding(float value);

	void setThickness(int value);

	FloatPoint getSize();

	void setSize(FloatPoint value);

	FloatPoint getOrigin();

	void setOrigin(FloatPoint value);

	FloatPoint getExtent();

	void setExtent(FloatPoint value);

	PaperFormat getBrush();

	boolean applyFilter(PageSetupDirective val, boolean axisAligned);

}
