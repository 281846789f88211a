/*
 * Declares font data, length, glyph measurement, pairwise glyph distance and coordinate transform
 * operations.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public interface TextMeasurer2 {

    AffineMatrix getFontData();

    long getLength();

    double computeDistance(FontObject a, FontObject b);

    double measure(FontObject glyph);

    double transform(double coords);
}
