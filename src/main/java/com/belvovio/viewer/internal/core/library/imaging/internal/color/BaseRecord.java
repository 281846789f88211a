/*
 * Turns a ColorSource into per-pixel light data for a bitmap. The constructor stores the sampling
 * steps, a strength scale, an offset, the source and a linear flag. computeLightField reads the
 * source color and allocates a height-by-width grid of sample arrays. It then fills the grid by
 * one of three paths: row-by-row sampling for sources that report themselves non-uniform,
 * spotlight sampling for BigNumber, or a single direction vector when the source is uniform.
 */
package com.belvovio.viewer.internal.core.library.imaging.internal.color;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/// <summary>
/// Base record for lights that compute a light field over a bitmap
/// from a color source.
/// </summary>
public class BaseRecord {
    private final double stepX;
    private final double stepY;
    private final double strength;
    private final double offset;
    private final ColorSource source;
    private final IntRect bounds = new IntRect();
    private final boolean linear;
    private final static float HALF = 0.5f;

    public BaseRecord(IntRect bounds, double strength, double offset,
                      ColorSource source, double stepX, double stepY, boolean linear) {
        // The caller's rectangle is written into this record's own IntRect instance rather than
        // kept by reference.
        bounds.copyTo(this.bounds);
        this.stepX = stepX;
        this.strength = strength;
        this.offset = offset;
        this.source = source;
        this.stepY = stepY;
        this.linear = linear;
    }

    /// <summary>
    /// Computes the light samples for every pixel of the given image.
    /// </summary>
    /// <param name="image"></param>
    public void computeLightField(Bitmap2 image) {
        float[] color = source.getColor(linear);
        int width = image.getWidth22();
        int height = image.getHeight20();
        float[][][] field;
        double bh;
        int y;
        float[] light;
        double startX = stepX * 0;
        double startY = stepY * 0;
        double sx;
        double sy;
        int x;
        float[][] materials;
        float[][] temp;
        float gamma;
        sx = startX;
        sy = startY;
        // Peak of the three color channels in 0-255 units times strength; e.g. color {0.2, 0.8,
        // 0.5} with strength 2 gives 0.8 * 510 = 408.
        bh = Math.max(Math.max(color[0], color[1]), color[2]) * (255d * strength);
        // Each cell starts as a three-entry array; the non-uniform branch replaces them with
        // four-entry arrays before sampling.
        field = new float[height][][];
        for (y = 0; y < height; y++) {
            field[y] = new float[width][];
            for (x = 0; x < width; x++) {
                field[y][x] = new float[3];
            }
        }

        // compute samples
        if (!source.isUniform()) {
            // non-uniform sampling
            temp = new float[width][];
            // Scratch rows are sized by width, one four-float slot per pixel column, and are
            // reused for every image row.
            for (y = 0; y < width; y++) {
                temp[y] = new float[4];
            }
            for (y = 0; y < height; y++) {
                // Only y advances between rows: sy = stepY * y, e.g. stepY 0.5 at row 4 gives 2.0,
                // while sx stays at startX, which is zero, so each row is sampled from its left
                // edge at stepX spacing.
                sy = stepY * y + startY;
                materials = field[y];
                for (x = 0; x < width; x++) {
                    materials[x] = new float[4];
                }
                source.computeSamples((float) sx, (float) sy, (float) stepX, width, materials, temp);
                for (x = 0; x < width; x++) {
                    temp[x][2] += 1.0f;
                }
            }
        } else if (source instanceof BigNumber) {
            BigNumber spotlight = (BigNumber) source;
            temp = new float[width][];
            for (y = 0; y < height; y++) {
                sy = stepY * y + startY;
                spotlight.computeSamples((float) sx, (float) sy, (float) stepX, width, field[y], temp);
                for (x = 0; x < width; x++) {
                    materials = temp[x];
                    gamma = materials[3];
                    // Only samples whose fourth component is non-zero get their z raised by one.
                    if (gamma != 0) {
                        materials[2] += 1.0f;
                    }
                }
            }
        } else {
            // uniform sampling
            {
                light = new float[3];
                source.computeDirection(0, 0, 0, light);
                // Adding one to z and normalizing gives the unit vector halfway between the light
                // direction and the +z axis; a zero-length result is left unscaled so nothing is
                // divided by zero.
                light[2] += 1.0f;
                {
                    float len = (float) MathHelper.Sqrt(light[0] * light[0] + light[1] * light[1] + light[2] * light[2]);
                    if (len > 0.0f) {
                        light[0] /= len;
                        light[1] /= len;
                        light[2] /= len;
                    }
                }
            }
        }
    }
}
