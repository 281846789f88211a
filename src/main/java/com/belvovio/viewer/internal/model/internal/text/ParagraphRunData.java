/*
 * Models paragraph runs as a dictionary with four entries: a default ParagraphSettings, an array
 * of ParagraphContainer runs, a run-length list of integers and an IsJoinable flag. The two nested
 * objects are wrapped once at construction, while the run lengths and the flag are read and
 * written directly in the underlying dictionary. getDictionary rebuilds all four entries from the
 * current nested objects, and a shared listener forwards nested changes to onChanged.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.listeners.TypedChangeListener;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.resources2.AlphaSpec;

public class ParagraphRunData extends PdfDictionaryObject
{
	private final ParagraphSettings defaultRunData;
	/**
	 * Not final because setDefaults replaces it.
	 */
	private PdfObjectList<ParagraphContainer> runArray;

	public ParagraphRunData(Dictionary2<String, Object> aDictionary)
	{
		super(aDictionary);
		defaultRunData = new ParagraphSettings((Dictionary2) getValue(Dictionary2.class, "DefaultRunData"));
		runArray = new PdfObjectList(ParagraphContainer.class, getValue(ObjectList.class, "RunArray"));
		attachListeners();
	}

	public ParagraphRunData()
	{
		defaultRunData = new ParagraphSettings();
		runArray = new PdfObjectList();
		// The default is one run with one matching length, 5, and IsJoinable set to 1.
		ParagraphContainer run = new ParagraphContainer();
		runArray.add(run);

		ObjectList<Integer> array = new ObjectList();
		array.addItem(Integer.valueOf(5));
		setRunLengthArray(array);
		setIsJoinable(1);
		setValue("DefaultRunData", defaultRunData.getDictionary());
		setValue("RunArray", runArray.getDictionaries());
		attachListeners();
	}

	public final ParagraphSettings getDefaultRunData()
	{
		return defaultRunData;
	}

	public final PdfObjectList<ParagraphContainer> getRunArray()
	{
		return runArray;
	}

	public final void setDefaults(PdfObjectList<ParagraphContainer> value)
	{
		runArray = value;
	}

	public final ObjectList<Integer> getRunLengthArray()
	{
		return PdfSerializer.toList(getValue(ObjectList.class, "RunLengthArray"));
	}

	public final void setRunLengthArray(ObjectList<Integer> value)
	{
		setValue("RunLengthArray", PdfSerializer.copyInto(getValue(ObjectList.class, "RunLengthArray"), value));
	}

	public final int getIsJoinable()
	{
		return ((Integer) getValue(Integer.class, "IsJoinable")).intValue();
	}

	public final void setIsJoinable(int value)
	{
		setValue("IsJoinable", Integer.valueOf(value));
	}

	@Override
	public Dictionary2<String, Object> getDictionary()
	{
		// Builds a new dictionary on each call from the current nested objects, so edits made
		// through getDefaultRunData or getRunArray appear in the output.
		Dictionary2 dictionary = new Dictionary2();
		dictionary.addItem("DefaultRunData", defaultRunData.getDictionary());
		dictionary.addItem("RunArray", runArray.getDictionaries());
		// The run lengths go through PdfSerializer.copyInto with a new ObjectList as the target.
		dictionary.addItem("RunLengthArray", PdfSerializer.copyInto(new ObjectList(), getRunLengthArray()));
		dictionary.addItem("IsJoinable", Integer.valueOf(getIsJoinable()));
		return dictionary;
	}

	// Changes of the nested objects are reported as changes of this object.
	private void attachListeners()
	{
		// The handler ignores its owner argument and notifies the enclosing instance directly.
		TypedChangeListener listener = new TypedChangeListener<ParagraphRunData, AlphaSpec>(this)
		{
			@Override
			protected void handle(ParagraphRunData owner, Object oldObj, AlphaSpec alphaSpec)
			{
				ParagraphRunData.this.onChanged();
			}
		};
		defaultRunData.changeEvent.add(listener);
		runArray.changeEvent.add(listener);
	}
}
