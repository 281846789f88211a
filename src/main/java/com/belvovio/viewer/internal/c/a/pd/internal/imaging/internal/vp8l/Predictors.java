/*
 * Defines a table of sixteen pixel predictors, selected by mode number 0 to 15. Each one maps a
 * value v and a neighbourhood in an int array of packed ARGB pixels to a predicted ARGB value.
 * Predictors read pixels[index - 1], pixels[index] and pixels[index + 1] together with v. They
 * combine these by copying, per-channel averaging, a closest-of-two choice, or clamped gradient
 * arithmetic. Each channel is treated as an unsigned byte, and results are repacked as alpha, red,
 * green and blue from high to low.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public final class Predictors {
    /**
     * Entry k is the predictor for mode k. Callers must keep index at least 1 for modes 4, 6, 8,
     * 10, 11, 12 and 13, and below pixels.length - 1 for modes 3, 5, 9 and 10.
     */
    static final Predictor[] predictors;

    static {
        Predictor blackPredictor = new Predictor() {
            @Override
            public int predict(int currentValue, int[] pixels, int index) {
                return black(currentValue, pixels, index);
            }
        };
        // Modes 14 and 15 reuse the black predictor
        predictors = new Predictor[] {
                blackPredictor,
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return passValue(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return top(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return topRight(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return left(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageValueTopTopRight(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageValueLeft(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageValueTop(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageLeftTop(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageTopTopRight(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return averageValueLeftTopTopRight(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return selectClosest(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return gradient(currentValue, pixels, index);
                    }
                },
                new Predictor() {
                    @Override
                    public int predict(int currentValue, int[] pixels, int index) {
                        return clampAverage(currentValue, pixels, index);
                    }
                },
                blackPredictor,
                blackPredictor
        };
    }

    private static int clampGradient(int a, int b, int c) {
        // Gradient estimate a + b - c, clipped: 200 + 120 - 10 = 310 gives 255, and 10 + 20 - 50 =
        // -20 gives 0.
        return clipChannel(a + b - c);
    }

    private static int clampAverageDelta(int a, int b) {
        // Pushes a further half the gap away from b, with Java division truncating toward zero: a
        // = 5, b = 100 gives 5 + (-47) = -42, clipped to 0, while a = 100, b = 10 gives 145.
        return clipChannel(a + (a - b) / 2);
    }

    // Clamps a channel value to the 0..255 range
    private static int clipChannel(int channel) {
        long v = ((long) channel) & 0xffffffffL;
        if (v < 256) {
            return channel;
        }

        // Viewed as unsigned, a negative input has its top byte set, so ~v shifts down to 0, while
        // a small positive value of 256 or more has a zero top byte, so ~v shifts down to 255.
        // This covers the channel sums produced in this class, which stay between -255 and 510: -5
        // gives 0 and 300 gives 255.
        return (int) ((~v & 0xffffffffL) >>> 24);
    }

    // Per-channel average of two packed ARGB values without overflow
    private static int average2(int a, int b) {
        // Relies on a + b = 2(a & b) + (a ^ b), taking the shared bits plus half the differing
        // bits. Masking with 0xfe clears each byte's low bit, so the shift never moves a bit into
        // the byte below. Bytes 0x03 and 0x06 give 0x02 + 0x02 = 0x04, the floor of 4.5.
        return (int) (((((a ^ b) & 0xfefefefeL) >> 1) & 0x00000000ffffffffL)
                + (a & b));
    }

    private static int average3(int a, int b, int c) {
        // This is not an equal three-way mean: b carries half the weight and a and c a quarter
        // each, so a = 0, b = 100, c = 40 gives average2(20, 100) = 60.
        return average2(average2(a, c), b);
    }

    private static int average4(int a, int b, int c, int d) {
        // Each pair is averaged first, so rounding down can happen twice per channel.
        return average2(average2(a, b), average2(c, d));
    }

    private static int selectClosestArgb(int left, int top, int topLeft) {
        // Masking to 32 unsigned bits keeps the alpha shift in 0..255 instead of sign-extending
        // when the top bit is set.
        long a = ((long) left) & 0xffffffffL;
        long b = ((long) top) & 0xffffffffL;
        long c = ((long) topLeft) & 0xffffffffL;

        // pa sums |b - c| - |a - c| over all four channels. Since |b - c| is the distance of a
        // from the gradient estimate a + b - c, and |a - c| is the distance of b from it, a pa of
        // zero or less means a is no farther from the estimate.
        int pa = predictDelta((int) (a >> 24), (int) (b >> 24), (int) (c >> 24))
                + predictDelta((int) (a >> 16) & 0xFF, (int) (b >> 16) & 0xFF, (int) (c >> 16) & 0xFF)
                + predictDelta((int) (a >> 8) & 0xFF, (int) (b >> 8) & 0xFF, (int) (c >> 8) & 0xFF)
                + predictDelta((int) left & 0xff, (int) b & 0xFF, (int) c & 0xFF);
        // Ties return the first argument; with every channel of c at 10, a at 20 and b at 12, pa =
        // 4*2 - 4*10 = -32, so a is returned.
        return pa <= 0 ? left : top;
    }

    private static int gradientArgb(int currentColor, int top, int left) {
        long current = ((long) currentColor) & 0xffffffffL;
        long t = ((long) top) & 0xffffffffL;
        long l = ((long) left) & 0xffffffffL;
        // Each channel is clip(current + top - left), computed independently with no carry between
        // channels.
        int alpha = clampGradient((int) (current >> 24), (int) (t >> 24), (int) (l >> 24));
        int red = clampGradient((int) (current >> 16) & 0xFF, (int) (t >> 16) & 0xFF, (int) (l >> 16) & 0xFF);
        int green = clampGradient((int) ((current >> 8) & 0xFFL), (int) ((t >> 8) & 0xFFL),
                (int) ((l >> 8) & 0xFFL));
        int blue = clampGradient((int) (current & 0xFFL), (int) (t & 0xFFL), (int) (l) & 0xFF);

        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    private static int predictDelta(int a, int b, int c) {
        return MathUtils.abs(b - c) - MathUtils.abs(a - c);
    }

    private static int clampAverageArgb(int currentColor, int top, int left) {
        // Only the current and top values are averaged first; left then serves as the b term of
        // clampAverageDelta for every channel.
        long v0 = ((long) average2(currentColor, top)) & 0xffffffffL;
        long v2 = ((long) left) & 0xffffffffL;

        int alpha = clampAverageDelta((int) (v0 >> 24), (int) (v2 >> 24));
        int red = clampAverageDelta((int) ((v0 >> 16) & 0xFFL), (int) ((v2 >> 16) & 0xFFL));
        int green = clampAverageDelta((int) ((v0 >> 8) & 0xFFL), (int) ((v2 >> 8) & 0xFFL));
        int blue = clampAverageDelta((int) (v0 & 0xFFL), (int) (v2 & 0xFFL));

        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    private static int black(int v, int[] pixels, int index) {
        // Ignores every input; the result 0xFF000000 is opaque black in ARGB packing.
        return ((int) (0xff)) << 24;
    }

    private static int passValue(int v, int[] pixels, int index) {
        return v;
    }

    private static int averageValueLeftTopTopRight(int v, int[] pixels, int index) {
        // Averages the pair (v, pixels[index - 1]) with the pair (pixels[index], pixels[index +
        // 1]).
        return average4(v, pixels[index - 1], pixels[index], pixels[index + 1]);
    }

    private static int selectClosest(int v, int[] pixels, int index) {
        // Passes pixels[index] as the first candidate, v as the second and pixels[index - 1] as
        // the reference, so the result is always either pixels[index] or v.
        return selectClosestArgb(pixels[index], v, pixels[index - 1]);
    }

    private static int gradient(int v, int[] pixels, int index) {
        // Computes clip(v + pixels[index] - pixels[index - 1]) separately for each channel.
        return gradientArgb(v, pixels[index], pixels[index - 1]);
    }

    private static int clampAverage(int v, int[] pixels, int index) {
        // For each channel, averages v with pixels[index], then moves that average away from
        // pixels[index - 1] by half the gap, clipped to 0..255.
        return clampAverageArgb(v, pixels[index], pixels[index - 1]);
    }

    private static int top(int v, int[] pixels, int index) {
        return pixels[index];
    }

    private static int topRight(int v, int[] pixels, int index) {
        return pixels[index + 1];
    }

    private static int left(int v, int[] pixels, int index) {
        return pixels[index - 1];
    }

    private static int averageValueTopTopRight(int v, int[] pixels, int index) {
        // Because average3 weights its middle argument by half, this equals average2(average2(v,
        // pixels[index + 1]), pixels[index]).
        return average3(v, pixels[index], pixels[index + 1]);
    }

    private static int averageValueLeft(int v, int[] pixels, int index) {
        return average2(v, pixels[index - 1]);
    }

    private static int averageValueTop(int v, int[] pixels, int index) {
        return average2(v, pixels[index]);
    }

    private static int averageLeftTop(int v, int[] pixels, int index) {
        return average2(pixels[index - 1], pixels[index]);
    }

    private static int averageTopTopRight(int v, int[] pixels, int index) {
        return average2(pixels[index], pixels[index + 1]);
    }

    private Predictors() {
    }
}
