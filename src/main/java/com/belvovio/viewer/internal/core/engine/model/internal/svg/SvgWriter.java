/*
 * Builds SVG markup as text in a MessageBuilder, with every public method returning the writer so
 * that calls chain. Elements are opened with beginGroup or beginText, which push the tag name and
 * write `<name` without the closing bracket. Attributes, transforms or a StyleWriter block then
 * follow, and appendTagEnd writes `>`. endElement pops the most recent name and writes its closing
 * tag, so the begin and end calls must nest in last-in-first-out order. Numbers and placeholders
 * go through format with a fixed en-US culture, and getContent or toString return everything
 * written so far.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.svg;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.engine.model.system.collections.Generic.Stack;

public class SvgWriter {

    private MessageBuilder messageBuilder;
    private Stack<String> tagStack;
    /**
     * A fixed culture keeps numeric output independent of the machine locale, so a value like one
     * and a half is written with a dot as the decimal separator.
     */
    private CultureInfo2 culture = new CultureInfo2("en-US");

    public SvgWriter(MessageBuilder messageBuilder) {
        this.messageBuilder = messageBuilder;
        this.tagStack = new Stack<String>();
    }

    public SvgWriter() {
        this(new MessageBuilder());
    }

    public SvgWriter append(String value) {
        this.messageBuilder.append(value);
        return this;
    }

    /**
     * Placeholders such as {0} and {1} are positional indexes into args.
     */
    public SvgWriter format(String format, Object... args) {
        this.messageBuilder.appendFormat(this.culture, format, args);
        return this;
    }

    public SvgWriter appendEscaped(String value) {
        // For text content: "a<b" is written as "a&lt;b".
        append(this.escape(value));
        return this;
    }

    /**
     * '&' must be replaced first. Otherwise the '&' of entities added later would be escaped
     * again, turning "<" into "&amp;lt;".
     */
    private static String escape(String argument) {
        return argument.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    public SvgWriter appendNewLine() {
        append("\n");
        return this;
    }

    public SvgWriter appendTabs(int count) {
        for (int i = 0; i < count; i++) {
            append("\t");
        }
        return this;
    }

    public SvgWriter appendSpace() {
        append(" ");
        return this;
    }

    // With onlyIfNeeded set, a space is added only when the content does not already end in whitespace.
    public SvgWriter separate(boolean onlyIfNeeded) {
        if (onlyIfNeeded) {
            if (!this.endsWithWhitespace()) {
                this.appendSpace();
            }
        } else {
            this.appendSpace();
        }

        return this;
    }

    private boolean endsWithWhitespace() {
        // An empty builder counts as not ending in whitespace, so separate(true) on empty content
        // still writes a leading space.
        if (messageBuilder.getLength() == 0) {
            return false;
        } else {
            return CharUtil.isWhitespace(messageBuilder.charAt(messageBuilder.getLength() - 1));
        }
    }

    public String getContent() {
        return messageBuilder.toString();
    }

    /**
     * The writer adds a space only if one is not already present, then writes name="value"; the
     * value is inserted as given, without escaping.
     */
    public SvgWriter attribute(String name, float value) {
        separate(true);
        format("{0}=\"{1}\"", name, value);
        return this;
    }

    public SvgWriter attribute(String name, String value) {
        separate(true);
        format("{0}=\"{1}\"", name, value);
        return this;
    }

    public SvgWriter transform(Matrix2 matrix) {
        separate(true);
        // The order m11 m12 m21 m22 dx dy matches the a b c d e f arguments of the SVG matrix()
        // transform.
        format("transform=\"matrix({0} {1} {2} {3} {4} {5})\"",
                matrix.getM11(), matrix.getM12(), matrix.getM21(),
                matrix.getM22(), matrix.getDx(), matrix.getDy());
        return this;
    }

    public SvgWriter colorHex(Color2 value) {
        // No separator is written, and only the R, G and B channels are output, each as two hex
        // digits.
        format("#{0}{1}{2}", FormatHelper.formatHex2(value.getR()),
                FormatHelper.formatHex2(value.getG()), FormatHelper.formatHex2(value.getB()));
        return this;
    }

    /**
     * Needed after the attributes of a beginGroup or beginText call, since openTag leaves the
     * start tag open.
     */
    public SvgWriter appendTagEnd() {
        append(">");
        return this;
    }

    public SvgWriter endElement() {
        closeTag();
        return this;
    }

    private void openTag(String tagName) {
        tagStack.push(tagName);
        format("<{0}", tagName);
    }

    private void closeTag() {
        // Pops the most recently opened tag, so the closing name always matches the innermost open
        // element.
        String tagName = tagStack.pop();
        format("</{0}>", tagName);
    }

    public SvgWriter beginGroup() {
        openTag("g");
        return this;
    }

    public SvgWriter beginText() {
        openTag("text");
        return this;
    }

    public StyleWriter style() {
        // The returned StyleWriter has already written `style="`; endStyle closes it and hands
        // back this writer.
        return new StyleWriter(this).beginStyle();
    }

    public SvgWriter moveTo(FloatPoint value) {
        // No separator is added, so moveTo then lineTo produce `M{x} {y}L{x} {y}`; the command
        // letters keep them apart in SVG path data.
        format("M{0} {1}", value.getX(), value.getY());
        return this;
    }

    public SvgWriter lineTo(FloatPoint value) {
        format("L{0} {1}", value.getX(), value.getY());
        return this;
    }

    /**
     * c0 is the start point and is written as a move unless skipMove is true, for example when the
     * path already ends at c0. c1 and c2 are the control points and c3 is the end point of the C
     * command.
     */
    public SvgWriter curveTo(FloatPoint c0, FloatPoint c1, FloatPoint c2, FloatPoint c3, boolean skipMove) {
        if (!skipMove)
            moveTo(c0.copy());

        format("C {0} {1} {2} {3} {4} {5}", c1.getX(), c1.getY(), c2.getX(),
                c2.getY(), c3.getX(), c3.getY());
        return this;
    }

    @Override
    public String toString() {
        return getContent();
    }
}
