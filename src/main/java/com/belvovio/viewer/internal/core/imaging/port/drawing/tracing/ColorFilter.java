/*
 * Sorts colors into hue bins, with separate bins for dark, bright and low-saturation colors, and
 * builds a per-image color predicate. The level and threshold values come from the inherited
 * ColorThresholds getters. buildFilter histograms every pixel of a BGR buffer, takes the most
 * common saturation, brightness and hue, and returns a predicate whose branch depends on those
 * dominant values. matches runs the predicate held in the filter field on a copy of the color.
 */
package com.belvovio.viewer.internal.core.imaging.port.drawing.tracing;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.colorfilter.ColorThresholds;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.port.drawing.extrema.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class ColorFilter extends ColorThresholds {
    /**
     * Predicate used by matches; it starts null, so a caller must assign one, such as the result
     * of buildFilter, before matches is called.
     */
    public Functions.FunctionTask<Color2, Boolean> filter = null;

    /**
     * Bins 0 to 2 are the dark, bright and low-saturation cases and hue bins start at 3; the last
     * slot covers a hue of exactly 360, which classify would map to level plus 3.
     */
    public int getBinCount() {
        return this.getLevel() + 4;
    }

    public final boolean matches(Color2 p) {
        return this.filter.process(p.copy()) != false;
    }

    public int classify(Color2 c) {
        if (c == null) {
            throw new ArgumentNullException2("color");
        }
        float h = c.getHue();
        float s = c.getSaturation();
        float v = c.getBrightness();
        // The checks run in order, so a dark color is bin 0 even when unsaturated, and saturation
        // is only tested for colors inside the brightness range.
        if (v < this.getBrightnessMin()) {
            return 0;
        }
        if (v > this.getBrightnessMax()) {
            return 1;
        }
        if (s < this.getSaturationThreshold()) {
            return 2;
        }
        // With level 6 and hue 200, floor(6 * 200 / 360) = 3, giving bin 6.
        return TypeHelper.toInt(MathOps.floor((float)this.getLevel() * h / 360.0f)) + 3;
    }

    public Functions.FunctionTask<Color2, Boolean> buildFilter(byte[] bmp, int w, int h, int align) {
        int columns = w;
        int rows = h;
        int stride = align;
        int bm = 0;
        Dictionary2 satcount = new Dictionary2();
        Dictionary2 brcount = new Dictionary2();
        Dictionary2 hscount = new Dictionary2();
        // pixels are 3-byte BGR triples; each row starts "stride" bytes after the previous one
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                Color2 c = Color2.fromRgb(bmp[col * 3 + 2 + bm] & 0xFF, bmp[col * 3 + 1 + bm] & 0xFF, bmp[col * 3 + 0 + bm] & 0xFF).copy();
                // Rounding to two decimals groups nearby saturation and brightness values under
                // one histogram key, while hue is counted per whole degree.
                float sa = (float)MathOps.round((double)c.getSaturation(), 2);
                int hh = TypeHelper.toInt(c.getHue());
                float br = (float)MathOps.round((double)c.getBrightness(), 2);
                if (satcount.containsKey(Float.valueOf(sa))) {
                    satcount.set_Item(Float.valueOf(sa), ((Integer)satcount.get_Item(Float.valueOf(sa))).intValue() + 1);
                } else {
                    satcount.addItem(Float.valueOf(sa), Integer.valueOf(1));
                }
                if (brcount.containsKey(Float.valueOf(br))) {
                    brcount.set_Item(Float.valueOf(br), (Integer)brcount.get_Item(Float.valueOf(br)) + 1);
                } else {
                    brcount.addItem(Float.valueOf(br), 1);
                }
                if (hscount.containsKey(hh)) {
                    hscount.set_Item(hh, (Integer)hscount.get_Item(hh) + 1);
                    continue;
                }
                hscount.addItem(hh, 1);
            }
            bm += stride;
        }
        // most frequent saturation, brightness and hue of the image
        float dsat = ((Float)DiagonalPaintContext.findMostFrequentKey(satcount)).floatValue();
        float dbr = ((Float)DiagonalPaintContext.findMostFrequentKey(brcount)).floatValue();
        int dhue = ((Integer)DiagonalPaintContext.findMostFrequentKey(hscount)).intValue();
        return new Functions.FunctionTask(){
            public Boolean evaluate(Color2 color) {
                // Thresholds are read each time the predicate runs, so later changes to them take
                // effect, while the dominant values stay fixed from the scanned image. Outside the
                // special cases the result is true when the hue is more than 5 degrees from the
                // dominant hue: with dhue 120, hue 126 passes and hue 124 does not.
                return dbr < ColorFilter.this.getBrightnessMin() ? Boolean.valueOf(ColorFilter.this.isLight(color)) : (dbr > ColorFilter.this.getBrightnessMax() ? Boolean.valueOf(ColorFilter.this.isDim(color)) : (dsat < ColorFilter.this.getSaturationThreshold() ? Boolean.valueOf(ColorFilter.this.isSaturated(color)) : Boolean.valueOf((int)color.getHue() > dhue + 5 || (int)color.getHue() < dhue - 5)));
            }
            @Override
            public Object process(Object p) {
                return this.evaluate((Color2)p);
            }
        };
    }
}
