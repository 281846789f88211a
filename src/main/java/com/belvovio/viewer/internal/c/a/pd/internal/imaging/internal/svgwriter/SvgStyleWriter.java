/*
 * Writes an inline style attribute through a shared SvgWriter as a chained builder.
 * SvgWriter.startStyle creates it and calls appendNewLine, which opens style=" after a separating
 * space. Each declaration method then appends one property:value; pair. appendSpace writes the
 * closing quote and returns the SvgWriter so that writing the element can go on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;

public class SvgStyleWriter {

    private SvgWriter writer;

    public SvgStyleWriter(SvgWriter writer) {
        this.writer = writer;
    }

    public SvgStyleWriter appendText(String color) {
        this.writer.appendText(color);
        return this;
    }

    public SvgStyleWriter appendFormat(String fontWeight, Object... fontWeightType) {
        this.writer.appendFormat(fontWeight, fontWeightType);
        return this;
    }

    /**
     * Must come before any declaration. It adds a space only if the buffer does not already end in
     * whitespace, so after "<text" the buffer becomes "<text style=\"".
     */
    public SvgStyleWriter appendNewLine() {
        writer.appendOptionalSpace(true);
        appendText("style=\"");
        return this;
    }

    /**
     * Call last. It returns the SvgWriter, not this, which ends the style chain.
     */
    public SvgWriter appendSpace() {
        appendText("\"");
        return writer;
    }


    public SvgStyleWriter appendColor(Color2 color) {
        writer.appendText("fill:").appendColor(color).appendText(";");
        return this;
    }

    public SvgStyleWriter appendStroke(Color2 color) {
        writer.appendText("stroke:").appendColor(color).appendText(";");
        return this;
    }

    /**
     * Writes the fixed declaration stroke:none; and does not write the argument.
     */
    public SvgStyleWriter appendEscaped(String fontWeight) {
        writer.appendText("stroke:").appendText("none").appendText(";");
        return this;
    }

    /**
     * Writes a font-size declaration, with the number formatted through SvgWriter's culture.
     */
    public SvgStyleWriter appendNumber(float value) {
        writer.appendText("font-size:").appendNumber(value).appendText(";");
        return this;
    }

    /**
     * Writes a font-family declaration using the given text as is; startElement and
     * appendFontWeight do the same for font-style and font-weight.
     */
    public SvgStyleWriter escapeText(String fontWeight) {
        writer.appendText("font-family:").appendText(fontWeight).appendText(";");
        return this;
    }

    public SvgStyleWriter startElement(String fontWeight) {
        writer.appendText("font-style:").appendText(fontWeight).appendText(";");
        return this;
    }

    public SvgStyleWriter appendFontWeight(String fontWeight) {
        writer.appendText("font-weight:").appendText(fontWeight).appendText(";");
        return this;
    }
}
