/*
 * Builds a palette by grouping colors into coarse RGB cells and keeping the most populated ones.
 * registerColors fills both the base class color map and colorBoxes, adding every pixel into the
 * cell chosen by ColorBox.toIndex; toPalette then sorts the cells and emits each one's average
 * color. toPalette needs registerColors to have run first, since colorBoxes is only created there.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

import com.belvovio.viewer.internal.codepages.Color;
import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MedianCutQuantizer extends ColorQuantizer {
    /**
     * Cell index to accumulated cell; kept across calls, so registering again adds to the existing
     * counts.
     */
    private IntKeyedMap<ColorBox> colorBoxes;

    @Override
    public Palette buildPalette(int[] pixels, int clrCount) {
        registerColors(pixels);
        return toPalette(clrCount);
    }

    @Override
    public void registerColors(int[] pixels) {
        super.registerColors(pixels);

        if (colorBoxes == null) {
            colorBoxes = new IntKeyedMap<ColorBox>();
        }

        ColorBox cb = null;
        for (int color : pixels) {
            int alpha = (color >>> 24) & 0xFF;
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            int t = ColorBox.toIndex(red, green, blue);

            // One-element array serves as the out parameter for tryGetValue.
            ColorBox[] colorBox = {cb};
            boolean result = colorBoxes.tryGetValue(t, colorBox);
            cb = colorBox[0];

            if (result) {
                cb.add(alpha, red, green, blue);
            } else {
                colorBoxes.put(t, new ColorBox(alpha, red, green, blue));
            }
        }
    }

    public Palette toPalette(int count) {
        ItemList<ColorBox> boxes = new ItemList<ColorBox>();
        boxes.addAll(colorBoxes.values());
        // ColorBox orders by negated count, so the most populated cells come first.
        boxes.sort();

        ItemList<Color> colors = new ItemList<Color>();
        // For 256 colors only 252 cells are taken, leaving four slots for the padding loop.
        final int maxColor = (count == 256) ? count - 4 : count;

        Iterator en = boxes.iterator();
        try {
            while (en.hasNext()) {
                ColorBox box = (ColorBox) en.next();
                if (colors.size() >= maxColor) {
                    break;
                }

                colors.addItem(box.toColor());
            }
        } finally {
            if (TypeHelper.isInstanceOf(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }

        // Pads up to count with copies of the first color; 5 cells for count 16 gives 11 copies.
        for (int i = colors.size(); i < count; i++) {
            colors.addItem(colors.get_Item(0));
        }

        return new ColorTable(colors.toArray(new Color[0]), false);
    }
}
