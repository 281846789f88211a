package com.belvovio.viewer.internal.core.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Represents a line of text
/// </summary>
public class TextLine {
	/**
	 * width is the sum of run widths and height the tallest run. Only addRun updates them, and
	 * setRuns leaves them as they are.
	 */
	private float width;
	private float height;
	private int alignment;
	private ObjectList<TextRun> runs = new ObjectList<TextRun>();

	/// <summary>
	/// Gets the runs of line
	/// </summary>
	public final ObjectList<TextRun> getRuns() {
		return this.runs;
	}

	/// <summary>
	/// Sets the runs of line
	/// </summary>
	public final void setRuns(ObjectList<TextRun> value) {
		this.runs = value;
	}

	/// <summary>
	/// Gets the text alignment.
	/// </summary>
	public final int getAlignment() {
		return this.alignment;
	}

	/// <summary>
	/// Sets the text alignment
	/// </summary>
	public final void setAlignment(int value) {
		this.alignment = value;
	}

	/// <summary>
	/// Gets the line width
	/// </summary>
	public final float getWidth18() {
		return width;
	}

	/// <summary>
	/// Gets the line height
	/// </summary>
	public final float getHeight18() {
		return height;
	}

	/// <summary>
	/// Adds a run to line
	/// </summary>
	public final void addRun(TextRun run) {
		width += run.getSize().getWidth();
		height = MathHelper.Max(run.getSize().getHeight(), height);
		// The line takes the alignment of the last run added.
		alignment = run.getStyle().getAlignment();
		runs.addItem(run);
	}

}
