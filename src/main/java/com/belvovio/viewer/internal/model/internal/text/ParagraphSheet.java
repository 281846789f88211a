/*
 * Wraps a paragraph style sheet made of an integer DefaultStyleSheet entry and a ParagraphFormat
 * kept under Properties.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;

public final class ParagraphSheet extends PdfDictionaryObject
{
	private final ParagraphFormat properties;

	public ParagraphSheet(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
		Dictionary2 paragraphFormat = getValue(Dictionary2.class, "Properties");
		// An empty Properties dictionary is treated as absent: a ParagraphFormat built with false
		// takes its place, and the stored entry is left as it is.
		if(paragraphFormat.size() > 0)
			properties = new ParagraphFormat(paragraphFormat);
		else
			properties = new ParagraphFormat(false);
	}

	public ParagraphSheet(boolean defaultProps)
	{
		// A new sheet starts with DefaultStyleSheet 0, and its properties are stored back so that
		// the dictionary matches the field.
		setDefaultStyleSheet(0);
		properties = new ParagraphFormat(defaultProps);
		setValue("Properties", properties.getDictionary());
	}

	public int getDefaultStyleSheet()
	{
		return ((Integer) getValue(Integer.class, "DefaultStyleSheet")).intValue();
	}

	public void setDefaultStyleSheet(int value)
	{
		setValue("DefaultStyleSheet", Integer.valueOf(value));
	}

	public ParagraphFormat getProperties()
	{
		return properties;
	}
}
