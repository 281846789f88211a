/*
 * Builds SVG markup text in a TextBuilder through chainable methods for tags, attributes,
 * transforms, colors and path commands. Formatted output goes through an en-US CultureInfo2.
 * openTag records each element name and closeTag writes the end tag for the name taken back from
 * that stack, so each close must match an earlier open. Attribute and style writers add a space
 * before themselves only when the buffer does not already end in whitespace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg3;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

public class SvgWriter {

	private TextBuilder buffer;
	
	/**
	 * Element names added by openTag; writeCloseTag pops one to name its end tag.
	 */
	private ObjectList<String> tagStack;
	
	private CultureInfo2 locale = new CultureInfo2("en-US");
	
	public SvgWriter(TextBuilder buffer) {
		this.buffer = buffer;
		this.tagStack = new ObjectList<String>();
	}

	public SvgWriter(String text) {
		this(new TextBuilder(text));
	}
	
	public SvgWriter() {
		this(new TextBuilder());
	}
	
	public SvgWriter write(String text) {
		buffer.append(text);
		return this;
	}
	
	public SvgWriter writeFormat(String format, Object ... parameters) {
		buffer.appendFormat(locale, format, parameters);
		return this;
	}
	
	public SvgWriter writeFloat(float number) {
		buffer.append(FloatHelper.toString(number, locale));
		return this;
	}
	
	public SvgWriter writeEscaped(String text) {
		write(escapeXml(text));
		return this;
	}
	
	/**
	 * The ampersand is replaced first so the "&" in later entities is not escaped again: "<a&b>"
	 * becomes "&lt;a&amp;b&gt;".
	 */
	private static String escapeXml(String source) {
		return source
			.replace("&", "&amp;")
			.replace("<", "&lt;")
			.replace(">", "&gt;")
			.replace("\"", "&quot;")
			.replace("'", "&apos;");
	}
	
	public SvgWriter newLine() {
		write("\n");
		return this;
	}
	
	/**
	 * Writes level tabs; zero or a negative level writes nothing.
	 */
	public SvgWriter indent(int level) {
		for (int j = 0; j < level; j++) {
			write("\t");
		}
		return this;
	}
	
	public SvgWriter space() {
		write(" ");
		return this;
	}

	/**
	 * With mandatory true, nothing is added after "<g " but one space after "<g", and an empty
	 * buffer also gets one; with false a space is always added.
	 */
	public SvgWriter writeSeparator(boolean mandatory) {
		if (mandatory) {
			if (!endsWithSpace()) {
				space();
			}
		} else {
			space();
		}
		
		return this;
	}
	
	private boolean endsWithSpace() {
		if (buffer.getLength() == 0) {
			return false;
		}
		
		return Char.isWhiteSpace(buffer.charAt(buffer.getLength() - 1));
	}
	
	public String getContent() {
		return buffer.toString();
	}
	 
	/**
	 * Both overloads add a separator and then name="value", formatted through the en-US culture.
	 */
	public SvgWriter writeAttribute(String name, float value) {
		writeSeparator(true).writeFormat("{0}=\"{1}\"", name, value);
		return this;
	}
	
	public SvgWriter writeAttribute(String name, String value) {
		writeSeparator(true).writeFormat("{0}=\"{1}\"", name, value);
		return this;
	}
	
	public SvgWriter writeTransform(Matrix2 m) {
		// Writes entries a to f in the order SVG's matrix(a b c d e f) expects.
		writeSeparator(true).writeFormat("transform=\"matrix({0} {1} {2} {3} {4} {5})\"", m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
		return this;
	}
	
	public SvgWriter writeColor(DrColor color) {
		// Each channel becomes two upper-case hex digits, so red 255, green 128, blue 0 gives
		// #FF8000.
		writeFormat("#{0}{1}{2}", ValueFormatter.formatIntHex2Upper(color.getR()), ValueFormatter.formatIntHex2Upper(color.getG()), ValueFormatter.formatIntHex2Upper(color.getB()));
		return this;
	}
	
	/**
	 * Ends the start tag only; the element stays open until closeTag.
	 */
	public SvgWriter closeOpenTag() {
		write(">");
		return this;
	}
	
	public SvgWriter closeTag() {
		writeCloseTag();
		return this;
	}
	
	/**
	 * Writes only "<name" so attributes can follow; closeOpenTag must come before any content.
	 */
	public void openTag(String name) {
		tagStack.add(name);
		writeFormat("<{0}", name);
	}
	
	private void writeCloseTag() {
		String name = tagStack.pop();
		writeFormat("</{0}>", name);
	}
	
	public SvgWriter openGroup() {
		openTag("g");
		return this;
	}
	
	public SvgWriter openText() {
		openTag("text");
		return this;
	}
	
	public StyleBuilder startStyle() {
		return new StyleBuilder(this).beginStyle();
	}
	
	public SvgWriter moveTo(PointF2 position) {
		writeFormat("M{0} {1}", position.getX(), position.getY());
		return this;
	}
	
	public SvgWriter lineTo(PointF2 position) {
		writeFormat("L{0} {1}", position.getX(), position.getY());
		return this;
	}
	
	/**
	 * The first control point's format() text is written only when continuation is false; the C
	 * command takes ctrl2, s and e as its three coordinate pairs.
	 */
	public SvgWriter cubicTo(PointF2 ctrl1, PointF2 ctrl2, PointF2 s, PointF2 e, boolean continuation) {
		if (!continuation) {
			write(ctrl1.format());
		}
		writeFormat("C {0} {1} {2} {3} {4} {5}", ctrl2.getX(), ctrl2.getY(), s.getX(), s.getY(), e.getX(), e.getY());
		return this;
	}

	/**
	 * Only the four compound names gain a hyphen, so colordodge becomes color-dodge; any other
	 * value, null included, is returned unchanged.
	 */
	public static String toCssBlendMode(String blendMode) {
		String cssBlendMode = blendMode;
		if ("colordodge".equals(blendMode)) {
			cssBlendMode = "color-dodge";
		}
		
		if ("colorburn".equals(blendMode)) {
			cssBlendMode = "color-burn";
		}
		
		if ("hardlight".equals(blendMode)) {
			cssBlendMode = "hard-light";
		}
		
		if ("softlight".equals(blendMode)) {
			cssBlendMode = "soft-light";
		}
		return cssBlendMode;
	}
	
	/**
	 * Converts a CSS blend mode name to a capitalized blend mode name.
	 */
	public static String toBlendModeName(String blendMode) {
		// The general case upper-cases only the first letter, so multiply becomes Multiply; the
		// four hyphenated names are mapped one by one because that rule would give Color-dodge. An
		// empty or null argument throws at charAt.
		char firstChar = Char.toUpperCase(blendMode.charAt(0));
		String uppercaseBlendMode = StringHelper.concat(TypeHelper.toString(firstChar), StringHelper.substring(blendMode, 1));
		
		String blendModeName = uppercaseBlendMode;
		if ("color-dodge".equals(blendMode)) {
			blendModeName = "ColorDodge";
		}
		
		if ("color-burn".equals(blendMode)) {
			blendModeName = "ColorBurn";
		}
		
		if ("hard-light".equals(blendMode)) {
			blendModeName = "HardLight";
		}
		
		if ("soft-light".equals(blendMode)) {
			blendModeName = "SoftLight";
		}
		return blendModeName;
	}
	
	@Override
	public String toString() {
		return getContent();
	}

}
