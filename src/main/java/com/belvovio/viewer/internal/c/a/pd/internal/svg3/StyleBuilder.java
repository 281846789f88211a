/*
 * Writes an inline SVG style attribute through a shared SvgWriter in chained calls. beginStyle
 * adds a separator and opens style=", each property method appends a name:value; pair, and
 * endStyle closes the quote and returns the writer. Everything goes straight into the writer's
 * buffer, so calls must come in that order to give well-formed markup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg3;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;

public class StyleBuilder {

	private SvgWriter writer;

	public StyleBuilder(SvgWriter writer) {
		this.writer = writer;
	}
	
	public StyleBuilder append(String text) {
		writer.write(text);
		return this;
	}
	
	public StyleBuilder appendFormat(String format, Object ... parameters) {
		writer.writeFormat(format, parameters);
		return this;
	}
	
	public StyleBuilder beginStyle() {
		writer.writeSeparator(true);
		append("style=\"");
		return this;
	}
	
	public SvgWriter endStyle() {
		append("\"");
		return writer;
	}
	
	public StyleBuilder fill(DrColor color) {
		// writeColor emits #RRGGBB from the red, green and blue channels only, so alpha is not
		// written.
		writer.write("fill:").writeColor(color).write(";");
		return this;
	}
	
	public StyleBuilder stroke(DrColor color) {
		writer.write("stroke:").writeColor(color).write(";");
		return this;
	}
	
	public StyleBuilder strokeNone(String color) {
		writer.write("stroke:").write("none").write(";");
		return this;
	}
	
	public StyleBuilder fontSize(float size) {
		writer.write("font-size:").writeFloat(size).write(";");
		return this;
	}
	
	public StyleBuilder fontFamily(String family) {
		// The family is wrapped in single quotes so names with spaces stay one value.
		writer.write("font-family:'").write(family).write("';");
		return this;
	}
	
	public StyleBuilder fontStyle(String style) {
		writer.write("font-style:").write(style).write(";");
		return this;
	}
	
	public StyleBuilder fontWeight(String weight) {
		writer.write("font-weight:").write(weight).write(";");
		return this;
	}
}
