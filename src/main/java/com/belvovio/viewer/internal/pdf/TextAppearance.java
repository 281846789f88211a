/*
 * Holds a text appearance (font name, size, text color and fill color) and converts it to and from
 * an annotation's DA string. Parsing reads font and color values from the operators that the
 * thread's ContentParser returns. Building goes the other way and writes operator text from the
 * current values. When the appearance is tied to an annotation dictionary, setters rewrite that
 * dictionary's DA at once.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.engine.core.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.engine.core.pdf.internal.parser.ContentParser;
import com.belvovio.viewer.internal.pdf.operators.CmykColorBase;
import com.belvovio.viewer.internal.engine.core.pdf.operators.FontOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;

import java.awt.Color;
import java.util.Iterator;

public final class TextAppearance
{
	/**
	 * Both colors start as opaque black, so both are written unless they are replaced.
	 */
	private Color textColor = java.awt.Color.BLACK;

	private Color fillColor = Color.BLACK;
	private double fontSize = 0.0D;
	private String fontFamily = null;
	private String fontNameOverride = null;
	private Font2 font = null;

	private PdfDictionary2 annotationDictionary;
	/**
	 * One ContentParser per thread; the constructors that parse create it lazily.
	 */
	private static ThreadLocal<ContentParser> threadParser = new ThreadLocal<ContentParser>();

	/**
	 * Drops this thread's parser; the next constructor that parses on this thread makes a new one.
	 */
	static void clearThreadParser()
	{
		threadParser.remove();
	}

	public final double getFontSize()
	{
		return this.fontSize;
	}

	public final void setFontSize(double value)
	{
		this.fontSize = value;
		updateAppearance();
	}

	public final Color getTextColor()
	{
		return this.textColor;
	}

	final Color2 getTextColorObject()
	{
		return Color2.fromColor(this.textColor);
	}

	final Color getFillColor()
	{
		return this.fillColor;
	}

	final Color2 getFillColorObject()
	{
		return Color2.fromColor(this.fillColor);
	}

	/**
	 * Does nothing when there is no annotation dictionary, as with the font, size and color
	 * constructors.
	 */
	private void updateAppearance()
	{
		if (this.annotationDictionary != null)
		{
			this.annotationDictionary.set("DA", new PdfString(TypeHelper.asType(this.annotationDictionary,
					EngineObjectStore.class), getText()));
		}
	}

	/**
	 * Returns the override when it is set, otherwise the family parsed from DA or given to a
	 * constructor.
	 */
	public final String getFontName()
	{
		if (this.fontNameOverride != null)
		{
			return this.fontNameOverride;
		}
		return this.fontFamily;
	}

	/**
	 * Sets the override and the family to the same value, so a null clears both and generated text
	 * falls back to Helv.
	 */
	public final void setFontName(String value)
	{
		this.fontNameOverride = value;
		if (this.fontNameOverride != null)
		{
			this.fontNameOverride = value;
		}
		this.fontFamily = value;
		updateAppearance();
	}

	public final String getFontFamily()
	{
		return this.fontFamily;
	}

	public final Font2 getFont()
	{
		return this.font;
	}

	public TextAppearance()
	{
	}

	/**
	 * Parses only when the dictionary has a DA entry; otherwise every value keeps its default.
	 */
	public TextAppearance(PdfDictionary2 annotationDictionary)
	{
		this.annotationDictionary = annotationDictionary;
		if (annotationDictionary.containsKey("DA"))
		{
			if (threadParser.get() == null)
			{
				threadParser.set(new ContentParser());
			}
			parseAppearance(annotationDictionary.get("DA"));
		}
	}

	/**
	 * Treats the object as a DA value and keeps its parent dictionary as the one to update.
	 */
	public TextAppearance(PdfObject object)
	{
		this.annotationDictionary = object.getParent().toDictionary();
		if (threadParser.get() == null)
		{
			threadParser.set(new ContentParser());
		}
		parseAppearance(object);
	}

	private void parseAppearance(PdfObject object)
	{
		GenericList operands = threadParser.get()
				.parse(object, TypeHelper.asType(object, EngineObjectStore.class));
		// Elements are numbered from 1. RgbColorOperator2 feeds textColor and RgbColorOperator3
		// feeds fillColor, and a later operator of the same kind overrides an earlier one.
		int i = 1;
		for (Iterator iterator = operands.iterator(); iterator.hasNext();)
		{
			CommandBase operand = (CommandBase) iterator.next();

			AppearanceElement element = AppearanceElement.create(i++, operand);
			if ((element instanceof FontOperator))
			{
				this.fontSize = TypeHelper.asType(element, FontOperator.class).getFontSize();
				this.fontFamily = TypeHelper.asType(element, FontOperator.class).getName();
			}
			else if ((element instanceof RgbColorOperator2))
			{
				this.textColor = TypeHelper.asType(element, CmykColorBase.class).getColor();
			}
			else if ((element instanceof RgbColorOperator3))
			{
				this.fillColor = TypeHelper.asType(element, CmykColorBase.class).getColor();
			}
		}
	}

	private GenericList<AppearanceElement> createElements()
	{
		GenericList elements = new GenericList<AppearanceElement>();
		// Colors are only written when they are not fully transparent
		if ((getTextColorObject().getAlpha() & 0xFF) > 0) {
			elements.addItem(new RgbColorOperator2(getTextColor()));
		}
		if ((getFillColorObject().getAlpha() & 0xFF) > 0) {
			elements.addItem(new RgbColorOperator3(getFillColor()));
		}
		// With no family set, as after the Font2 constructor, the font operator names Helv.
		if (getFontFamily() != null) {
			elements.addItem(new FontOperator(getFontFamily(), getFontSize()));
		} else {
			elements.addItem(new FontOperator("Helv", getFontSize()));
		}
		return elements;
	}

	private String buildAppearanceText()
	{
		GenericList elements = createElements();

		StringBuilder builder = new StringBuilder();
		for (Iterator iterator = elements.iterator(); iterator.hasNext();)
		{
			AppearanceElement element = (AppearanceElement) iterator.next();

			// A font operator is always present and each element gets a leading space, so the
			// result always begins with a space.
			builder.append(" ");
			builder.append(element.toString());
		}
		return builder.toString();
	}

	public String getText()
	{
		return buildAppearanceText();
	}

	/**
	 * Wraps the same text that getText returns in a PdfString owned by the given store.
	 */
	PdfObject toStream(EngineObjectStore store)
	{
		return new PdfString(store, buildAppearanceText());
	}

	public TextAppearance(String fontName, double fontSize, java.awt.Color textColor)
	{
		this.fontFamily = fontName;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Keeps the Font2 but leaves fontFamily null, so generated text names Helv.
	 */
	public TextAppearance(Font2 font, double fontSize, java.awt.Color textColor)
	{
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}
}
