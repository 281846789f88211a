/*
 * Writes SVG markup text into a TextBuilder through chained append methods. startGroup or
 * startText writes "<tag" and pushes the tag name on tagStack. Attributes, transforms and a style
 * block from startStyle are then added, closeStartTag writes ">", content follows, and endElement
 * pops the stack to write the matching closing tag. Nested elements therefore close in reverse
 * order. moveTo, lineTo and curveTo write path data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xml.XmlEscaper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;

public class SvgWriter {
    /**
     * May be a builder the caller passed in, so everything written here also lands in that shared
     * builder.
     */
    private final TextBuilder buffer;
    /**
     * Names of the open elements, with the innermost on top; each endElement needs a matching
     * earlier startGroup or startText.
     */
    private final ArrayStack<String> tagStack;
    /**
     * Passed explicitly to every appendFormat and appendNumber call, so all formatting here uses
     * the same en-US setting.
     */
    private final CultureInfo3 culture = new CultureInfo3("en-US");

    public SvgWriter(TextBuilder buffer) {
        this.buffer = buffer;
        this.tagStack = new ArrayStack<String>();
    }

    public SvgWriter(String text) {
        this(new TextBuilder(text));
    }

    public SvgWriter() {
        this(new TextBuilder());
    }

    /**
     * Writes text unescaped; appendEscapedText runs it through escapeText first.
     */
    public SvgWriter appendText(String text) {
        buffer.appendText(text);
        return this;
    }

    public SvgWriter appendFormat(String format, Object... args) {
        buffer.appendFormat(culture, format, args);
        return this;
    }

    public SvgWriter appendNumber(float value) {
        buffer.appendText(FloatOps.format(value, culture));
        return this;
    }

    public SvgWriter appendEscapedText(String text) {
        appendText(escapeText(text));
        return this;
    }

    public SvgWriter appendNewLine() {
        appendText("\n");
        return this;
    }

    /**
     * Writes one tab per level; a zero or negative level writes nothing.
     */
    public SvgWriter appendIndent(int level) {
        for (int index = 0; index < level; index++) {
            appendText("\t");
        }

        return this;
    }

    public SvgWriter appendSpace() {
        appendText(" ");
        return this;
    }

    /**
     * When mandatory is true, a space is added only if the buffer does not already end in
     * whitespace: "<g" becomes "<g ", while "<g " is left as it is. An empty buffer also gets a
     * space, because endsWithSpace returns false for it. When mandatory is false, a space is
     * always added.
     */
    public SvgWriter appendOptionalSpace(boolean mandatory) {
        if (mandatory) {
            if (!endsWithSpace()) {
                appendSpace();
            }
        } else {
            appendSpace();
        }

        return this;
    }

    private boolean endsWithSpace() {
        if (buffer.length() == 0) {
            return false;
        }

        return CharHelper.isWhiteSpace(buffer.charAt(buffer.length() - 1));
    }

    public String getContent() {
        return buffer.toString();
    }

    public SvgWriter appendFloatAttribute(String key, float value) {
        appendOptionalSpace(true);
        appendFormat("{0}=\"{1}\"", key, value);
        return this;
    }

    /**
     * Returns void, unlike the other appenders, so it cannot be chained. After "<g",
     * appendStringAttribute("id", "a") gives "<g id=\"a\"".
     */
    public void appendStringAttribute(String key, String value) {
        appendOptionalSpace(true);
        appendFormat("{0}=\"{1}\"", key, value);
    }

    /**
     * Writes the six matrix components in A to F order as the SVG matrix(a b c d e f) form.
     */
    public SvgWriter appendTransform(Matrix2 matrix2) {
        appendOptionalSpace(true);
        appendFormat(
                "transform=\"matrix({0} {1} {2} {3} {4} {5})\"",
                matrix2.getA(),
                matrix2.getB(),
                matrix2.getC(),
                matrix2.getD(),
                matrix2.getE(),
                matrix2.getF());

        return this;
    }

    /**
     * Writes "#" followed by red, green and blue, each passed through formatHexUpper2; alpha is
     * not written, and property names come from SvgStyleWriter.
     */
    public SvgWriter appendColor(Color2 color) {
        appendFormat(
                "#{0}{1}{2}",
                ValueFormatter.formatHexUpper2(color.getRed()),
                ValueFormatter.formatHexUpper2(color.getGreen()),
                ValueFormatter.formatHexUpper2(color.getBlue())
        );
        return this;
    }

    /**
     * startElement leaves the tag open as "<g" so attributes can follow; this writes ">" and must
     * come before any child content.
     */
    public SvgWriter closeStartTag() {
        appendText(">");
        return this;
    }

    public SvgWriter endElement() {
        writeEndTag();
        return this;
    }

    /**
     * Pushes the tag before writing it, so the stack order mirrors the nesting.
     */
    private void startElement(String tag) {
        this.tagStack.push(tag);
        appendFormat("<{0}", tag);
    }

    /**
     * Writes the closing tag of the most recently started element: startGroup, startText,
     * endElement, endElement writes "</text>" and then "</g>".
     */
    private void writeEndTag() {
        // Pop removes the tag so the enclosing element is named next.
        String tag = this.tagStack.pop();
        appendFormat("</{0}>", tag);
    }

    public SvgWriter startGroup() {
        startElement("g");
        return this;
    }

    public SvgWriter startText() {
        startElement("text");
        return this;
    }

    /**
     * Returns a style builder whose quote is already open; finish it with
     * SvgStyleWriter.appendSpace to close the quote.
     */
    public SvgStyleWriter startStyle() {
        return new SvgStyleWriter(this).appendNewLine();
    }

    /**
     * Writes no separator before or after the command, so moveTo(p0) followed by lineTo(p1) gives
     * "Mx0 y0Lx1 y1".
     */
    public SvgWriter moveTo(FloatPoint point) {
        appendFormat("M{0} {1}", point.getX(), point.getY());
        return this;
    }

    public SvgWriter lineTo(FloatPoint point) {
        appendFormat("L{0} {1}", point.getX(), point.getY());
        return this;
    }

    /**
     * If alreadyMoved is false, moveTo(startPoint) is written first; if true, the curve continues
     * from the current point and startPoint is not written.
     */
    public SvgWriter curveTo(FloatPoint startPoint, FloatPoint firstControlPoint, FloatPoint secondControlPoint, FloatPoint endPoint, boolean alreadyMoved) {
        if (!alreadyMoved) {
            moveTo(startPoint);
        }

        appendFormat(
                "C {0} {1} {2} {3} {4} {5}",
                firstControlPoint.getX(),
                firstControlPoint.getY(),
                secondControlPoint.getX(),
                secondControlPoint.getY(),
                endPoint.getX(),
                endPoint.getY());

        return this;
    }

    @Override
    public String toString() {
        return getContent();
    }

    /**
     * Static, so it can be used without a writer; appendEscapedText relies on it for escaped
     * output.
     */
    public static String escapeText(String text) {
        return XmlEscaper.escape(text);
    }
}
