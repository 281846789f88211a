/*
 * Builds SVG markup as text in a TextBuilder, with chained calls that each append and return the
 * writer. startGroup and startText push the tag name on a stack and write a start tag without its
 * closing bracket, so attribute, transform or startStyle calls can follow before closeStartTag.
 * endElement pops the newest tag and writes its end tag, so starts and ends must nest. Numbers go
 * through one en-US CultureData, and content or toString return everything written so far.
 */
package com.belvovio.viewer.internal.svgmarkup;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public class SvgWriter
{
    private TextBuilder buffer;
    private CultureData formatter;
    private Stack2<String> tagStack;
    
    public SvgWriter(final TextBuilder buffer) {
        // This one en-US formatter is passed to every format call and every
        // SingleUtils.formatSingle call in the writer.
        this.formatter = new CultureData("en-US");
        this.buffer = buffer;
        this.tagStack = new Stack2<String>();
    }
    
    public SvgWriter() {
        this(new TextBuilder());
    }
    
    public SvgWriter write(final String text) {
        this.buffer.appendString(text);
        return this;
    }
    
    public SvgWriter format(final String format, final Object... args) {
        this.buffer.appendFormatWith(this.formatter, format, args);
        return this;
    }
    
    public SvgWriter writeEscaped(final String text) {
        this.write(escape(text));
        return this;
    }
    
    private static String escape(final String s) {
        // '&' must be replaced first, or the entities added afterwards would be escaped again. For
        // example, "a<b" becomes "a&lt;b".
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
    
    public SvgWriter newline() {
        this.write("\n");
        return this;
    }
    
    public SvgWriter indent(final int count) {
        for (int i = 0; i < count; ++i) {
            this.write("\t");
        }
        return this;
    }
    
    public SvgWriter space() {
        this.write(" ");
        return this;
    }
    
    /**
     * With prevSpace true, a space is added only when the buffer does not already end in
     * whitespace; with false, a space is always added. For example, after "<g" an attribute gets "
     * x=..." but after "<g " it gets no extra space.
     */
    public SvgWriter spaceIfNeeded(final boolean prevSpace) {
        if (prevSpace) {
            if (!this.lastCharIsSpace()) {
                this.space();
            }
        }
        else {
            this.space();
        }
        return this;
    }
    
    private boolean lastCharIsSpace() {
        // An empty buffer counts as not ending in whitespace, so the first attribute still gets a
        // leading space.
        if (this.buffer.getLength() == 0) {
            return false;
        }
        return CharHelper.isWhiteSpace(this.buffer.charAtLegacy(this.buffer.getLength() - 1));
    }
    
    public String content() {
        return this.buffer.toString();
    }
    
    /**
     * The float is handed to format as is, with no decimal pattern, unlike transform and the path
     * methods.
     */
    public SvgWriter attributeFloat(final String name, final float value) {
        this.spaceIfNeeded(true);
        this.format("{0}=\"{1}\"", new Object[] { name, value });
        return this;
    }
    
    public SvgWriter attribute(final String name, final String value) {
        this.spaceIfNeeded(true);
        this.format("{0}=\"{1}\"", new Object[] { name, value });
        return this;
    }
    
    public SvgWriter transform(final Fill matrix) {
        this.spaceIfNeeded(true);
        // Each of the six matrix entries uses the pattern 0.######, so it has at most six decimals
        // and no trailing zeros; for example, an identity matrix gives matrix(1 0 0 1 0 0).
        this.format("transform=\"matrix({0} {1} {2} {3} {4} {5})\"", new Object[] { SingleUtils.formatSingle(matrix.getM11(), "0.######", this.formatter), SingleUtils.formatSingle(matrix.getM12(), "0.######", this.formatter), SingleUtils.formatSingle(matrix.getM21(), "0.######", this.formatter), SingleUtils.formatSingle(matrix.getM22(), "0.######", this.formatter), SingleUtils.formatSingle(matrix.getDx(), "0.######", this.formatter), SingleUtils.formatSingle(matrix.getDy(), "0.######", this.formatter) });
        return this;
    }
    
    public SvgWriter fill(final OperandFlags color) {
        // Only red, green and blue are written, each as two hex digits, giving a #RRGGBB value.
        this.format("#{0}{1}{2}", new Object[] { StringFormatter.formatHex2(color.getRed()), StringFormatter.formatHex2(color.getGreen()), StringFormatter.formatHex2(color.getBlue()) });
        return this;
    }
    
    public SvgWriter closeStartTag() {
        this.write(">");
        return this;
    }
    
    public SvgWriter endElement() {
        this.closeElement();
        return this;
    }
    
    /**
     * The start tag is left without its closing bracket so attributes can follow, and the name is
     * pushed so closeElement can write the matching end tag.
     */
    private void startElement(final String tag) {
        this.tagStack.push(tag);
        this.format("<{0}", new Object[] { tag });
    }
    
    private void closeElement() {
        // Pops the most recently started tag, so groups and text elements close in reverse order
        // of opening.
        final String tag = this.tagStack.pop();
        this.format("</{0}>", new Object[] { tag });
    }
    
    public SvgWriter startGroup() {
        this.startElement("g");
        return this;
    }
    
    public SvgWriter startText() {
        this.startElement("text");
        return this;
    }
    
    public StyleWriter startStyle() {
        return new StyleWriter(this).open();
    }
    
    public SvgWriter moveTo(final FloatPoint p) {
        // Coordinates go to format without a pattern, while lineTo rounds to two decimals and
        // curveTo to five.
        this.format("M{0} {1}", new Object[] { p.getX(), p.getY() });
        return this;
    }
    
    public SvgWriter lineTo(final FloatPoint p) {
        this.format("L{0} {1}", new Object[] { SingleUtils.formatSingle(p.getX(), "0.##", this.formatter), SingleUtils.formatSingle(p.getY(), "0.##", this.formatter) });
        return this;
    }
    
    public SvgWriter curveTo(final FloatPoint start, final FloatPoint control1, final FloatPoint control2, final FloatPoint end, final boolean skipMove) {
        // With skipMove false, an M command to start is written before the curve; with true, the
        // curve continues from the current point.
        if (!skipMove) {
            this.moveTo(start.copy());
        }
        this.format("C {0} {1} {2} {3} {4} {5}", new Object[] { SingleUtils.formatSingle(control1.getX(), "0.#####", this.formatter), SingleUtils.formatSingle(control1.getY(), "0.#####", this.formatter), SingleUtils.formatSingle(control2.getX(), "0.#####", this.formatter), SingleUtils.formatSingle(control2.getY(), "0.#####", this.formatter), SingleUtils.formatSingle(end.getX(), "0.#####", this.formatter), SingleUtils.formatSingle(end.getY(), "0.#####", this.formatter) });
        return this;
    }
    
    @Override
    public String toString() {
        return this.content();
    }
}
