package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Class containing methods for pixel prediction.
 */
final class Predictors {
    /**
     * List of all predictors, indexed by predictor mode.
     */
    public static final Predictor[] predictors = new Predictor[]
            {
                    new Predictor() {

                        // Always returns 0xFF000000: alpha 255, other channels 0.
                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 0, opaque black
                            return predictOpaqueBlack(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 1, identity
                            return predictIdentity(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 2, previous row at position
                            return predictAbove(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 3, previous row at position + 1
                            return predictAboveRight(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 4, previous row at position - 1
                            return predictLeft(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 5, average of (average of c and next top) and top
                            return predictAverageAboveAndRight(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 6
                            return predictAverageLeft(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 7
                            return predictAverageAbove(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 8
                            return predictAverageLeftAbove(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 9
                            return predictAverageAboveRight(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 10
                            return predictAverageOfFour(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 11
                            return predictSelect(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 12
                            return predictPerChannelAverage(c, previousRow, position);
                        }
                    },
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            // 13
                            return predictPerChannelAveragePair(c, previousRow, position);
                        }
                    },
                    // 14, same as 0
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            return predictOpaqueBlack(c, previousRow, position);
                        }
                    },
                    // 15, same as 0
                    new Predictor() {

                        @Override
                        public int predict(int c, int[] previousRow, int position) {
                            return predictOpaqueBlack(c, previousRow, position);
                        }
                    }
    }
    /**
     * Sixteen entries, so any 4-bit mode indexes directly; the position in the array is the mode
     * number and must not be reordered.
     */
    ;

    /**
     * Clamped gradient of one channel.
     * @param a First channel value.
     * @param b Second channel value.
     * @param c Channel value subtracted.
     * @returns a + b - c, clamped to a byte.
     */
    private static int gradientPredict(int a, int b, int c) {
        // Example: 200 + 100 - 50 = 250 is kept; 200 + 100 - 20 = 280 becomes 255; a negative
        // result becomes 0.
        return clampChannel(a + b - c);
    }

    /**
     * Clamped half gradient of one channel: a + (a - c) / 2.
     */
    private static int halfGradient(int a, int c) {
        // Integer division truncates toward zero: a = 10, c = 15 gives 10 + (-5 / 2) = 10 - 2 = 8.
        return clampChannel((a + ((a - c) / 2)));
    }

    /**
     * Averages each byte of two packed 32-bit values, rounding down.
     * @param a First packed value.
     * @param c Other packed value.
     * @returns Average.
     */
    private static int averageBytes(int a, int c) {
        // Computes floor((x + y) / 2) per byte without carries between bytes: the 0xFE mask drops
        // each byte's low bit before the shift, and the long mask keeps the shift from pulling
        // sign bits into the top byte. Example: bytes 3 and 6 give ((5 & 0xFE) >> 1) + 2 = 4.
        return (int)(((( a ^ c) & 0xFEFEFEFEL) >> 1) + (a & c));
    }

    /**
     * Averages the average of a and c with b, byte by byte.
     * @param a First packed value.
     * @param b Other packed value.
     * @param c Other packed value.
     * @returns Average.
     */
    private static int averageBytesThree(int a, int b, int c) {
        // Order matters: a and c are averaged first, then the result with b; each step rounds
        // down, so the result can fall below (a + 2b + c) / 4.
        return averageBytes(averageBytes(a, c), b);
    }

    /**
     * Averages the averages of (a, b) and (c, d), byte by byte.
     * @param a First packed value.
     * @param b Other packed value.
     * @param c Other packed value.
     * @param d Other packed value.
     * @returns Average.
     */
    private static int averageFour(int a, int b, int c, int d) {
        return averageBytes(averageBytes(a, b), averageBytes(c, d));
    }

    /**
     * Applies the clamped gradient a + b - c to each channel.
     * @param a First pixel.
     * @param b Second pixel.
     * @param c Pixel subtracted.
     * @returns Result.
     */
    private static int averageChannelsThree(int a, int b, int c) {
        // Widening to long with a mask makes the shifts unsigned, so the top channel needs no 0xFF
        // mask.
        long ah = (long) a & 0xFFFFFFFFL;
        long bh = (long) b & 0xFFFFFFFFL;
        long ch = (long) c & 0xFFFFFFFFL;

        // Each channel is computed and clamped on its own, so no result carries into the next
        // channel.
        return (gradientPredict((int) ((ah >> 24)), (int) (bh >> 24), (int) (ch >> 24)) << 24) | ((((gradientPredict((int) (ah >> 16) & 0xFF, (int) (bh >> 16) & 0xFF, (int) (ch >> 16) & 0xFF) << 16)) | (gradientPredict((int) (ah >> 8) & 0xFF, (int) (bh >> 8) & 0xFF, (int) (ch >> 8) & 0xFF) << 8) | (gradientPredict((int) (ah >> 0) & 0xFF, (int) (bh >> 0) & 0xFF, (int) ch & 0xFF))));
    }

    /**
     * Averages a and b, then applies the clamped half gradient against c to each channel.
     * @param a First pixel.
     * @param b Second pixel.
     * @param c Pixel compared against.
     * @returns Result.
     */
    private static int averageChannelsPair(int a, int b, int c) {
        // The average is masked to unsigned so the top channel shifts down without sign bits.
        long d = averageBytes(a, b) & 0xFFFFFFFFL;
        long eh = (long) c & 0xFFFFFFFFL;

        return (halfGradient((int) (d >> 24), (int) (eh >> 24)) << 24) | ((halfGradient((int) (d >> 16) & 0xFF, (int) (eh >> 16) & 0xFF) << 16) | (halfGradient((int) (d >> 8) & 0xFF, (int) (eh >> 8) & 0xFF) << 8) | (halfGradient((int) (d >> 0) & 0xFF, (int) (eh >> 0) & 0xFF)));
    }

    /**
     * Clamps channel values between and including 0 and 255.
     * @param v Input value to be clamped.
     * @returns Clamped value.
     */
    private static int clampChannel(int v) {
        // Treats v as unsigned: 0..255 pass through. For v in -2^24 .. -1 the top byte of ~d is 0,
        // and for 256 .. 2^24 - 1 it is 255; channel sums here stay within -255..510.
        long d = (long) v & 0xFFFFFFFFL;
        if (d < 256L)
        return v;
        // negative values give 0, values above 255 give 255
        return (int)((~d & 0xFFFFFFFFL) >> 24)
                ;
    }

    /** Predictor 0, 14 and 15. */
    private static int predictOpaqueBlack(int c, int[] previousRow, int position) { return 0xFF000000; }

    /** Predictor 1. */
    private static int predictIdentity(int c, int[] previousRow, int position) { return c; }

    /** Predictor 10. */
    private static int predictAverageOfFour(int c, int[] previousRow, int position) {
        // Reads previousRow[position - 1] and [position + 1], so position must be at least 1 and
        // at most length - 2.
        return averageFour(c, previousRow[position - 1], previousRow[position + 0], previousRow[position + 1]);
    }

    /** Predictor 11. */
    private static int predictSelect(int c, int[] previousRow, int position) {
        // Arguments: b is the value above, c the passed value, and w the value above-left.
        return choosePredictor(previousRow[position + 0], c, previousRow[position - 1]);
    }

    /** Predictor 12. */
    private static int predictPerChannelAverage(int c, int[] previousRow, int position) {
        // Per channel: c + above - aboveLeft, clamped.
        return averageChannelsThree(c, previousRow[position + 0], previousRow[position - 1]);
    }

    /** Predictor 13. */
    private static int predictPerChannelAveragePair(int c, int[] previousRow, int position) {
        // Per channel: avg = average(c, above), then avg + (avg - aboveLeft) / 2, clamped.
        return averageChannelsPair(c, previousRow[position + 0], previousRow[position - 1]);
    }

    /** Predictor 2. */
    private static int predictAbove(int c, int[] previousRow, int position) {
        return previousRow[position + 0];
    }

    /** Predictor 3. */
    private static int predictAboveRight(int c, int[] previousRow, int position) {
        return previousRow[position + 1];
    }

    /** Predictor 4. */
    private static int predictLeft(int c, int[] previousRow, int position) {
        return previousRow[position - 1];
    }

    /** Predictor 5. */
    private static int predictAverageAboveAndRight(int c, int[] previousRow, int position) {
        // Computes average(average(c, previousRow[position + 1]), previousRow[position]).
        return averageBytesThree(c, previousRow[position], previousRow[position + 1]);
    }

    /** Predictor 6. */
    private static int predictAverageLeft(int c, int[] previousRow, int position) {
        return averageBytes(c, previousRow[position - 1]);
    }

    /** Predictor 7. */
    private static int predictAverageAbove(int c, int[] previousRow, int position) {
        return averageBytes(c, previousRow[position + 0]);
    }

    /** Predictor 8. */
    private static int predictAverageLeftAbove(int c, int[] previousRow, int position) {
        return averageBytes(previousRow[position - 1], previousRow[position + 0]);
    }

    /** Predictor 9. */
    private static int predictAverageAboveRight(int c, int[] previousRow, int position) {
        return averageBytes(previousRow[position + 0], previousRow[position + 1]);
    }

    /**
     * Picks b or c, whichever is closer to w summed over all channels. (Predictor 11)
     * @param b First candidate.
     * @param c Second candidate.
     * @param w Reference sample.
     * @returns b if the summed distance difference is not positive, otherwise c.
     */
    private static int choosePredictor(int b, int c, int w) {
        long bh = (long) b & 0xFFFFFFFFL;
        long ch = (long) c & 0xFFFFFFFFL;
        long wh = (long) w & 0xFFFFFFFFL;

        // Each term is in -255..255, so the sum stays within -1020..1020.
        long aDiff = channelDistance((int) (bh >> 24), (int) (ch >> 24), (int) (wh >> 24));
        long rDiff = channelDistance((int) (bh >> 16) & 0xFF, (int) (ch >> 16) & 0xFF, (int) (wh >> 16) & 0xFF);
        long gDiff = channelDistance((int) (bh >> 8) & 0xFF, (int) (ch >> 8) & 0xFF, (int) (wh >> 8) & 0xFF);
        long bDiff = channelDistance((int) (bh >> 0) & 0xFF, (int) (ch >> 0) & 0xFF, (int) (wh >> 0) & 0xFF);
        long finalVal = (aDiff + rDiff + gDiff + bDiff);

        // Returns b when c's summed distance to w is at most b's; ties go to b.
        if (finalVal <= 0) {
            // The masked long narrows back to the original bits of b.
            return (int) bh;
        }
        return (int) ch;
    }

    /**
     * Positive when s is closer to w than t is, zero when equally close.
     */
    private static int channelDistance(int s, int t, int w) {
        return (MathOps.abs(t - w) - MathOps.abs(s - w));
    }
}
