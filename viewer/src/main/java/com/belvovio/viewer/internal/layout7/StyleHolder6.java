/*
 * Holds two pair objects, one for border styles and one for cell styles. Both are created with the
 * holder, and the getters return the same instances, so callers change them in place.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleHolder6
{
    private NullableDoublePair borderStyles = new NullableDoublePair();
    private NullableDoublePair2 cellStyles = new NullableDoublePair2();

    final NullableDoublePair getBorderStyles()
    {
        return this.borderStyles;
    }

    final NullableDoublePair2 getCellStyles()
    {
        return this.cellStyles;
    }
}
