/*
 * Plain holder pairing a Rectangle2 called path with a width.
 */
package com.belvovio.viewer.internal.fonts.type1.metrics;

import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;

public class GlyphInfo
{
    public Rectangle2 path;
    public double width;
}
