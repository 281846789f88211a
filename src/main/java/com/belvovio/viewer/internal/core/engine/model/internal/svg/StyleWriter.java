/*
 * Builds an SVG inline style attribute on a shared SvgWriter. SvgWriter.style() creates the writer
 * and calls beginStyle, which writes a separating space if needed and then `style="`. Each
 * property method appends a `name:value;` pair, and endStyle closes the quote and returns the
 * SvgWriter so that chaining goes on there. endStyle must be called, or the attribute quote is
 * left open.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.svg;

import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;

public class StyleWriter {

    private SvgWriter writer;

    public StyleWriter(SvgWriter svgWriter) {
        this.writer = svgWriter;
    }

    public StyleWriter append(String value) {
        this.writer.append(value);
        return this;
    }

    public StyleWriter beginStyle() {
        this.writer.separate(true);
        this.append("style=\"");
        return this;
    }

    public SvgWriter endStyle() {
        this.append("\"");
        return this.writer;
    }

    public StyleWriter fill(Color2 value) {
        // Writes `fill:#` followed by the hex colour from SvgWriter.colorHex and a semicolon.
        this.writer.append("fill:").colorHex(value).append(";");
        return this;
    }

    public StyleWriter fontFamily(String value) {
        // The family name goes inside single quotes as given, so fontFamily("serif") writes
        // `font-family:'serif';`.
        this.writer.append("font-family:'").append(value).append("';");
        return this;
    }

    public StyleWriter fontStyle(String value) {
        this.writer.append("font-style:").append(value).append(";");
        return this;
    }

    public StyleWriter fontWeight(String value) {
        this.writer.append("font-weight:").append(value).append(";");
        return this;
    }
}
