/*
 * Lays out a list of measured entries as a vertical stack and sets each entry's horizontal offset
 * according to a layout type code. measureTotals collects the largest ascent into extent and the
 * sum of heights into size. arrangeItems reads both, so it relies on measureTotals having run
 * first. It then walks the entries in list order, placing each one below the previous and deriving
 * a negative width offset from extent.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

abstract class AbstractStackedLayout extends LayoutBase {
    AbstractStackedLayout(LayoutOptions options, float left, float top, float width, double[] dockFlags) {
        super(options, left, top, width, dockFlags);
    }

    @Override
    protected void arrangeItems(LayoutOptions options) {
        float spacing = 0.0F;

        this.extent += options.getSpacing();
        float availableHeight = 0.0F;
        // Converts the pixel height to points; for example, 96 pixels at 96 dpi gives 72.
        availableHeight = this.pixels * 72.0F / this.dpi;

        if (this.mode == 1821) {
            if (this.size < availableHeight) {
                // Unused height is spread evenly over the gaps: 100 available, size 70 and four
                // items give 10 per gap. With a single item there are no gaps, so spacing stays 0
                // but size still grows to fill the height.
                if (this.items.size() > 1) spacing = (availableHeight - this.size) / (float) (this.items.size() - 1);
                this.size = availableHeight;
            }
        }

        float remainingSize = this.size;

        for (int index = 0; index < this.items.size(); index++) {
            TextMeasurer5 entry = (TextMeasurer5) this.items.get(index);
            // Entries are placed from the top down: with size 100, heights of 10 and spacing 10,
            // the descents come out as 90, 70, 50 and so on.
            entry.descent = remainingSize - entry.height;
            remainingSize = entry.descent - spacing;

            switch (this.layoutType) {
                case 512:
                    entry.width = -this.extent + options.getSpacing();
                    break;
                case 528:
                    if (fixed) entry.width = -this.extent;
                    else entry.width = -entry.ascent - options.getSpacing();
                    break;
                case 807:
                    this.extent = this.heightPx * 72.0F / this.dpi;
                    entry.width = -this.extent;

                    if (entry.items.size() >= 2)
                        entry.offset = (this.extent - entry.ascent) / (float) (entry.items.size() - 1);
                    else if (entry.items.size() == 1)
                        entry.width = -this.extent + (this.extent - entry.ascent) / 2.0F;
                    break;
                case 1286:
                case 1802:
                    entry.width = -this.extent + (this.extent - entry.ascent) / 2.0F;
                    break;
                case 1821:
                    this.extent = this.heightPx * 72.0F / this.dpi;
                    entry.width = -this.extent;

                    if (entry.items.size() >= 2 && !entry.measured)
                        entry.offset = (this.extent - entry.ascent) / (float) (entry.items.size() - 1);

                    // Unless it is negative, the last entry's offset is reset to zero.
                    if (!(entry.offset < 0.0F) && index == this.items.size() - 1) entry.offset = 0.0F;
                    break;
                default:
                    entry.width = -this.extent + options.getSpacing();
                    break;
            }
        }
    }

    @Override
    protected void measureTotals() {
        for (TextMeasurer5 entry : (ArrayList<TextMeasurer5>) this.items) {
            // Extent ends up as the widest ascent and size as the total stacked height.
            if (this.extent < entry.ascent) this.extent = entry.ascent;
            this.size += entry.height;
        }
    }
}
