/*
 * Builds, once at class load, a static table of ParagraphStyle objects keyed by integer. Each
 * instance looks up its style in that table by the TableContext's getOdfVersion value. The keys
 * filled are 1, 33, 41, and one consecutive key from 35 upward for each DiagramPoint offset.
 */
package com.belvovio.viewer.internal.layout7;

final class ParagraphStyleDefaults extends StyledTextRenderer
{
    private static StyleTable locale;

    static
    {
        (locale = new StyleTable()).put(1, new ParagraphStyle(null, null, null));

        locale.put(33, new ParagraphStyle(new TransformEntry(0, 0, DiagramPoint.toUnits(20.0))));

        // Each entry uses its offset as the second TransformEntry value, with the same 20-unit
        // third value as key 33.
        for (int i = 0; i < DiagramPoint.offsets.length; i++)
        {
            locale.put(i + 35,
                    new ParagraphStyle(new TransformEntry(0, DiagramPoint.offsets[i], DiagramPoint.toUnits(20.0))));
        }

        locale.put(41, new ParagraphStyle(new TransformEntry(0, 0, DiagramPoint.toUnits(95.0))));
    }

    ParagraphStyleDefaults(final TableContext tableContext)
    {
        super(tableContext);
        this.setStyle(locale.get(tableContext.getOdfVersion()));
    }
}
