/*
 * Groups a LinesSettings under the Lines key and a PhotoshopSettings under the Cookie key behind
 * one dictionary object. Reading an existing dictionary wraps those two entries, while the
 * no-argument constructor creates both from their own defaults and stores their dictionaries. In
 * both cases a single change listener is attached only after both nested objects exist.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ObservableObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;

public class LineCookieContainer extends PdfDictionaryObject
{
	/**
	 * Set to 1 only by the no-argument constructor; a container read from a dictionary keeps 0,
	 * and the value is never written to the dictionary.
	 */
	private int version;
	private int flags;
	private final LinesSettings lines;
	private final PhotoshopSettings cookie;

	public LineCookieContainer(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
		lines = new LinesSettings(getValue(Dictionary2.class, "Lines"));
		cookie = new PhotoshopSettings(getValue(Dictionary2.class, "Cookie"));
		attachListeners();
	}

	public LineCookieContainer()
	{
		version = 1;
		flags = 0;
		lines = new LinesSettings();
		setValue("Lines", lines.getDictionary());
		cookie = new PhotoshopSettings();
		setValue("Cookie", cookie.getDictionary());
		attachListeners();
	}

	public final int getVersion()
	{
		return version;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final LinesSettings getLines()
	{
		return lines;
	}

	public final PhotoshopSettings getCookie()
	{
		return cookie;
	}

	// Changes of the nested objects are reported as changes of this object.
	private void attachListeners()
	{
		// One listener instance, bound to this container, serves both nested objects.
		ObservableObject.ChangeListener listener = new ObservableObject.ChangeListener(this);
		lines.changeEvent.add(listener);
		cookie.changeEvent.add(listener);
	}
}
