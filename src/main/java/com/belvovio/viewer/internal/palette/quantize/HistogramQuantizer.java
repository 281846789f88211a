/*
 * Builds a palette from the most populated colour buckets. quantize first lets the base class
 * register each exact colour for later remapping, then adds every pixel to the ColorBucket under
 * its bucketKey. buildPalette sorts the buckets by descending count, takes their average colours
 * up to a limit and pads to maxColors with copies of the first colour. The buckets map is created
 * once and kept, so later addColors calls add to the same counts.
 */
package com.belvovio.viewer.internal.palette.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.drawing.Color;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.operators.TypeUtils;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.sources.ColorPalette;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class HistogramQuantizer extends AbstractQuantizer {
    private Dictionary2<Integer, ColorBucket> buckets;

    public HistogramQuantizer() {
        super();
    }

    @Override
    public ColorPalette quantize(int[] image, int maxColors) {
        addColors(image);
        return buildPalette(maxColors);
    }

    @Override
    public void addColors(int[] image) {
        super.addColors(image);
        if (buckets == null) {
            buckets = new Dictionary2<Integer, ColorBucket>();
        }

        for (int c : image) {
            byte a = (byte) (c >> 24);
            byte r = (byte) (c >> 16 & 0xff);
            byte g = (byte) (c >> 8 & 0xff);
            byte b = (byte) (c & 0xff);
            int v = ColorBucket.bucketKey(r & 0xff, g & 0xff, b & 0xff);
            // One-element holder that tryGetValue fills with the existing bucket, if there is one.
            ColorBucket[] out = {null};
            boolean contained = buckets.tryGetValue(v, out);
            ColorBucket cb = out[0];
            if (contained) {
                cb.accumulate(a & 0xff, r & 0xff, g & 0xff, b & 0xff);
            } else {
                buckets.addItem(v, new ColorBucket(a & 0xff, r & 0xff, g & 0xff, b & 0xff));
            }
        }

    }

    public ColorPalette buildPalette(int maxColors) {
        ItemList<ColorBucket> cells = new ItemList<ColorBucket>();
        Iterator<ColorBucket> iter = buckets.getValues().valueIterator();
        try {
            while (iter.hasNext())
                cells.addItem(iter.next());
        } finally {
            if (TypeUtils.isInstance(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        cells.sort();

        ItemList<Color> colors = new ItemList<Color>();
        // For 256 colours only 252 buckets are used, which leaves four slots for padding; any
        // other limit takes up to maxColors buckets.
        int cnt = (maxColors == 256) ? maxColors - 4 : maxColors;

        Iterator<ColorBucket> iter1 = cells.itemIterator();
        try {
            while (iter1.hasNext()) {
                ColorBucket cell = iter1.next();

                if (colors.size() >= cnt) {
                    break;
                }
                colors.addItem((Color) cell.averageColor().duplicate());
            }
        } finally {
            if (TypeUtils.isInstance(iter1, Disposable.class)) {
                ((Disposable) iter1).dispose();
            }
        }
        // Fills the gap up to maxColors with copies of the most populated average; ten buckets
        // with maxColors 16 give ten averages and six copies of the first.
        for (int i = colors.size(); i < maxColors; i++) {
            colors.addItem((Color) colors.get_Item(0).duplicate());
        }

        return new com.belvovio.viewer.internal.imaging.raster3.ColorPalette2(colors.toArray(new Color[0]), false);
    }
}
