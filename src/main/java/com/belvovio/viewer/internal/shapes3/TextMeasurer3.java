/*
 * Measures chart category-label text and reserves space for it in the plot area. positionTextBox
 * measures the label text and the table together, then stores the text height, a total height and
 * a table size on the page context. layoutParagraphs reads the row index and shadow size back from
 * that context and shrinks or grows the bounds, so positionTextBox must run first. The height
 * measurement finds the widest first character, measures every label inside a shared layout area,
 * and adds one band per category level.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class TextMeasurer3
{

    static void positionTextBox(ChartLayout3 layout)
    {
        // Nothing is reserved when the default layout is empty or vary-colors is off.
        if (ExcelNumericHelper.isEmpty(layout.plotLayout.defaultLayout.copy()) || !layout.getChartElement().isVaryColors())
        {
            return;
        }
        PageContext context = layout.getSecondaryAxisRenderer();
        IntSize tableSize = TableRenderer.measureTable(layout).copy();
        int textHeight = measureTextHeight(layout.plotLayout.defaultLayout.copy(), layout);
        int totalHeight = textHeight + tableSize.getHeight();
        // Both branches set the row index to the text height and the height to 90% of the total.
        // They differ only in the table size. For a text height of 40 and a table 60 high, the
        // total is 100. If the chart is under 200 high, the stored table height is cut to 54;
        // otherwise it stays 60.
        if (totalHeight * 2 > layout.getChartElement().getHeight())
        {
            context.setRowIndex(textHeight);
            context.defaultLayout.setHeight(TypeUtil
                                            .toInt(totalHeight * 0.9f, 13));
            context.copyStyleFrom(
                        new IntSize(tableSize.getWidth(),
                                    TypeUtil.castToInt(Double.valueOf(tableSize.getHeight()
                                                       * 0.9), 14)));
        }
        else
        {
            context.setRowIndex(textHeight);
            context.defaultLayout.setHeight(TypeUtil
                                            .toInt(totalHeight * 0.9f, 13));
            context.copyStyleFrom(tableSize.copy());
        }
    }

    static void layoutParagraphs(ChartLayout3 layout, IntRect[] bounds)
    {
        byte levelCount = layout.getChartElement().getDataTable().getLevelCount();
        boolean rangeTwo = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
        boolean autoLayout = TypeUtil
                .cast(layout.getChartElement().getErrorBars(), ChartElementLayout.class).isAutoLayout();
        if (ExcelNumericHelper.isEmpty(bounds[0].copy()) || !layout.getChartElement().isVaryColors())
        {
            return;
        }
        PageContext context = layout.getSecondaryAxisRenderer();

        IntSize shadowSize = context.getShadow().copy();

        // The row index here is the text height that positionTextBox stored. With a shadow of 10
        // by 8 and a row index of 90, the shift is 98.
        int shift = shadowSize.getHeight() + context.getRowIndex();

        // With category levels and a chart type that is not range-two, the bounds change in height
        // and also by the shadow width. They shrink when auto layout is on or the position is
        // nonzero, and grow otherwise. A height of 500 shrinks to 400, which is shift + 2 less.
        if (levelCount > 0 && !rangeTwo)
        {
            if (autoLayout || layout.getChartElement().getErrorBars().getPosition() != 0)
            {
                bounds[0].setHeight(bounds[0].getHeight() - (shift + 2));

                bounds[0].setX(bounds[0].getX() + shadowSize.getWidth());

                bounds[0].setWidth(bounds[0].getWidth() - shadowSize.getWidth());
            }
            else
            {
                bounds[0].setHeight(bounds[0].getHeight() + (shift + 2));

                bounds[0].setX(bounds[0].getX() - shadowSize.getWidth());

                bounds[0].setWidth(bounds[0].getWidth() + shadowSize.getWidth());
            }
            // In this branch the shape is placed only for auto layout or position 1. The other
            // branch always places it.
            if (autoLayout || layout.getChartElement().getErrorBars().getPosition() == 1)
            {
                ShapeGeometry4.placeShape(layout, rangeTwo, bounds[0].copy());
            }
        }
        else
        {
            if (autoLayout || layout.getChartElement().getErrorBars().getPosition() != 0)
            {
                bounds[0].setHeight(bounds[0].getHeight() - shift);
            }
            else
            {
                bounds[0].setHeight(bounds[0].getHeight() + shift);
            }
            ShapeGeometry4.placeShape(layout, rangeTwo, bounds[0].copy());
        }
    }

    private static int measureTextHeight(IntRect bounds, ChartLayout3 layout)
    {
        PageContext context = layout.getSecondaryAxisRenderer();
        FontValue font = context.getScaledBounds();
        ItemList labels = layout.getCategoryLabels();
        ItemList[] levels = layout.getCategoryLevelArrays();
        // With an axis title, each slot is the bounds width split evenly over the axis children.
        // Without one, the slot width is simply the label count taken as a float.
        float slotWidth = layout.getAxisA().getAxisTitle() != null ? (float)bounds.getWidth() / layout.getAxisA().children.size() : labels.size();
        SizeF2 maxCharSize = SizeF2.empty.duplicate();
        int maxCharWidth = 0;

        Iterator iterator = labels.iterator();
        try
        {
            while (iterator.hasNext())
            {
                TreeNode2 node = (TreeNode2)iterator.next();
                String text = LabelTextBuilder.build(node.getValue(), node.getText(), node.isExpanded());
                if (!StringUtil.isEmpty(text))
                {
                    SizeF2 charSize = measureString(CharUtils.charToString(text.charAt(0)), context).duplicate();
                    // Each label contributes only the width of its first character, scaled by the
                    // axis font scale over 300. The widest such character's unscaled size is kept
                    // for the layout area below.
                    int charWidth = TypeUtil.toInt(charSize.getWidth() * layout.getAxisA().getFontScale() / 300.0f, 13);
                    if (charWidth > maxCharWidth)
                    {
                        charSize.copyTo(maxCharSize);
                        maxCharWidth = charWidth;
                    }
                }
            }
        }
        finally
        {
            // The iterator is disposed even if building or measuring a label throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        int charHeight = maxCharWidth;

        // The area leaves one widest character's width on each side of the slot and allows half
        // the bounds height.
        SizeF2 layoutArea = new SizeF2(slotWidth - 2.0f * maxCharSize.getWidth(), bounds.getHeight() / 2.0f);

        IntSize labelSize = new IntSize(0, 0);
        // The label size takes the widest width and the tallest height separately, so the two may
        // come from different labels. With no labels, the sample text "123" is measured so the
        // band keeps a height.
        if (labels.size() > 0)
        {
            for (int index = 0; index < labels.size(); index++)
            {
                TreeNode2 node = (TreeNode2)labels.get_Item(index);
                IntSize size = TextLayoutHelper.measureTextAligned(LabelTextBuilder.build(
                                                                      node.getValue(), node.getText(), node.isExpanded()), 0,
                                                                  font, layoutArea.duplicate(), 1, 1, true).copy();
                if (size.getWidth() > labelSize.getWidth())
                {
                    labelSize.setWidth(size.getWidth());
                }
                if (size.getHeight() > labelSize.getHeight())
                {
                    labelSize.setHeight(size.getHeight());
                }
            }
        }
        else
        {
            TextLayoutHelper.measureTextFit("123", 0, font, layoutArea.duplicate(), 1, 1).copyTo(labelSize);
        }

        int height = charHeight + labelSize.getHeight();

        // The height up to this point is stored as the column index before any level bands are
        // added.
        context.setColumnIndex(height);

        int levelsHeight = 0;
        // Level bands are added only when there are levels and at least one label. Each level adds
        // charHeight plus the tallest label of that level.
        if (levels == null || levels.length <= 0 || labels.size() <= 0)
        {
            return height + levelsHeight;
        }
        height += charHeight * levels.length;

        for (int level = 0; level < levels.length; level++)
        {
            levelsHeight += measureMaxExtent(levels[level], 0, context, layoutArea.duplicate()).copy().getHeight();
        }
        return height + levelsHeight;
    }

    /**
     * Returns the largest width and the largest height over all labels, each found independently.
     * An empty list gives 0 by 0.
     */
    static IntSize measureMaxExtent(ItemList<TreeNode2> labels, int mode, PageContext context, SizeF2 area)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int index = 0; index < labels.size(); index++)
        {
            TreeNode2 node = labels.get_Item(index);
            IntSize size = TextLayoutHelper
                    .measureTextFit(LabelTextBuilder.build(node.getValue(), node.getText(), node.isExpanded()),
                                    mode, context.getScaledBounds(), area.duplicate(), 1, 1).copy();
            if (size.getWidth() > maxWidth)
            {
                maxWidth = size.getWidth();
            }
            if (size.getHeight() > maxHeight)
            {
                maxHeight = size.getHeight();
            }
        }
        return new IntSize(maxWidth, maxHeight);
    }

    static SizeF2 measureString(String text, PageContext context)
    {
        SizeF2 result;
        // A 1-by-1 bitmap serves only as a graphics surface for measuring. Both the graphics and
        // the bitmap are disposed in nested finally blocks, even if measuring throws.
        RasterBitmap bitmap = new RasterBitmap(1, 1);
        try
        {
            Graphics2 graphics = Graphics2.create(bitmap);
            try
            {
                SizeF2 measured = graphics.measure(text, context.getScaledBounds()).duplicate();
                // Both dimensions are rounded up to whole units, so a width of 7.2 becomes 8.
                result = new SizeF2((float)MathUtils
                                    .ceiling(measured.getWidth()), (float)MathUtils
                                    .ceiling(measured.getHeight()));
            }
            finally
            {
                if (graphics != null)
                {
                    graphics.dispose();
                }
            }
        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }
        }

        return result;
    }
}
