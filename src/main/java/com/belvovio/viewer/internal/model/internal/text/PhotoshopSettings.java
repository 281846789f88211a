/*
 * Wraps a BoxSheet stored under the Photoshop key and forwards its changes to this object through
 * an ObservableObject.ChangeListener.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ObservableObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;

public class PhotoshopSettings extends PdfDictionaryObject
{
	private final BoxSheet properties;

	public PhotoshopSettings(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
		properties = new BoxSheet((Dictionary2) aDictionary.get_Item("Photoshop"));
		attachListeners();
	}

	public PhotoshopSettings()
	{
		// Delegates with a fresh Rectangle2, so the default box takes that rectangle's initial
		// values.
		this(new Rectangle2());
	}

	public PhotoshopSettings(Rectangle2 rect)
	{
		// The BoxSheet receives rect.copy(), not the caller's rectangle.
		properties = new BoxSheet(rect.copy());
		setValue("Photoshop", properties.getDictionary());
		attachListeners();
	}

	public final BoxSheet getProperties()
	{
		return properties;
	}

	private void attachListeners()
	{
		properties.changeEvent.add(new ObservableObject.ChangeListener(this));
	}
}
