/*
 * Buckets pixels by their color with the two low bits of each channel dropped, and counts the
 * pixels in each bucket. The palette is the average color of the most populated buckets, padded
 * with copies of the first entry up to the requested size. addColors also fills the base class
 * cache of distinct colors, which remap later rewrites. colorBoxes persists on the instance, so
 * repeated addColors calls add to the same buckets.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Palette;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * The median cut quantizer class.
 */
class MedianCutQuantizer extends Quantizer {
    private Dictionary2<Integer, ColorBox> colorBoxes;

    public MedianCutQuantizer() {
    }

    @Override
    public PixelSource createPalette(int[] pixels, int paletteColorCount) {
        addColors(pixels);
        return buildPalette(paletteColorCount);
    }

    @Override
    public void addColors(int[] pixels) {
        // Records every distinct ARGB value in the base cache, so that remap can map each one to a
        // palette color.
        super.addColors(pixels);
        if (colorBoxes == null) {
            colorBoxes = new Dictionary2<Integer, ColorBox>();
        }

        for (int argb : pixels) {
            // Each byte cast sign-extends values above 127; the later & 0xff brings every channel
            // back to 0 to 255.
            byte alpha = (byte) (argb >> 24);
            byte red = (byte) (argb >> 16 & 0xff);
            byte green = (byte) (argb >> 8 & 0xff);
            byte blue = (byte) (argb & 0xff);
            int key = ColorBox.rgbKey(red & 0xff, green & 0xff, blue & 0xff);
            ColorBox[] colorBoxValue = new ColorBox[]{null};
            // tryGetValue returns the found box through the one-element array, which stands in for
            // an out parameter.
            boolean boxFound = colorBoxes.tryGetValue(key, colorBoxValue);
            ColorBox colorBox = colorBoxValue[0];
            if (boxFound) {
                colorBox.add(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff);
            } else {
                colorBoxes.addItem(key, new ColorBox(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff));
            }
        }
    }

    public PixelSource buildPalette(int paletteColorCount) {
        VersionedList<ColorBox> boxes = new VersionedList<ColorBox>();
        Iterator iterator = colorBoxes.getValues().getIterator();
        try {
            while (iterator.hasNext()) {
                boxes.addItem((ColorBox) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        // The natural order comes from ColorBox.compareTo, so boxes with the most pixels come
        // first.
        boxes.sortNatural();

        //when 256 colors are requested, four palette entries are left out
        VersionedList<ArgbColor> palette = new VersionedList<ArgbColor>();
        // For example, with 300 buckets and 256 requested colors, the 252 largest buckets give
        // averages, and the loop below adds 4 copies of the first entry.
        int allColors = (paletteColorCount == 256) ? paletteColorCount - 4 : paletteColorCount;

        Iterator boxIterator = boxes.getIterator();
        try {
            while (boxIterator.hasNext()) {
                ColorBox box = (ColorBox) boxIterator.next();
                // This is checked before adding, so at most allColors averages are taken even when
                // more boxes remain.
                if (palette.size() >= allColors) break;
                palette.addItem(box.averageColor().duplicate());
            }
        } finally {
            if (TypeHelper.isInstance(boxIterator, CloseableIterator.class)) {
                ((CloseableIterator) boxIterator).dispose();
            }
        }
        //If there are fewer color boxes than requested entries,
        //fill palette list to needed entries with first item
        while (palette.size() < paletteColorCount) {
            // For example, with 5 buckets and 8 requested colors, entries 5 to 7 copy entry 0, the
            // average of the largest bucket.
            palette.addItem(palette.getAt(0).duplicate());
        }

        // The palette length now equals paletteColorCount, so a power-of-two request from 2 to 256
        // passes isValidPalette.
        return (PixelSource) new Palette((ArgbColor[]) palette.toArray(new ArgbColor[0]), false);
    }
}
