/*
 * Gives each parser object its own DefaultAttributeLookup for subclasses.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

class XmpParserBase {
    protected final AttributeLookup attributeLookup = new DefaultAttributeLookup();

    public XmpParserBase() {}
}
