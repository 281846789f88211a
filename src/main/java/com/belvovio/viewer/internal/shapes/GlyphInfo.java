/*
 * Holds one glyph's id, metrics, text and a Shape2 reference, tied to its owning worksheet.
 */
package com.belvovio.viewer.internal.shapes;

class GlyphInfo {
    Worksheet2 owner;
    int glyphId;
    double ascent;
    double descent;
    double width;
    double height;
    String text;
    Shape2 fontRef;

    GlyphInfo(Worksheet2 owner) {
        this.owner = owner;
    }
}
