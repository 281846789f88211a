/*
 * Builds SVG markup by appending text to one TextBuilder buffer, and formats numbers with a fixed
 * en-US context. openGroup and openText push a tag name onto a stack, and endElement pops it to
 * write the matching close tag, so opens and ends must pair in last-in-first-out order. The
 * attribute helpers put a space before each attribute only when the buffer does not already end in
 * whitespace. beginStyle gives an SvgStyleWriter that writes through this same writer and returns
 * it from endStyle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.svg;

import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.ANSI_ENCODING;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

/// <summary>
/// Helper class, constructing valid document.
/// NOTE: All data, passed to methods of this class should be valid and correctly escaped.
/// </summary>
public class SvgWriter {
	//region Fields
    private final TextBuilder buffer;
    /**
     * Holds the names pushed by openElement; each endElement pops the most recent one, so nested
     * elements close innermost first.
     */
    private final Stack2<String> tagStack;
    private final InvokeContext culture;
	//endregion

	//region Constructors
	public SvgWriter(TextBuilder buffer) {
	    // A fixed en-US context makes appendFormat and appendNumber write numbers with a dot
	    // decimal separator, whatever the default locale is.
	    culture = new InvokeContext("en-US");
	    this.buffer = buffer;
		tagStack = new Stack2<String>();
	}

	public SvgWriter(String content) {
		this(new TextBuilder(content));
	}

	public SvgWriter() {
		this(new TextBuilder());
	}

	//endregion

	//region Append methods
	public SvgWriter appendRaw(String rawString){
		buffer.append(rawString);
		return this;
	}

    public SvgWriter appendFormat(String fmt, Object... objArgs){
		buffer.appendFormat(culture, fmt, objArgs);
		return this;
	}

	public SvgWriter appendNumber(float value) {
		buffer.append(NumberParser.format(value, culture));
		return this;
	}

	public SvgWriter appendEscaped(String text) {
		appendRaw(escape(text));
		return this;
	}

	public SvgWriter appendNewline() {
		appendRaw("\n");
		return this;
	}

	public SvgWriter appendIndent(int level) {
		for (int i = 0; i < level; i++) {
			appendRaw("\t");
		}

		return this;
	}

	public SvgWriter appendSpace() {
		appendRaw(" ");
		return this;
	}

	/**
	 * With optional true, "<g" gets a space before the next attribute but "<g " does not get a
	 * second one; with false a space is always added.
	 */
	public SvgWriter appendSeparator(boolean optional) {
		// Add separator on demand only, but not avoid it's presense
		if (optional) {
			if (!endsWithWhitespace()) {
				appendSpace();
			}
		} else {
			appendSpace();
		}

		return this;
	}

	private boolean endsWithWhitespace() {
		// An empty buffer counts as not ending in whitespace, so an optional separator on an empty
		// writer still adds a space.
		if (buffer.getLength() == 0) {
			return false;
		}

		return CharHelper.isWhiteSpace(buffer.charAt(buffer.getLength() - 1));
	}
	//endregion

	@Override
	public String toString() {
		return getContent();
	}

	public String getContent() {
		return buffer.toString();
	}

	public SvgWriter addNumericAttribute(String attribute, float value) {
		appendSeparator(true).appendFormat("{0}=\"{1}\"", attribute, value);
		return this;
	}

    public void addAttribute(String attribute, String value) {
		appendSeparator(true).appendFormat("{0}=\"{1}\"", attribute, value);
	}

	public SvgWriter addTransform(Matrix2 m) {
		appendSeparator(true).appendFormat("transform=\"matrix({0} {1} {2} {3} {4} {5})\"",
				m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getOffsetX(), m.getOffsetY());
		return this;
	}

	public SvgWriter addHexColor(Color2 color) {
		// Only red, green and blue are written, two hex digits each through HexUtils.toHex; alpha
		// is dropped.
		appendFormat("#{0}{1}{2}",
				HexUtils.toHex(color.getRed()),
				HexUtils.toHex(color.getGreen()),
				HexUtils.toHex(color.getBlue()));
		return this;
	}

	public SvgWriter closeStartTag() {
		appendRaw(">");
		return this;
	}

	public SvgWriter endElement() {
		closeElement();
		return this;
	}

    private void openElement(String tagName) {
		tagStack.push(tagName);
		// The start tag is left open, without ">", so attributes can follow until closeStartTag is
		// called.
		appendFormat("<{0}", tagName);
	}

	private void closeElement() {
		String tagName = tagStack.pop();
		appendFormat("</{0}>", tagName);
	}

	public SvgWriter openGroup() {
		openElement("g");
		return this;
	}

	public SvgWriter openText() {
		openElement("text");
		return this;
	}

	public SvgStyleWriter beginStyle() {
		return new SvgStyleWriter(this).beginStyle();
	}

	public SvgWriter moveTo(FloatPoint pt) {
		appendFormat("M{0} {1}", pt.getX(), pt.getY());
		return this;
	}

	public SvgWriter lineTo(FloatPoint pt) {
		appendFormat("L{0} {1}", pt.getX(), pt.getY());
		return this;
	}

	public SvgWriter curveTo(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4, boolean closed) {
		// When closed is false, pt1 starts a new subpath with an M command; when closed is true,
		// the curve continues from the current point and pt1 is ignored.
		if (!closed) {
			moveTo(pt1);
		}

		appendFormat("C {0} {1} {2} {3} {4} {5}",
				pt2.getX(), pt2.getY(),
				pt3.getX(), pt3.getY(),
				pt4.getX(), pt4.getY());

		return this;
	}

	public static String escape(String text) {
		return ANSI_ENCODING.escape(text);
	}
}
