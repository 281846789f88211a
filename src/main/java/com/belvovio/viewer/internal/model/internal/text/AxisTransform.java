/*
 * Wraps a dictionary holding two numeric lists, Axis and XY, and reads and writes them through
 * PdfSerializer conversions. It either wraps an existing dictionary as it is or builds defaults,
 * with Axis set to [1.0, 1.0, 1.0] and XY set to [0.0, 0.0].
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;

public final class AxisTransform extends PdfDictionaryObject
{
	public AxisTransform(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
	}

	public AxisTransform()
	{
		DoubleList axis = new DoubleList();
		axis.add(1.0);
		axis.add(1.0);
		axis.add(1.0);
		setAxis(axis);

		DoubleList xy = new DoubleList();
		xy.add(0.0);
		xy.add(0.0);
		setXY(xy);
	}

	public final DoubleList getAxis()
	{
		return PdfSerializer.toDoubleList(getValue(ObjectList.class, "Axis"));
	}

	public final void setAxis(DoubleList value)
	{
		// Hands the currently stored list and the new values to PdfSerializer.copyFromDoubles,
		// then stores what it returns under the same key.
		setValue("Axis",
				PdfSerializer.copyFromDoubles(getValue(ObjectList.class, "Axis"), value));
	}

	public final DoubleList getXY()
	{
		return PdfSerializer.toDoubleList(getValue(ObjectList.class, "XY"));
	}

	public final void setXY(DoubleList value)
	{
		setValue("XY", PdfSerializer.copyFromDoubles(getValue(ObjectList.class, "XY"), value));
	}
}
