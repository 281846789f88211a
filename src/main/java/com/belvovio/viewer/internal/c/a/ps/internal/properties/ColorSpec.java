/*
 * Contract shared by ArgbColor and ColorWrapper: a color-space type, component values, conversion
 * to and from Color2, and a name-to-value property map.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public interface ColorSpec
{
	Color2 getRgba();

	void setRgba(Color2 value);

	int getType();

	void setType(int value);

	EntryIterable<Double> getValues();

	void setValues(EntryIterable<Double> value);

	Dictionary2<String, Object> getProperties();
}
