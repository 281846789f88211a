/*
 * Collects rows of glyph codes by row number and later lays them out as CharPosition entries.
 * registerRow stores each line with its y and font size. It also keeps, per row, the smallest
 * start x, found by subtracting an estimated width from the given x. takeRowItems and takeAllItems
 * emit positions from that start and then drop the row, so each row is returned once.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.util.Iterator;

class ShortTable
{
    private final Dictionary<Integer, Float> rowOffsets = new Dictionary<Integer, Float>();
    private final Dictionary<Integer, List<LineLayout>> rowItems = new Dictionary<Integer, List<LineLayout>>();

    /**
     * Width is the item count times the bucketed font size plus a 0.6 gap. For example, 5 items at
     * size 14 bucket to 12 and give 5 × 12.6 = 63.
     */
    public static float estimateRowWidth(Iterable<LayoutContext> items, float fontSize)
    {
        float originalFontSize = roundToFontSize(fontSize);

        return Enumerables.count(items) * (originalFontSize + 0.6F);
    }

    public final void registerRow(Iterable<LayoutContext> items, float fontSize, FloatPoint point, int rowNumber)
    {
        storeRow(items, fontSize, point.copy(), rowNumber);
        float estimatedWidth = estimateRowWidth(items, fontSize);
        // The first registration sets the row start; later ones keep the minimum, so the row
        // starts at its leftmost estimate.
        if (!this.rowOffsets.containsKey(rowNumber))
            this.rowOffsets.set_Item(rowNumber, point.getX() - estimatedWidth);
        else
            this.rowOffsets.set_Item(rowNumber, MathUtils.minFloat(this.rowOffsets.get_Item(rowNumber).floatValue(), point.getX() - estimatedWidth));
    }

    public IGenericList<CharPosition> takeAllItems()
    {
        List result = new List();

        // Keys are copied first because takeRowItems removes dictionary entries while this loop
        // runs.
        for (Iterator i = new List<Object>(this.rowItems.getKeys()).iterator(); i.hasNext(); )
        {
            int row = ((Integer)i.next()).intValue();
            result.addRange(takeRowItems(row));
        }
        return result;
    }

    public IGenericList<CharPosition> takeRowItems(int rowNumber)
    {
        List result = new List();

        List[] rowsData = new List[] { null };
        boolean foundRow = this.rowItems.tryGetValue(rowNumber, rowsData);
        Iterable rows = (Iterable)rowsData[0];

        if (foundRow)
        {
            float startX = this.rowOffsets.get_Item(rowNumber).floatValue();
            for (LineLayout row : (Iterable<LineLayout>)rows)
            {
                // Every line restarts at the row's start x. Its y is the line offset minus half
                // the bucketed width.
                float letterWidth = roundToFontSize(row.getWidth());
                float posX = startX;
                float posY = row.getOffset() - letterWidth / 2.0F;

                // Glyphs are emitted from the last stored code to the first, and each one advances
                // x by the letter width plus 0.6.
                for (int p = row.getGlyphIndices().size() - 1; p >= 0; p--)
                {
                    result.addItem(
                        new CharPosition(
                            ((Integer)row.getGlyphIndices().get(p)).intValue(),
                            letterWidth,
                            new FloatPoint(posX, posY)));
                    posX += letterWidth + 0.6F;
                }
            }
        }

        // Removing the row here means a second take for the same number finds no stored lines.
        this.rowItems.removeItemByKey(rowNumber);
        this.rowOffsets.removeItemByKey(rowNumber);
        return result;
    }

    private static float roundToFontSize(float fontSize)
    {
        // Buckets sizes: below 10 gives 10, below 18 gives 12, below 24 gives 18, and anything
        // else gives 24. For example, 20 gives 18.
        if (fontSize < 10.0F) {
            return 10.0F;
        }
        if (fontSize < 18.0F) {
            return 12.0F;
        }
        if (fontSize < 24.0F) {
            return 18.0F;
        }
        return 24.0F;
    }

    private void storeRow(Iterable<LayoutContext> items, float fontSize, FloatPoint point, int rowNumber)
    {
        if (!this.rowItems.containsKey(rowNumber)) {
            this.rowItems.addItem(Integer.valueOf(rowNumber), new List());
        }
        List rowItems = new List();
        for (LayoutContext context : items) {
            rowItems.add(Integer.valueOf(context.getTypeCode()));
        }
        this.rowItems.get_Item(rowNumber).addItem(new LineLayout(rowItems, point.getY(), fontSize));
    }
}
