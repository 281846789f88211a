/*
 * Holds a document's viewer preference settings and writes them as one PDF dictionary object. Only
 * entries that differ from their defaults are written, so a fresh instance produces an empty
 * dictionary. Setters store values as given, except the page-mode setter, which accepts a fixed
 * set of values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class ViewerPreferences extends PdfObject
{
	/**
	 * Default for the four clip and area fields. writeTo omits any of them that still equals it,
	 * so printClip 2 writes /PrintClip while 1 writes nothing.
	 */
	private static final int DEFAULT_CLIP_VALUE = 1;

	private int printClip;
	private int printArea;
	private int viewClip;
	private int viewArea;
	private int nonFullScreenPageMode;
	/**
	 * A non-full-screen page mode equal to this is never written.
	 */
	private static final int DEFAULT_PAGE_MODE = 0;
	private boolean useNonFullScreenPageMode;
	private static final boolean DEFAULT_FLAG = false;
	private boolean displayDocTitle;
	private boolean centerWindow;
	private boolean fitWindow;
	private boolean hideWindowUI;
	private boolean hideMenubar;
	private boolean hideToolbar;

	/**
	 * Starts every field at its default, which matches what writeTo leaves out.
	 */
	public ViewerPreferences(PdfDocument2 document)
	{
		super(document);
		{
			this.printClip = DEFAULT_CLIP_VALUE;
			this.printArea = DEFAULT_CLIP_VALUE;
			this.viewClip = DEFAULT_CLIP_VALUE;
			this.viewArea = DEFAULT_CLIP_VALUE;
			this.nonFullScreenPageMode = DEFAULT_PAGE_MODE;
			this.useNonFullScreenPageMode = DEFAULT_FLAG;
			this.displayDocTitle = DEFAULT_FLAG;
			this.centerWindow = DEFAULT_FLAG;
			this.fitWindow = DEFAULT_FLAG;
			this.hideWindowUI = DEFAULT_FLAG;
			this.hideMenubar = DEFAULT_FLAG;
			this.hideToolbar = DEFAULT_FLAG;
		}
	}

	public boolean getHideToolbar()
	{
		return this.hideToolbar;
	}

	public void setHideToolbar(boolean value)
	{
		this.hideToolbar = value;
	}

	public boolean getHideMenubar()
	{
		return this.hideMenubar;
	}

	public void setHideMenubar(boolean value)
	{
		this.hideMenubar = value;
	}

	public boolean getHideWindowUI()
	{
		return this.hideWindowUI;
	}

	public void setHideWindowUI(boolean value)
	{
		this.hideWindowUI = value;
	}

	public boolean getFitWindow()
	{
		return this.fitWindow;
	}

	public void setFitWindow(boolean value)
	{
		this.fitWindow = value;
	}

	public boolean getCenterWindow()
	{
		return this.centerWindow;
	}

	public void setCenterWindow(boolean value)
	{
		this.centerWindow = value;
	}

	public boolean getDisplayDocTitle()
	{
		return this.displayDocTitle;
	}

	public void setDisplayDocTitle(boolean value)
	{
		this.displayDocTitle = value;
	}

	public int getNonFullScreenPageMode()
	{
		return this.nonFullScreenPageMode;
	}

	/**
	 * Accepts only 0, 1, 2 and 4. Any other value, including 3, throws and leaves the stored mode
	 * unchanged.
	 */
	public void setNonFullScreenPageMode(int value)
	{
		switch (value)
		{
			case 0:
			case 1:
			case 2:
			case 4:
				this.nonFullScreenPageMode = value;
				break;
			default:
				throw new ArgumentOutOfRangeException2("Please report exception. Invalid PdfPageModeType value.");
		}
	}

	public boolean getUseNonFullScreenPageMode()
	{
		return this.useNonFullScreenPageMode;
	}

	public void setUseNonFullScreenPageMode(boolean value)
	{
		this.useNonFullScreenPageMode = value;
	}

	public int getViewArea()
	{
		return this.viewArea;
	}

	/**
	 * Not range-checked here. writeTo converts the stored value with AnnotationFlags.toPdfInt.
	 */
	public void setViewArea(int value)
	{
		this.viewArea = value;
	}

	public int getViewClip()
	{
		return this.viewClip;
	}

	public void setViewClip(int value)
	{
		this.viewClip = value;
	}

	public int getPrintArea()
	{
		return this.printArea;
	}

	public void setPrintArea(int value)
	{
		this.printArea = value;
	}

	public int getPrintClip()
	{
		return this.printClip;
	}

	public void setPrintClip(int value)
	{
		this.printClip = value;
	}

	@Override
	public void writeTo(PdfWriter writer)
	{
		// The header must come before the dictionary, and the dictionary must be closed before the
		// object ends.
		writer.writeObjectHeader(this);
		writer.beginDictionary();
		if (this.printClip != DEFAULT_CLIP_VALUE)
			writer.writeNameValue("/PrintClip", AnnotationFlags.toPdfInt(this.printClip));

		if (this.printArea != DEFAULT_CLIP_VALUE)
			writer.writeNameValue("/PrintArea", AnnotationFlags.toPdfInt(this.printArea));

		if (this.viewClip != DEFAULT_CLIP_VALUE)
			writer.writeNameValue("/ViewClip", AnnotationFlags.toPdfInt(this.viewClip));

		if (this.viewArea != DEFAULT_CLIP_VALUE)
			writer.writeNameValue("/ViewArea", AnnotationFlags.toPdfInt(this.viewArea));

		// Written only when the use flag is true and the mode is not 0. A mode set without
		// enabling the flag is dropped.
		if (this.useNonFullScreenPageMode && this.nonFullScreenPageMode != DEFAULT_PAGE_MODE)
			writer.writeNameValue("/NonFullScreenPageMode", AnnotationFlags.toPageModeName(this.nonFullScreenPageMode));

		// Each flag is written only when true, since false is its default.
		if (this.displayDocTitle)
			writer.writeBooleanEntry("/DisplayDocTitle", this.displayDocTitle);

		if (this.centerWindow)
			writer.writeBooleanEntry("/CenterWindow", this.centerWindow);

		if (this.fitWindow)
			writer.writeBooleanEntry("/FitWindow", this.fitWindow);

		if (this.hideWindowUI)
			writer.writeBooleanEntry("/HideWindowUI", this.hideWindowUI);

		if (this.hideMenubar)
			writer.writeBooleanEntry("/HideMenubar", this.hideMenubar);

		if (this.hideToolbar)
			writer.writeBooleanEntry("/HideToolbar", this.hideToolbar);

		writer.endDictionary();
		writer.endObject();
	}
}
