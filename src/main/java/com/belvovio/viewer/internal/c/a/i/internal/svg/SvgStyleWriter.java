package com.belvovio.viewer.internal.c.a.i.internal.svg;

import com.belvovio.viewer.internal.drawing5.Color2;

/// <summary>
/// Helper class to simplify styles writing.
/// </summary>
public class SvgStyleWriter {
	//region Fields
	private SvgWriter writer;
	//endregion

	//region Constructors
	public SvgStyleWriter(SvgWriter sw) {
		writer = sw;
	}
	//endregion

    public SvgStyleWriter appendRaw(String str) {
		writer.appendRaw(str);
		return this;
	}
    public SvgStyleWriter appendFormat(String str, Object... args) {
		writer.appendFormat(str, args);
		return this;
	}
	//region Public methods

	/// <summary>
	/// Begins the style attribute definition.
	/// </summary>
	/// <returns></returns>
	public SvgStyleWriter beginStyle() {
		// A space is added before style=" unless the buffer already ends in whitespace. The quote
		// stays open until endStyle.
		writer.appendSeparator(true);
		appendRaw("style=\"");
		return this;
	}

	/// <summary>
	/// Ends the style definition string.
	/// </summary>
	/// <returns></returns>
	public SvgWriter endStyle() {
		// This returns the underlying SvgWriter so attribute chaining can continue after the
		// style.
		appendRaw("\"");
		return writer;
	}

	/// <summary>
	/// Sets the fill color
	/// </summary>
	/// <param name="color">The color.</param>
	/// <returns></returns>
	public SvgStyleWriter fill(Color2 color) {
		// Each property ends with ';', so calls can be chained in any order. For example, fill
		// then noStroke gives fill:#<hex>;stroke:none;
		writer.appendRaw("fill:").addHexColor(color).appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the stroke color.
	/// </summary>
	/// <param name="color">The color.</param>
	/// <returns></returns>
	public SvgStyleWriter stroke(Color2 color) {
		writer.appendRaw("stroke:").addHexColor(color).appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the `stroke:none` style.
	/// </summary>
	/// <returns></returns>
	public SvgStyleWriter noStroke(String value) {
		// The argument is ignored, and stroke:none; is always written.
		writer.appendRaw("stroke:").appendRaw("none").appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the size of the font.
	/// </summary>
	/// <param name="size">The size.</param>
	/// <returns></returns>
	public SvgStyleWriter fontSize(float size) {
		writer.appendRaw("font-size:").appendNumber(size).appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the font family.
	/// </summary>
	/// <param name="familyName">Name of the family.</param>
	/// <returns></returns>
	public SvgStyleWriter fontFamily(String familyName) {
		// Values are written verbatim, without quoting or escaping. The same holds for fontStyle
		// and fontWeight.
		writer.appendRaw("font-family:").appendRaw(familyName).appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the font style.
	/// </summary>
	/// <param name="fontStyle">The font style.</param>
	/// <returns></returns>
	public SvgStyleWriter fontStyle(String fontStyle) {
		writer.appendRaw("font-style:").appendRaw(fontStyle).appendRaw(";");
		return this;
	}

	/// <summary>
	/// Sets the font weight.
	/// </summary>
	/// <param name="fontWeight">The font weight.</param>
	/// <returns></returns>
	public SvgStyleWriter fontWeight(String fontWeight) {
		writer.appendRaw("font-weight:").appendRaw(fontWeight).appendRaw(";");
		return this;
	}
	//endregion
}
