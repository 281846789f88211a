/*
 * Holds print job settings: a print attribute set, a document name, a dpi value and a renderer.
 * The constructor installs 96 dpi, an attribute set preselecting pages 1 to Integer.MAX_VALUE - 1,
 * and a default renderer.
 */
package com.belvovio.viewer.internal.layout4;

import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

public class PrintSettings
{
	private AttributeSet printAttributes;
	private String documentName;
	private float dpi;
	private ArrayBase renderer;

	public PrintSettings()
	{
		setDpi(96.0F);
		// The anonymous subclass's instance initializer adds the page range at construction, so
		// the default set selects every page up to Integer.MAX_VALUE - 1.
		setPrintAttributes(new HashPrintRequestAttributeSet()
		{
			{
				add(new PageRanges(1, Integer.MAX_VALUE - 1));
			}
		});
		setRenderer(new RightIndentBlock());
	}

	public AttributeSet getPrintAttributes()
	{
		return printAttributes;
	}

	public void setPrintAttributes(AttributeSet value)
	{
		this.printAttributes = value;
	}

	public String getDocumentName()
	{
		return documentName;
	}

	public float getDpi()
	{
		return dpi;
	}

	public void setDpi(float value)
	{
		dpi = value;
	}

	public ArrayBase getRenderer()
	{
		return renderer;
	}

	public void setRenderer(ArrayBase value)
	{
		renderer = value;
	}
}
