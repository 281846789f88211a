/*
 * Abstract fill behind a stroke effect. StrokeEffect creates one from a paint-type code, calls
 * initialize on a newly built tree or attach on a parsed one, and calls reset after writing its
 * own fields back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;

public abstract class StrokeRenderer {
	public abstract void initialize(ObjectItem root);
	public abstract void attach(ResourceBlock2 item);

	public abstract int getType();

	public abstract FillFormatBase getColor();
	public abstract void setColor(FillFormatBase value);

	public abstract void reset();

	public abstract void paint(int[] input, Rectangle2 bounds, int capacity, long mode, PsdLayer layer);
}
