package com.belvovio.viewer.internal.core.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.styles.ArcTo;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.styles.ParseException2;

/**
 * One style is built per text entry and shared by every wrapped run of that entry.
 */
public class RunStyle {
	private TextFont font;
	private ArcTo brush;
	/**
	 * Passed to GraphicsConverter.convertStroke in drawLines. It stays null for runs without a
	 * text style.
	 */
	private ParseException2 foreground;
	/**
	 * Codes as read by drawLines: 2 centers in the bounds width, 3 ends the line at the start x,
	 * and any other value starts at x.
	 */
	private int alignment;

	/// <summary>
	/// Gets the text font
	/// </summary>
	public final TextFont getFont() {
		return this.font;
	}

	/// <summary>
	/// Sets the text font
	/// </summary>
	public final void setFont(TextFont value) {
		this.font = value;
	}

	/// <summary>
	/// Gets the brush of text
	/// </summary>
	public final ArcTo getBrush() {
		return this.brush;
	}

	/// <summary>
	/// Sets the brush of text
	/// </summary>
	public final void setBrush(ArcTo value) {
		this.brush = value;
	}

	/// <summary>
	/// Gets the pen for draw text
	/// </summary>
	public final ParseException2 getForeground() {
		return this.foreground;
	}

	/// <summary>
	/// Sets the pen for draw text
	/// </summary>
	public final void setForeground(ParseException2 value) {
		this.foreground = value;
	}

	/// <summary>
	/// Gets the text alignment.
	/// </summary>
	public final int getAlignment() {
		return this.alignment;
	}

	/// <summary>
	/// Sets the text alignment.
	/// </summary>
	public final void setAlignment(int value) {
		this.alignment = value;
	}

}
