/*
 * Builds a colour palette for a chart. buildPalette reads six base colours from the chart and, by
 * the style index modulo 8, keeps one of them, all six, or six tints of another chart colour.
 * buildShades then stretches that base set to the requested size by darkening it and then
 * lightening it in steps. Both changes work in linear light, with channels passed through toLinear
 * before scaling and toGamma after. A base set that does not fit the chosen case yields null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class ShadeGenerator {

    /**
     * Returns the largest data point count over all series, comparing counts as unsigned 32-bit
     * values; an empty series list gives 0.
     */
    private static int getMaxSeriesIndex(Chart chart) {
        int max = 0;
        final Iterator<ChartSeries4> series$enumerator = chart.getSeriesSource().getItems().iterator();
        try {
            while (series$enumerator.hasNext()) {
                final ChartSeries4 series = series$enumerator.next();
                if ((series.getDataPointSet().getCount() & 0xFFFFFFFFL) > max) {
                    max = (int) series.getDataPointSet().getCount();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(series$enumerator, Disposable.class)) {
                ((Disposable) series$enumerator).dispose();
            }
        }
        return max;
    }

    public static ArgbColor[] buildPalette(Chart chart, int i) {
        // Sizes the palette one larger than that count, so a longest series of 5 points gives 6
        // colours.
        return buildPalette(chart, i, getMaxSeriesIndex(chart) + 1);
    }

    public static ArgbColor[] buildPalette(Chart chart, int i, int size) {
        if (size <= 0) {
            return null;
        }

        final ArgbColor[] value1 =
                (ArgbColor[]) SystemArray.unwrap(
                        SystemArray.createArray(
                                TypeUtil.typeOf(ArgbColor.class), 6));

        chart.resolveFontForIndex((byte) 4).copyTo(value1[0]);
        chart.resolveFontForIndex((byte) 5).copyTo(value1[1]);

        chart.resolveFontForIndex((byte) 6).copyTo(value1[2]);
        chart.resolveFontForIndex((byte) 7).copyTo(value1[3]);
        chart.resolveFontForIndex((byte) 8).copyTo(value1[4]);
        chart.resolveFontForIndex((byte) 9).copyTo(value1[5]);

        // A negative index leaves a negative remainder, which reaches default. buildShades then
        // returns null for it.
        final int cases1 = i % 8;
        final ArgbColor[] shades;
        switch (cases1) {
            case 0:
                shades = buildShades(new ArgbColor[]{value1[5]}, cases1, size);
                break;
            case 1:
                // Case 1 replaces the six base colours with tints of the chart colour at index 0.
                // Index 41 uses its own factors and returns before applyAlpha runs.
                final ArgbColor mainColor = chart.resolveFontForIndex((byte) 0).duplicate();

                final double[] number4 = new double[]{0.05d, 0.55d, 0.78d, 0.15d, 0.7d, 0.3d};

                if (i == 41) {
                    for (int k = 0; k < 6; ++k) {
                        lighten(mainColor.duplicate(), number4[k]).copyTo(value1[k]);
                    }
                    return buildShades(value1, cases1, size);
                } else {
                    // Other indices in this case lighten slots 0 to 5 by 0.88, 0.55, 0.78, 0.92,
                    // 0.7 and 0.3.
                    number4[1] = 0.55d;
                    number4[2] = 0.78d;
                    number4[3] = 0.92d;
                    number4[4] = 0.7d;
                    number4[5] = 0.3d;

                    number4[0] = 0.88d;
                    for (int k = 0; k < 6; ++k) {
                        lighten(mainColor.duplicate(), number4[k]).copyTo(value1[k]);
                    }

                    shades = buildShades(value1, cases1, size);
                }
                break;
            case 2:
                shades = buildShades(value1, cases1, size);
                break;
            case 3:
                shades = buildShades(new ArgbColor[]{value1[0]}, cases1, size);
                break;
            case 4:
                shades = buildShades(new ArgbColor[]{value1[1]}, cases1, size);
                break;
            case 5:
                shades = buildShades(new ArgbColor[]{value1[2]}, cases1, size);
                break;
            case 6:
                shades = buildShades(new ArgbColor[]{value1[3]}, cases1, size);
                break;
            case 7:
                shades = buildShades(new ArgbColor[]{value1[4]}, cases1, size);
                break;
            default:
                shades = buildShades(value1, cases1, size);
                break;
        }

        applyAlpha(shades);
        return shades;
    }

    private static ArgbColor[] buildShades(ArgbColor[] mainColors, int cases, int size) {

        final ArgbColor[] result =
                (ArgbColor[]) SystemArray.unwrap(
                        SystemArray.createArray(
                                TypeUtil.typeOf(ArgbColor.class), size));

        // Cases 1 and 2 need exactly six base colours, and every other case needs exactly one. Any
        // other pairing returns null.
        if (!((cases == 1 || cases == 2) && mainColors.length == 6 ||
                (cases == 0 || cases > 2) && mainColors.length == 1)) {
            return null;
        }

        if (mainColors.length == 6) {
            // When there are fewer slots than base colours, the base colours are copied unchanged;
            // size 4 takes the first four.
            if (size < mainColors.length) {
                for (int i = 0; i < size; ++i) {
                    mainColors[i].copyTo(result[i]);
                }
                return result;
            }
        } else if (cases > 2 && size == 1) {
            mainColors[0].copyTo(result[0]);
            return result;
        }

        int i = 1;
        // With six base colours, one step fills six entries, so the step count is size / 6 + 1. A
        // single colour needs one step per entry.
        final int seriesCount = mainColors.length == 6 ? size / 6 + 1 : size;

        final int mid = TypeUtil.toInt(seriesCount / 2.0d + 0.5d, 14);
        // With one base colour and size 3, there are three steps and mid is 2. Steps 1 and 2
        // darken by 0.65 and 1.0, from 30 + 140·1/4 and 30 + 140·2/4. Step 3 lightens by 0.65,
        // from 170 − 140·3/4. With six colours and size 12, the two darkening steps already fill
        // all twelve slots.
        int index = 0;
        // First half darkens the base colors, second half lightens them.
        for (; i < mid + 1; ++i) {
            if (index >= size) {
                break;
            }

            double percent = 30.0d + 140.0d * i / (seriesCount + 1.0d);
            final double value = MathUtils.floor(percent);
            final double alteration = value / 100.0d;

            if (mainColors.length == 6) {
                for (int k = 0; k < 6; ++k) {
                    if (index >= size) {
                        break;
                    }

                    final ArgbColor duplicate = mainColors[k].duplicate();
                    final ArgbColor darken = darken(duplicate, alteration).duplicate();
                    darken.copyTo(result[index]);
                    ++index;
                }
            } else {
                final ArgbColor duplicate = mainColors[0].duplicate();
                final ArgbColor darken = darken(duplicate, alteration).duplicate();
                darken.copyTo(result[index]);
                ++index;
            }
        }

        for (; i < seriesCount + 1; ++i) {
            if (index >= size) {
                break;
            }

            // Mirrors the darkening percent, falling as the step rises, and rounds up where the
            // first loop rounds down.
            final double percent = 170.0d - 140.0d * i / (seriesCount + 1.0d);
            final double value2 = MathUtils.ceiling(percent);
            final double alteration = value2 / 100.0d;

            if (mainColors.length == 6) {
                for (int k = 0; k < 6; ++k) {
                    if (index >= size) {
                        break;
                    }

                    final ArgbColor duplicate = mainColors[k].duplicate();
                    final ArgbColor lighten = lighten(duplicate, alteration).duplicate();
                    lighten.copyTo(result[index]);
                    ++index;
                }
            } else {
                final ArgbColor duplicate = mainColors[0].duplicate();
                final ArgbColor lighten = lighten(duplicate, alteration).duplicate();
                lighten.copyTo(result[index]);
                ++index;
            }
        }

        return result;
    }

    /**
     * With a positive factor, each linear channel becomes channel·mod + (1 − mod). A factor of
     * 0.65 lifts linear 0 to 0.35 and keeps 1 at 1. A zero or negative factor instead multiplies
     * the channel by 2 − mod.
     */
    static ArgbColor lighten(ArgbColor color, double percentage)
    {
        final int[] values = new int[]{color.getRed() & 0xFF,
                color.getGreen() & 0xFF, color.getBlue() & 0xFF};

        double mod = percentage;
        for (int j = 0; j < 3; ++j) {
            double channel = toLinear(values[j]);
            double luminance = channel * (1.0d + (1.0d - mod));

            if (mod > 0) {
                luminance = channel * (1.0d - (1.0d - mod)) + (1.0d - mod);
            }

            values[j] = toGamma(luminance);
        }

        return ArgbColor.fromRgb(values[0], values[1], values[2]);
    }

    /**
     * Scales each linear channel by the factor and clamps the result to 0..1. A factor of 1.0
     * keeps the colour, while 0.65 dims every channel.
     */
    static ArgbColor darken(ArgbColor color, double percentage) {
        final int[] icc = new int[]{
                color.getRed() & 0xFF,
                color.getGreen() & 0xFF,
                color.getBlue() & 0xFF,
        };

        for (int j = 0; j < 3; ++j) {
            double channel = toLinear(icc[j]);
            double d = channel * percentage;
            if (d < 0d) {
                d = 0d;
            } else if (d > 1d) {
                d = 1d;
            }
            icc[j] = toGamma(d);
        }

        return ArgbColor.fromRgb(icc[0], icc[1], icc[2]);
    }

    // sRGB channel value to linear intensity.
    private static double toLinear(int c) {
        double channel = c / 255.0d;
        // Values up to 0.04045 use the straight segment of the sRGB curve, and higher ones the
        // 2.4-power segment. Input outside 0..1 clamps.
        if (channel < 0d) {
            channel = 0d;
        } else if (channel <= 0.04045d) {
            channel = channel / 12.92d;
        } else if (channel <= 1d) {
            channel = MathUtils.pow((channel + 0.055d) / 1.055d, 2.4d);
        } else {
            channel = 1d;
        }
        return channel;
    }

    // Linear intensity back to an sRGB channel value.
    private static int toGamma(double luminance) {
        double linear = luminance;
        // The 0.0031308 threshold and the 1/2.4 exponent undo the two segments used in toLinear.
        // Input outside 0..1 clamps to 0 or 1.
        if (luminance < 0d) {
            linear = 0d;
        } else if (luminance <= 0.0031308d) {
            linear *= 12.92;
        } else if (luminance < 1d) {
            final double pow = MathUtils.pow(luminance, 0.4166666666666667d);
            linear = 1.055d * pow - 0.055d;
        } else {
            linear = 1d;
        }

        double value1 = linear * 255d;
        final double rounded =
                MathUtils.roundToDigitsWithMode(value1, 0, (short) 1);

        return TypeUtil.toInt(rounded, 14);
    }

    private static void applyAlpha(ArgbColor[] colors)
    {
        // buildShades can return null, and a null palette passes through unchanged.
        if (colors == null) {
            return;
        }

        for (int k = 0; k < colors.length; ++k){
            // Rewrites each entry in place with alpha 255, keeping its RGB.
            ArgbColor.withAlpha(255, colors[k].duplicate().duplicate()).copyTo(colors[k]);
        }
    }
}
