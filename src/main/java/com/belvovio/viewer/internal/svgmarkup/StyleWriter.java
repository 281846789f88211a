/*
 * Writes an SVG style attribute into its parent SvgWriter's buffer. open adds a separating space
 * and style=", each property method appends a name:value; pair, and close writes the closing quote
 * and hands back the parent. Calls must run open, then properties, then close, or the attribute
 * quote stays unbalanced.
 */
package com.belvovio.viewer.internal.svgmarkup;

import com.belvovio.viewer.internal.paint4.OperandFlags;

public class StyleWriter
{
    private SvgWriter parent;
    
    public StyleWriter(final SvgWriter parent) {
        this.parent = parent;
    }
    
    public StyleWriter raw(final String value) {
        this.parent.write(value);
        return this;
    }
    
    public StyleWriter open() {
        this.parent.spaceIfNeeded(true);
        this.raw("style=\"");
        return this;
    }
    
    public SvgWriter close() {
        this.raw("\"");
        return this.parent;
    }
    
    /**
     * The colour is written by SvgWriter.fill as # plus three two-digit hex channels, and the
     * declaration ends with a semicolon.
     */
    public StyleWriter fill(final OperandFlags color) {
        this.parent.write("fill:").fill(color).write(";");
        return this;
    }
    
    public StyleWriter fontFamily(final String value) {
        // The family sits in single quotes and is escaped, so an apostrophe becomes &apos; and
        // cannot end the quote early.
        this.parent.write("font-family:'").writeEscaped(value).write("';");
        return this;
    }
    
    /**
     * Style and weight values are written as given, while fontFamily escapes and quotes its value.
     */
    public StyleWriter fontStyle(final String value) {
        this.parent.write("font-style:").write(value).write(";");
        return this;
    }
    
    public StyleWriter fontWeight(final String value) {
        this.parent.write("font-weight:").write(value).write(";");
        return this;
    }
}
