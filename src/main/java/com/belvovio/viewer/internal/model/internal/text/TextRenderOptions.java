/*
 * Collects text rendering options: editor settings, paragraph runs, style runs, a grid-info value,
 * a rendered shapes sheet, and two scalars for fractional glyph widths and anti-aliasing. The
 * nested objects are created once, either from the dictionary's entries or from defaults sized by
 * a rectangle. One shared listener forwards any change in them to onChanged. getDictionary then
 * rebuilds the whole dictionary from the current nested objects and the two scalars.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.listeners.TypedChangeListener;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfStringValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.shared.drawing.imaging.internal.resources2.AlphaSpec;

public final class TextRenderOptions extends PdfDictionaryObject
{
	private final EditorSettings editor;
	private final ParagraphRunData paragraphRun;
	private final RunProperties styleRun;
	/**
	 * Typed as PdfDictionaryObject, but both constructors fill it with a PdfStringValue read from
	 * the DefaultTyShGridInfo resource.
	 */
	private final PdfDictionaryObject gridInfo;
	/**
	 * Holds a ShapesSheet in both constructors.
	 */
	private final PdfDictionaryObject rendered;

	public TextRenderOptions(Dictionary2<String, Object> dictionary)
	{
		super(dictionary);
		editor = new EditorSettings((Dictionary2) dictionary.get_Item("Editor"));
		paragraphRun = new ParagraphRunData((Dictionary2) dictionary.get_Item("ParagraphRun"));
		styleRun = new RunProperties((Dictionary2) dictionary.get_Item("StyleRun"));
		// The grid info is always taken from the built-in resource.
		gridInfo = new PdfStringValue(ResourceLoader.readResourceText("DefaultTyShGridInfo"));
		// Unlike GridInfo, Rendered is read from the given dictionary.
		rendered = new ShapesSheet((Dictionary2) dictionary.get_Item("Rendered"));
		attachListeners();
	}

	/**
	 * Builds every nested object from its defaults. Only the shapes sheet depends on rect, and it
	 * receives a copy of it. The two scalar entries are not written here.
	 */
	public TextRenderOptions(Rectangle2 rect)
	{
		editor = new EditorSettings();
		paragraphRun = new ParagraphRunData();
		styleRun = new RunProperties();
		gridInfo = new PdfStringValue(ResourceLoader.readResourceText("DefaultTyShGridInfo"));
		rendered = new ShapesSheet(rect.copy());
		setValue("Editor", editor.getDictionary());
		setValue("ParagraphRun", paragraphRun.getDictionary());
		setValue("StyleRun", styleRun.getDictionary());
		setValue("GridInfo", gridInfo.getDictionary());
		setValue("Rendered", rendered.getDictionary());
		attachListeners();
	}

	@Override
	public Dictionary2<String, Object> getDictionary()
	{
		// Builds a new dictionary on each call. It asks each of the five nested objects for its
		// dictionary and reads the two scalars through their getters.
		Dictionary2 dictionary = new Dictionary2();
		dictionary.addItem("Editor", editor.getDictionary());
		dictionary.addItem("ParagraphRun", paragraphRun.getDictionary());
		dictionary.addItem("StyleRun", styleRun.getDictionary());
		dictionary.addItem("GridInfo", gridInfo.getDictionary());
		dictionary.addItem("Rendered", rendered.getDictionary());
		dictionary.addItem("UseFractionalGlyphWidths", getUseFractionalGlyphWidths());
		dictionary.addItem("AntiAlias", getAntiAlias());
		return dictionary;
	}

	public final EditorSettings getEditor()
	{
		return editor;
	}

	public final ParagraphRunData getParagraphRun()
	{
		return paragraphRun;
	}

	public final RunProperties getStyleRun()
	{
		return styleRun;
	}

	public final PdfDictionaryObject getGridInfo()
	{
		return gridInfo;
	}

	public final boolean getUseFractionalGlyphWidths()
	{
		return ((Boolean) getValue(Boolean.class, "UseFractionalGlyphWidths")).booleanValue();
	}

	public final void setUseFractionalGlyphWidths(boolean value)
	{
		setValue("UseFractionalGlyphWidths", Boolean.valueOf(value));
	}

	public final int getAntiAlias()
	{
		return ((Integer) getValue(Integer.class, "AntiAlias")).intValue();
	}

	public final void setAntiAlias(int value)
	{
		setValue("AntiAlias", Integer.valueOf(value));
	}

	public final PdfDictionaryObject getRendered()
	{
		return rendered;
	}

	// Changes of the nested objects are reported as changes of this object.
	private void attachListeners()
	{
		// A single listener instance is registered on all five nested objects, and its handler
		// calls onChanged on the enclosing instance whichever one fired.
		TypedChangeListener listener = new TypedChangeListener<TextRenderOptions, AlphaSpec>(this)
		{
			@Override
			protected void handle(TextRenderOptions owner, Object oldObj, AlphaSpec alphaSpec)
			{
				TextRenderOptions.this.onChanged();
			}
		};
		editor.changeEvent.add(listener);
		paragraphRun.changeEvent.add(listener);
		styleRun.changeEvent.add(listener);
		gridInfo.changeEvent.add(listener);
		rendered.changeEvent.add(listener);
	}
}
