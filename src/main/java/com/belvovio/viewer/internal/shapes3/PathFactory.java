/*
 * Builds layout providers for a scaled glyph path and for a sized, outlined shape path.
 */
package com.belvovio.viewer.internal.shapes3;

interface PathFactory {

    LayoutProvider<Vector32> createGlyphPath(char glyphCode, float scaleX, float scaleY);

    LayoutProvider<Point3D3> createShapePath(float width, float height, float outlineWidth);
}
