package com.belvovio.viewer.internal.core.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.IndexedElement;

/// <summary>
/// Represents a text run.
/// <para>All text is split by lines and each line
/// is split by this run, that has same text configure.</para>
/// </summary>
public class TextRun {
	private RunStyle style;
	/**
	 * Stays set for image runs, but drawLines draws the image instead.
	 */
	private String text;
	private SizeF2 size = new SizeF2();
	/**
	 * Non-null only for runs that buildLines sizes from an image.
	 */
	private IndexedElement image;

	/// <summary>
	/// Gets the run style
	/// </summary>
	public final RunStyle getStyle() {
		return this.style;
	}

	/// <summary>
	/// Sets the run style
	/// </summary>
	public final void setStyle(RunStyle value) {
		// Must be set before TextLine.addRun, which reads its alignment.
		this.style = value;
	}

	/// <summary>
	/// Gets the text
	/// </summary>
	public final String getText() {
		return this.text;
	}

	/// <summary>
	/// Sets the text
	/// </summary>
	public final void setText(String value) {
		this.text = value;
	}

	/// <summary>
	/// Gets the text size 
	/// </summary>
	public final SizeF2 getSize() {
		return this.size.copy();
	}

	/// <summary>
	/// Sets the text size
	/// </summary>
	public final void setSize(SizeF2 value) {
		// TextLine.addRun reads the size once, so set it before adding the run. A later change
		// leaves the line's width and height stale.
		this.size = value.copy();
	}

	/// <summary>
	/// Gets the image
	/// </summary>
	public final IndexedElement getImage() {
		return this.image;
	}

	/// <summary>
	/// Sets the image
	/// </summary>
	public final void setImage(IndexedElement value) {
		this.image = value;
	}

}
