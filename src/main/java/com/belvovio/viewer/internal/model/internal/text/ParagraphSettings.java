/*
 * Holds a ParagraphSheet under the ParagraphSheet key and an AxisTransform under the Adjustments
 * key. It either wraps those entries of a given dictionary or creates defaults and stores their
 * dictionaries. Each nested object gets its own AsyncAction that calls onChanged, so edits inside
 * either one are forwarded to this object.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.resources2.AlphaSpec;

public final class ParagraphSettings extends PdfDictionaryObject
{
	private ParagraphSheet paragraphSheet;
	private AxisTransform adjustments;

	public ParagraphSettings(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
		// Reads both entries straight from aDictionary with get_Item rather than through getValue.
		paragraphSheet = new ParagraphSheet((Dictionary2) aDictionary.get_Item("ParagraphSheet"));
		adjustments = new AxisTransform((Dictionary2) aDictionary.get_Item("Adjustments"));
		attachListeners();
	}

	public ParagraphSettings()
	{
		// The default sheet is built with default properties requested (true).
		paragraphSheet = new ParagraphSheet(true);
		adjustments = new AxisTransform();
		setValue("ParagraphSheet", paragraphSheet.getDictionary());
		setValue("Adjustments", adjustments.getDictionary());
		attachListeners();
	}

	public final ParagraphSheet getParagraphSheet()
	{
		return paragraphSheet;
	}

	public final AxisTransform getAdjustments()
	{
		return adjustments;
	}

	// Changes of the nested objects are reported as changes of this object.
	private void attachListeners()
	{
		paragraphSheet.changeEvent.add(new AsyncAction()
		{
			@Override
			public void execute(Object oldValue, AlphaSpec alphaSpec)
			{
				onChanged();
			}
		});
		adjustments.changeEvent.add(new AsyncAction()
		{
			@Override
			public void execute(Object oldValue, AlphaSpec alphaSpec)
			{
				onChanged();
			}
		});
	}
}
