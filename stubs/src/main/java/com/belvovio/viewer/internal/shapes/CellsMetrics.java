// Stand-in support class of the bundled engine: measures cell text with the fonts sheets are drawn with (java.awt).
package com.belvovio.viewer.internal.shapes;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Text measurement for sheets, in points.
 */
final class CellsMetrics
{
    private static final CellsMetrics INSTANCE = new CellsMetrics();
    private final FontRenderContext context = new FontRenderContext(null, true, true);

    private CellsMetrics()
    {
    }

    static CellsMetrics get()
    {
        return INSTANCE;
    }

    static Font font(final String family, final float size, final boolean bold)
    {
        return new Font(family == null || family.isEmpty() ? Font.SANS_SERIF : family, bold ? Font.BOLD : Font.PLAIN, 1).deriveFont(size);
    }

    float width(final String text, final float size, final boolean bold)
    {
        return (float) font(null, size, bold).getStringBounds(text, this.context).getWidth();
    }
}
