/*
 * Computes per-pixel lighting terms for a bitmap from a LightSource along one of three paths:
 * per-row directions for non-extended lights, per-row directions with an intensity in slot 3 for
 * an extended SpotLight, or one fixed direction for any other light. stepX is passed as the
 * per-column step, and row r uses y = startY + r*stepY. Where a direction is used, 1 is added to
 * its z, its dot product with the pixel normal is taken relative to its length, and the ratio is
 * raised to gamma.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;

public class LightingRenderer {
    private final Rect2 bounds = new Rect2();
    private final double stepX;
    private final double stepY;
    private final double brightness;
    private final double gamma;
    private final LightSource lightSource;
    private final boolean twoSided;

    private static final float ROUNDING_BIAS = 0.5f;

    /**
     * The bounds field is this object's own Rect2, filled through copyTo, so the caller's
     * rectangle object is not kept.
     */
    public LightingRenderer(Rect2 bounds, double brightness, double gamma, LightSource lightSource, double stepX, double stepY, boolean twoSided) {
        bounds.copyTo(this.bounds);
        this.stepX = stepX;
        this.brightness = brightness;
        this.gamma = gamma;
        this.lightSource = lightSource;
        this.stepY = stepY;
        this.twoSided = twoSided;
    }

    public void render(Bitmap2 image) {
        float[] direction = this.lightSource.getColorComponents(this.twoSided);
        int width = image.getWidth();
        int height = image.getHeight();
        // The origin is fixed at 0, so startX and startY are 0.
        int originX = 0;
        int originY = 0;
        double startX = this.stepX * originX;
        double startY = this.stepY * originY;
        double maxComponent = Math.max(direction[0], direction[1]);
        // scale is 255 times brightness times the largest of the three components; components 0.2,
        // 0.8 and 0.5 with brightness 1 give 204.
        double scale = 255.0 * this.brightness * (maxComponent > direction[2] ? maxComponent : direction[2]);
        // Every pixel starts with a zero normal of three floats. The first path replaces each of
        // these with a four-float array before passing the row to computeLightRow.
        float[][][] normals = new float[height][][];

        for (int y = 0; y < height; ++y) {
            normals[y] = new float[width][];
            for (int x = 0; x < width; ++x)
                normals[y][x] = new float[3];
        }

        if (!this.lightSource.isExtended()) {
            float[][] tempDirs = new float[width][];
            for (int i = 0; i < width; ++i)
                tempDirs[i] = new float[4];

            for (int row = 0; row < height; ++row) {
                float[][] normalRow = normals[row];
                for (int col = 0; col < width; ++col)
                    normalRow[col] = new float[4];
                this.lightSource.computeLightRow((float) startX, (float)(startY + (double)row * this.stepY), (float) this.stepX, width, normalRow, tempDirs);
                for (int i = 0; i < width; ++i) {
                    float[] n = normalRow[i];
                    float[] d = tempDirs[i];
                    // Adding 1 to z sums the light direction with (0,0,1). For normal (0,0,1) and
                    // direction (0,0,1) this gives (0,0,2) with magnitude 2, so the ratio is 2/2 =
                    // 1, which stays 1 for any gamma.
                    d[2] += 1.0f;
                    float mag = (float)MathUtils.sqrt((double)(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]));
                    float dot = (float)MathUtils.pow((double)(n[0] * d[0] + n[1] * d[1] + n[2] * d[2]) / (double) mag, this.gamma);
                }
            }
        } else if (this.lightSource instanceof SpotLight) {
            SpotLight spot = (SpotLight)this.lightSource;
            float[][] tempDirs = new float[width][];

            for (int row = 0; row < height; ++row) {
                float[][] normalRow = normals[row];
                spot.computeLightRow((float) startX, (float)(startY + (double)row * this.stepY), (float) this.stepX, width, normalRow, tempDirs);
                for (int col = 0; col < width; ++col) {
                    float[] n = normalRow[col];
                    float[] d = tempDirs[col];
                    double intensity = d[3];
                    // Pixels whose intensity in slot 3 is zero are skipped.
                    if (intensity != 0.0) {
                        d[2] += 1.0f;
                        float mag = (float)MathUtils.sqrt(DoubleBytes.toDouble(Float.valueOf(d[0] * d[0] + d[1] * d[1] + d[2] * d[2])));
                        double val = (intensity * MathUtils.pow((double)(n[0] * d[0] + n[1] * d[1] + n[2] * d[2]) / (double) mag, this.gamma));
                    }
                }
            }
        } else {
            // Constant light: one normalized direction serves every pixel
            float[] d = new float[3];
            this.lightSource.computeLight(0.0f, 0.0f, 0.0f, d);
            d[2] += 1.0f;
            float mag = (float)MathUtils.sqrt((double)(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]));
            // A zero-length vector is left as is rather than divided by zero.
            if (mag > 0.0f) {
                d[0] /= mag;
                d[1] /= mag;
                d[2] /= mag;
            }

            for (int row = 0; row < height; ++row) {
                float[][] normalRow = normals[row];
                for (int col = 0; col < width; ++col) {
                    float[] n = normalRow[col];
                    // Adding 0.5 before the int cast rounds non-negative products to the nearest
                    // integer.
                    int val = (int)(scale * MathUtils.pow((double)(n[0] * d[0] + n[1] * d[1] + n[2] * d[2]), this.gamma) + 0.5);
                    // No bits above the low 8 means val is already within 0..255. Otherwise a set
                    // sign bit clamps it to 0 and any other overflow clamps it to 255, so 300
                    // becomes 255 and -3 becomes 0.
                    if ((val & 0xFFFFFF00L) == 0L)
                        continue;
                    val = (val & 2147483648L) == 0L ? 255 : 0;
                }
            }
        }
    }
}
