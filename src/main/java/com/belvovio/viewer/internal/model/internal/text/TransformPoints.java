/*
 * Stores three numeric lists, TransformPoint0 to TransformPoint2, in a dictionary and converts
 * them with PdfSerializer on each get and set. The no-argument constructor fills them with
 * defaults, while the dictionary constructor keeps whatever the dictionary holds.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;

public class TransformPoints extends PdfDictionaryObject
{
	/**
	 * Only the no-argument constructor sets this, to 1. An object read from a dictionary reports
	 * 0, and the value is not stored in the dictionary.
	 */
	private int mode;

	public TransformPoints(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
	}

	public TransformPoints()
	{
		mode = 1;
		// Defaults are TransformPoint0 = (1.0, 0.0), TransformPoint1 = (0.0, 1.0) and
		// TransformPoint2 = (0.0, 0.0), that is, the two unit axis points and the origin.
		DoubleList value = new DoubleList();
		value.add(1.0);
		value.add(0.0);
		setTransformPoint0(value);

		value = new DoubleList();
		value.add(0.0);
		value.add(1.0);
		setTransformPoint1(value);

		value = new DoubleList();
		value.add(0.0);
		value.add(0.0);
		setTransformPoint2(value);
	}

	public final int getMode()
	{
		return mode;
	}

	public final DoubleList getTransformPoint0()
	{
		return PdfSerializer.toDoubleList(getValue(ObjectList.class, "TransformPoint0"));
	}

	public final void setTransformPoint0(DoubleList value)
	{
		setValue("TransformPoint0", PdfSerializer.copyFromDoubles(getValue(ObjectList.class, "TransformPoint0"), value));
	}

	public final DoubleList getTransformPoint1()
	{
		return PdfSerializer.toDoubleList(getValue(ObjectList.class, "TransformPoint1"));
	}

	public final void setTransformPoint1(DoubleList value)
	{
		setValue("TransformPoint1", PdfSerializer.copyFromDoubles(getValue(ObjectList.class, "TransformPoint1"), value));
	}

	public final DoubleList getTransformPoint2()
	{
		return PdfSerializer.toDoubleList(getValue(ObjectList.class, "TransformPoint2"));
	}

	public final void setTransformPoint2(DoubleList value)
	{
		setValue("TransformPoint2", PdfSerializer.copyFromDoubles(getValue(ObjectList.class, "TransformPoint2"), value));
	}
}
