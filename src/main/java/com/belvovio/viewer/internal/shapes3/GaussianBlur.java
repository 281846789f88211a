/*
 * Approximates a Gaussian blur with up to five box blurs in a row, each a horizontal then vertical
 * running average in which pixels past an edge repeat the edge value. blurChannel and blurBitmap
 * copy a locked bitmap's bytes, unpack one or all channels into int arrays along the stride, blur,
 * clamp to 0..255 and copy back before unlocking; blurPixels works on caller arrays.
 * computeBoxSizes turns radius and iteration count into odd box widths. Passes alternate which of
 * two arrays they read and write, so callers must take the output from the one the last pass
 * filled.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class GaussianBlur {

    /**
     * Blurs the single byte at offset channel within each pixel, leaving the other bytes as they
     * were. A zero radius or an empty bitmap passes every check and then changes nothing.
     */
    public static void blurChannel(RasterBitmap bitmap, double blurRadius, int iterations, int channel) {
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot null.");
        } else if (blurRadius < (double) 0.0F) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (iterations <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException2("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        } else if (channel == 3 && !PixelFormats.hasAlpha(bitmap.getPixelFormat())) {
            throw new ArgumentException2("bitmap doesn't contain alpha channel.");
        } else if (blurRadius > (double) 0.0F && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Bytes per pixel: 32 bits give 4 and 24 bits give 3, the step between one pixel's
            // channel byte and the next.
            int bytesPerPixel = PixelFormats.getBitsPerPixel(bitmap.getPixelFormat()) >> 3;
            int pixelCount = width * height;
            int[] source = new int[pixelCount];
            BitmapData2 data = bitmap.lockPixels(new IntRect(0, 0, width, height), 3, bitmap.getPixelFormat());
            // Rows are measured by the stride's magnitude, so a negative stride still gives a
            // positive length; since a stride can include padding, byteCount can exceed width
            // times bytesPerPixel times height.
            int byteCount = MathUtils.absInt(data.getStride()) * height;
            byte[] bytes = new byte[byteCount];
            // The blur works on this copy; the locked buffer is only written at the end, in one
            // arraycopy.
            System.arraycopy((byte[]) data.getPixels().getBuffer().getArray(), 0, bytes, 0, byteCount);
            int readOffset = channel;

            for (int i = 0; i < pixelCount; ++i) {
                // At each row start the offset jumps to row times stride plus channel, skipping
                // padding. Example: width 3 at 24 bpp with stride 12, pixel 3 is read at byte 12
                // plus channel, not 9 plus channel.
                if (i % width == 0) {
                    readOffset = (i / width) * MathUtils.absInt(data.getStride()) + channel;
                }
                // Masking with 255 turns the signed byte into 0..255, so a byte of -1 is read as
                // 255.
                source[i] = bytes[readOffset] & 255;
                readOffset += bytesPerPixel;
            }

            int[] blurred = new int[source.length];
            // source serves as scratch space during the passes; only blurred is read afterwards.
            applyBoxPasses(source, blurred, width, height, blurRadius, iterations, computeBoxSizes(blurRadius, iterations));
            int writeOffset = channel;

            for (int i = 0; i < pixelCount; ++i) {
                if (i % width == 0) {
                    writeOffset = (i / width) * MathUtils.absInt(data.getStride()) + channel;
                }
                // Clamps before narrowing so an out-of-range value cannot wrap; without it 256
                // would be stored as 0.
                bytes[writeOffset] = (byte) (blurred[i] > 255 ? 255 : (blurred[i] < 0 ? 0 : blurred[i]));
                writeOffset += bytesPerPixel;
            }

            System.arraycopy(bytes, 0, (byte[]) data.getPixels().getBuffer().getArray(), 0, byteCount);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Blurs every channel of each pixel with the same box sizes, using the four-channel passes so
     * one row or column walk updates all channels.
     */
    public static void blurBitmap(RasterBitmap bitmap, double blurRadius, int iterations) {
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot null.");
        } else if (blurRadius < (double) 0.0F) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (iterations <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException2("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        } else if (blurRadius > (double) 0.0F && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            // For 24-bit pixels the alpha array stays all zero; it is still blurred with the
            // others but never written back.
            boolean hasAlphaByte = PixelFormats.getBitsPerPixel(bitmap.getPixelFormat()) >= 32;
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
            int[] alpha = new int[pixelCount];
            int[] red = new int[pixelCount];
            int[] green = new int[pixelCount];
            int[] blue = new int[pixelCount];
            BitmapData2 data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            int byteCount = MathUtils.absInt(data.getStride()) * bitmap.getHeight();
            byte[] bytes = new byte[byteCount];
            System.arraycopy((byte[]) data.getPixels().getBuffer().getArray(), 0, bytes, 0, byteCount);

            // Pixels are stored as B, G, R and, for 32 bpp, A.
            for (int offset = 0, i = 0; i < pixelCount; ++i) {
                if (i % bitmap.getWidth() == 0) {
                    offset = (i / bitmap.getWidth()) * MathUtils.absInt(data.getStride());
                }
                blue[i] = bytes[offset++] & 255;
                green[i] = bytes[offset++] & 255;
                red[i] = bytes[offset++] & 255;
                if (hasAlphaByte) {
                    alpha[i] = bytes[offset++] & 255;
                }
            }

            // Fresh arrays for the first pass to write; the passes also overwrite the four input
            // arrays.
            int[] alphaTarget = new int[red.length];
            int[] redTarget = new int[red.length];
            int[] greenTarget = new int[green.length];
            int[] blueTarget = new int[blue.length];
            int[] boxSizes = computeBoxSizes(blurRadius, iterations);
            // Index order 0 to 3 is alpha, red, green, blue here and must match the reads from
            // results below.
            int[][] channels = new int[][]{alpha, red, green, blue};
            int[][] targets = new int[][]{alphaTarget, redTarget, greenTarget, blueTarget};
            blurChannels(channels, targets, bitmap.getWidth(), bitmap.getHeight(), blurRadius, iterations, boxSizes);
            // Results are read from the set the last pass wrote, not from alphaTarget and the
            // others: channels after 2 or 4 passes, else targets. boxBlurChannels replaces the
            // entries of that set with fresh clones, so the original arrays no longer receive the
            // output.
            int[][] results = (iterations == 2 || iterations == 4) ? channels : targets;
            int[] alphaResult = results[0];
            int[] redResult = results[1];
            int[] greenResult = results[2];
            int[] blueResult = results[3];
            int offset = 0;

            // Writes back in the same B, G, R, then A order and at the same row starts as the read
            // loop, so stride padding is left untouched.
            for (int i = 0; i < pixelCount; ++i) {
                if (i % bitmap.getWidth() == 0) {
                    offset = (i / bitmap.getWidth()) * MathUtils.absInt(data.getStride());
                }
                bytes[offset++] = (byte) (blueResult[i] > 255 ? 255 : (blueResult[i] < 0 ? 0 : blueResult[i]));
                bytes[offset++] = (byte) (greenResult[i] > 255 ? 255 : (greenResult[i] < 0 ? 0 : greenResult[i]));
                bytes[offset++] = (byte) (redResult[i] > 255 ? 255 : (redResult[i] < 0 ? 0 : redResult[i]));
                if (hasAlphaByte) {
                    bytes[offset++] = (byte) (alphaResult[i] > 255 ? 255 : (alphaResult[i] < 0 ? 0 : alphaResult[i]));
                }
            }

            System.arraycopy(bytes, 0, (byte[]) data.getPixels().getBuffer().getArray(), 0, byteCount);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Blurs a width by height grid held in source and leaves the result in target; source is
     * overwritten as scratch. With blurRadius zero neither array is touched, so target keeps
     * whatever it held.
     */
    public static void blurPixels(int[] source, int[] target, int width, int height, double blurRadius, int iterations) {
        int[] boxSizes = computeBoxSizes(blurRadius, iterations);
        applyBoxPasses(source, target, width, height, blurRadius, iterations, boxSizes);
    }

    /**
     * boxSizes has one entry per iteration, but at most five passes run, so iterations above five
     * behave like five.
     */
    private static void applyBoxPasses(int[] source, int[] target, int width, int height, double blurRadius, int
            iterations, int[] boxSizes) {
        if (blurRadius < (double) 0.0F) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (iterations <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else {
            if (blurRadius > (double) 0.0F) {
                int passes = 0;
                // A pass is skipped when its box width minus one is not below width; with width 5
                // a box of 5 still runs (4 < 5) but a box of 7 does not.
                if (iterations >= 1 && boxSizes[0] - 1 < width) {
                    // Radius is half the box width rounded down: a box of 5 gives radius 2,
                    // averaging 5 pixels across.
                    boxBlur(source, target, width, height, (boxSizes[0] - 1) / 2);
                    passes++;
                }

                if (iterations >= 2 && boxSizes[1] - 1 < width) {
                    boxBlur(target, source, width, height, (boxSizes[1] - 1) / 2);
                    passes++;
                }

                if (iterations >= 3 && boxSizes[2] - 1 < width) {
                    boxBlur(source, target, width, height, (boxSizes[2] - 1) / 2);
                    passes++;
                }

                if (iterations >= 4 && boxSizes[3] - 1 < width) {
                    boxBlur(target, source, width, height, (boxSizes[3] - 1) / 2);
                    passes++;
                }

                if (iterations >= 5 && boxSizes[4] - 1 < width) {
                    boxBlur(source, target, width, height, (boxSizes[4] - 1) / 2);
                    passes++;
                }

                // Box sizes never shrink, so the passes that ran are the first ones; after an even
                // count the result sits in source.
                if (passes % 2 == 0) {
                    // When no pass ran, the count is zero and this copies the untouched input, so
                    // target still ends with the source values.
                    System.arraycopy(source, 0, target, 0, target.length);
                }

            }
        }
    }

    /**
     * Same pass sequence as applyBoxPasses, but over four parallel channel arrays and without the
     * width check; a radius too large for the width or height is reduced by the row and column
     * passes. Both source and target arrays are overwritten, and the entries of the set each pass
     * writes are replaced.
     */
    public static void blurChannels(int[][] source, int[][] target, int width, int height, double blurRadius, int iterations, int[] boxSizes) {
        if (blurRadius < (double) 0.0F) {
            throw new ArgumentException2("blurRadius cannot be negative.");
        } else if (iterations <= 0) {
            throw new ArgumentException2("blurringIteration cannot be zero or negative.");
        } else {
            if (blurRadius > (double) 0.0F) {
                // As in applyBoxPasses, iterations above five still run only five passes.
                if (iterations >= 1) {
                    boxBlurChannels(source, target, width, height, (boxSizes[0] - 1) / 2);
                }

                if (iterations >= 2) {
                    boxBlurChannels(target, source, width, height, (boxSizes[1] - 1) / 2);
                }

                if (iterations >= 3) {
                    boxBlurChannels(source, target, width, height, (boxSizes[2] - 1) / 2);
                }

                if (iterations >= 4) {
                    boxBlurChannels(target, source, width, height, (boxSizes[3] - 1) / 2);
                }

                if (iterations >= 5) {
                    boxBlurChannels(source, target, width, height, (boxSizes[4] - 1) / 2);
                }

            }
        }
    }

    /**
     * Leaves the blurred grid in target and the row-only result in source.
     */
    private static void boxBlur(int[] source, int[] target, int width, int height, int radius) {
        for (int i = 0; i < source.length; ++i) {
            // Copies the input into target first so the row pass can read it from there while
            // writing into source.
            target[i] = source[i];
        }

        blurRows(target, source, width, height, radius);
        blurColumns(source, target, width, height, radius);
    }

    private static void boxBlurChannels(int[][] source, int[][] target, int width, int height, int radius) {
        for (int i = 0; i < source.length; ++i) {
            // Each target entry becomes a clone of its source channel, so the row pass reads the
            // clone while writing into the source arrays in place.
            target[i] = source[i].clone();
        }

        blurRowsChannels(target, source, width, height, radius);
        blurColumnsChannels(source, target, width, height, radius);
    }

    /**
     * Replaces each pixel by the mean of the 2·radius+1 pixels centered on it in its row, keeping
     * one running sum per row so each output costs one add and one subtract.
     */
    private static void blurRows(int[] source, int[] target, int width, int height, int radius) {
        // Caps the radius so the window fits the row: width 4 allows at most 1, width 1 allows 0,
        // which just copies the row. Without the cap the leading index, which reaches 2·radius in
        // the first loop, would leave the row.
        radius = Math.min(radius, (width - 1) / 2);
        // Reciprocal of the window length; radius 1 gives 1/3.
        double scale = (double) 1.0F / (double) (radius + radius + 1);

        for (int row = 0; row < height; ++row) {
            int targetIndex = row * width;
            int trailing = targetIndex;
            int leading = targetIndex + radius;
            int firstValue = source[targetIndex];
            int lastValue = source[targetIndex + width - 1];
            // Starts with the window for position -1: radius+1 copies of the first value stand in
            // for pixels before the row, plus the first radius pixels. Example row 10, 20, 30, 40
            // with radius 1: the sum starts at 30 and then becomes 40, 60, 90 and 110, giving
            // averages 13.3, 20, 30 and 36.7.
            int sum = (radius + 1) * firstValue;

            for (int i = 0; i < radius; ++i) {
                sum += source[targetIndex + i];
            }

            // Left edge, positions 0 to radius: each step adds the next pixel and drops one copy
            // of the first value.
            for (int i = 0; i <= radius; ++i) {
                sum += source[leading++] - firstValue;
                target[targetIndex++] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
            }

            // Interior: adds the pixel radius ahead and drops the one radius+1 behind, both inside
            // the row.
            for (int i = radius + 1; i < width - radius; ++i) {
                sum += source[leading++] - source[trailing++];
                target[targetIndex++] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
            }

            // Right edge: the last value stands in for pixels past the end while trailing ones are
            // dropped.
            for (int i = width - radius; i < width; ++i) {
                sum += lastValue - source[trailing++];
                target[targetIndex++] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
            }
        }

    }

    /**
     * Same running mean as blurRows, down each column, with every index step being width elements.
     */
    private static void blurColumns(int[] source, int[] target, int width, int height, int radius) {
        // Caps the radius by height the same way blurRows caps it by width.
        radius = Math.min(radius, (height - 1) / 2);
        double scale = (double) 1.0F / (double) (radius + radius + 1);

        for (int column = 0; column < width; ++column) {
            int targetIndex = column;
            int trailing = targetIndex;
            // Leading starts radius rows below the top of the column.
            int leading = targetIndex + radius * width;
            int firstValue = source[targetIndex];
            // Bottom value of this column, repeated for rows past the end.
            int lastValue = source[targetIndex + width * (height - 1)];
            int sum = (radius + 1) * firstValue;

            for (int i = 0; i < radius; ++i) {
                sum += source[targetIndex + i * width];
            }

            for (int i = 0; i <= radius; ++i) {
                sum += source[leading] - firstValue;
                target[targetIndex] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
                leading += width;
                targetIndex += width;
            }

            for (int i = radius + 1; i < height - radius; ++i) {
                sum += source[leading] - source[trailing];
                target[targetIndex] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
                trailing += width;
                leading += width;
                targetIndex += width;
            }

            for (int i = height - radius; i < height; ++i) {
                sum += lastValue - source[trailing];
                target[targetIndex] = TypeUtil.toInt((double) sum * scale + 0.5, 14);
                trailing += width;
                targetIndex += width;
            }
        }

    }

    /**
     * Same running mean as blurRows for four channels in lockstep. Rounding adds 0.5 and casts to
     * int; for the non-negative sums here that rounds to nearest, so 13.33 gives 13 and 36.67
     * gives 37.
     */
    private static void blurRowsChannels(int[][] source, int[][] target, int width, int height, int radius) {
        radius = Math.min(radius, (width - 1) / 2);
        double scale = (double) 1.0F / (double) (radius + radius + 1);

        for (int row = 0; row < height; ++row) {
            int targetIndex = row * width;
            int trailing = targetIndex;
            int leading = targetIndex + radius;
            int first0 = source[0][targetIndex];
            int first1 = source[1][targetIndex];
            int first2 = source[2][targetIndex];
            int first3 = source[3][targetIndex];
            int last0 = source[0][targetIndex + width - 1];
            int last1 = source[1][targetIndex + width - 1];
            int last2 = source[2][targetIndex + width - 1];
            int last3 = source[3][targetIndex + width - 1];
            int sum0 = (radius + 1) * first0;
            int sum1 = (radius + 1) * first1;
            int sum2 = (radius + 1) * first2;
            int sum3 = (radius + 1) * first3;

            for (int i = 0; i < radius; ++i) {
                sum0 += source[0][targetIndex + i];
                sum1 += source[1][targetIndex + i];
                sum2 += source[2][targetIndex + i];
                sum3 += source[3][targetIndex + i];
            }

            for (int i = 0; i <= radius; ++i) {
                sum0 += source[0][leading] - first0;
                sum1 += source[1][leading] - first1;
                sum2 += source[2][leading] - first2;
                sum3 += source[3][leading] - first3;
                leading += 1;
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                targetIndex += 1;
            }

            for (int i = radius + 1; i < width - radius; ++i) {
                sum0 += source[0][leading] - source[0][trailing];
                sum1 += source[1][leading] - source[1][trailing];
                sum2 += source[2][leading] - source[2][trailing];
                sum3 += source[3][leading] - source[3][trailing];
                leading += 1;
                trailing += 1;
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                targetIndex += 1;
            }

            for (int i = width - radius; i < width; ++i) {
                sum0 += last0 - source[0][trailing];
                sum1 += last1 - source[1][trailing];
                sum2 += last2 - source[2][trailing];
                sum3 += last3 - source[3][trailing];
                trailing += 1;
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                targetIndex += 1;
            }
        }

    }

    /**
     * Column counterpart of blurRowsChannels, with the radius capped by height and indexes
     * stepping by width.
     */
    private static void blurColumnsChannels(int[][] source, int[][] target, int width, int height, int radius) {
        radius = Math.min(radius, (height - 1) / 2);
        double scale = (double) 1.0F / (double) (radius + radius + 1);

        for (int column = 0; column < width; ++column) {
            int targetIndex = column;
            int trailing = targetIndex;
            int leading = targetIndex + radius * width;
            int first0 = source[0][targetIndex];
            int first1 = source[1][targetIndex];
            int first2 = source[2][targetIndex];
            int first3 = source[3][targetIndex];
            int last0 = source[0][targetIndex + width * (height - 1)];
            int last1 = source[1][targetIndex + width * (height - 1)];
            int last2 = source[2][targetIndex + width * (height - 1)];
            int last3 = source[3][targetIndex + width * (height - 1)];
            int sum0 = (radius + 1) * first0;
            int sum1 = (radius + 1) * first1;
            int sum2 = (radius + 1) * first2;
            int sum3 = (radius + 1) * first3;

            for (int i = 0; i < radius; ++i) {
                sum0 += source[0][targetIndex + i * width];
                sum1 += source[1][targetIndex + i * width];
                sum2 += source[2][targetIndex + i * width];
                sum3 += source[3][targetIndex + i * width];
            }

            for (int i = 0; i <= radius; ++i) {
                sum0 += source[0][leading] - first0;
                sum1 += source[1][leading] - first1;
                sum2 += source[2][leading] - first2;
                sum3 += source[3][leading] - first3;
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                leading += width;
                targetIndex += width;
            }

            for (int i = radius + 1; i < height - radius; ++i) {
                sum0 += source[0][leading] - source[0][trailing];
                sum1 += source[1][leading] - source[1][trailing];
                sum2 += source[2][leading] - source[2][trailing];
                sum3 += source[3][leading] - source[3][trailing];
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                trailing += width;
                leading += width;
                targetIndex += width;
            }

            for (int i = height - radius; i < height; ++i) {
                sum0 += last0 - source[0][trailing];
                sum1 += last1 - source[1][trailing];
                sum2 += last2 - source[2][trailing];
                sum3 += last3 - source[3][trailing];
                target[0][targetIndex] = (int) ((double) sum0 * scale + 0.5);
                target[1][targetIndex] = (int) ((double) sum1 * scale + 0.5);
                target[2][targetIndex] = (int) ((double) sum2 * scale + 0.5);
                target[3][targetIndex] = (int) ((double) sum3 * scale + 0.5);
                trailing += width;
                targetIndex += width;
            }
        }

    }

    // Odd box widths whose successive box blurs approximate a Gaussian of the given radius.
    private static int[] computeBoxSizes(double blurRadius, int count) {
        // Ideal box width floor(sqrt(12·r²/n + 1)). Example r = 3, n = 5: sqrt(22.6) ≈ 4.75 gives
        // 4.
        int smallSize = TypeUtil.toInt(MathUtils.floor(MathUtils.sqrt(12.0 * blurRadius * blurRadius / (double) count + 1.0)), 14);
        // Forces the width odd so each box has a center pixel; 4 becomes 3. The square root is at
        // least 1, so the width is never below 1, and a small radius such as 0.5 with 3 passes
        // gives width 1, radius 0, which blurs nothing.
        if (smallSize % 2 == 0) {
            --smallSize;
        }

        // Next odd width, 5 in the example.
        int largeSize = smallSize + 2;
        // Number of leading passes that use the small width; in the example (108 - 45 - 60 - 15) /
        // (-16) = 0.75, which rounds to 1, giving sizes 3, 5, 5, 5, 5.
        double smallCount = MathUtils.roundHalfEven((12.0 * blurRadius * blurRadius - count * smallSize * smallSize - 4 * count * smallSize - 3 * count) / (-4 * smallSize - 4));
        int[] sizes = new int[count];

        for (int i = 0; i < count; ++i) {
            // Small widths come first and large ones after, so the sizes never decrease; a count
            // at or below zero makes every box large, one at or above count makes every box small.
            sizes[i] = i < smallCount ? smallSize : largeSize;
        }

        return sizes;
    }
}
