/*
 * Declares the operations each fill kind implements: setShape reads settings out of a descriptor
 * structure, getFillSettings and setFillSettings expose them, refresh writes them back into that
 * structure, writeSettings adds them to another descriptor, and getFillType returns a numeric kind
 * code.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Annotation2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;

public abstract class FillStrategy {

	public abstract void render(int[] buffer, Rectangle2 bounds, int inputMode, long zoom, Annotation2 zoomRect);

	public abstract void setShape(Structure shape);

	public abstract void writeSettings(ObjectValue fillDescriptor);

	public abstract int getFillType();

	public abstract void refresh();

	public abstract Fill getFillSettings();

	public abstract void setFillSettings(Fill value);
}
