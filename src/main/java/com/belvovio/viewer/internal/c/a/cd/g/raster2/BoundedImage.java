/*
 * A renderer that also exposes settable left, top, right and bottom edges and a SampleMode bounds
 * value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.SampleMode;

public interface BoundedImage extends Renderer
{

	int getLeft();

	void setLeft(int value);

	int getTop();

	void setTop(int value);

	int getRight();

	void setRight(int value);

	int getBottom();

	void setBottom(int value);

	SampleMode getBounds();

	void setBounds(SampleMode value);

}
