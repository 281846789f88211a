/*
 * Builds one inline style attribute on an SvgWriter. beginStyleAttribute opens style=", each write
 * method appends a "property:value;" pair to the same buffer, and endStyleAttribute closes the
 * quote and returns the SvgWriter so element chaining can go on.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;

public class StyleWriter {

    private SvgWriter writer;

    public StyleWriter(SvgWriter writer) {
        this.writer = writer;
    }

    public StyleWriter appendRaw(String text) {
        writer.writeRaw(text);
        return this;
    }

    public StyleWriter beginStyleAttribute() {
        writer.spaceIf(true);
        appendRaw("style=\"");
        return this;
    }

    public SvgWriter endStyleAttribute() {
        appendRaw("\"");
        return writer;
    }

    public StyleWriter writeFill(Color2 color2) {
        writer.writeRaw("fill:").writeColor(color2).writeRaw(";");
        return this;
    }

    public StyleWriter writeFontFamily(String text) {
        // Values are written as given, without escaping, so writeFontFamily("serif") adds
        // font-family:serif;.
        writer.writeRaw("font-family:").writeRaw(text).writeRaw(";");
        return this;
    }

    public StyleWriter writeFontStyle(String value) {
        writer.writeRaw("font-style:").writeRaw(value).writeRaw(";");
        return this;
    }

    public StyleWriter writeFontWeight(String value) {
        writer.writeRaw("font-weight:").writeRaw(value).writeRaw(";");
        return this;
    }
}
