/*
 * Computes a lighting intensity for each pixel of a surface and packs it with a fixed light color.
 * The constructor stores the shading parameters. render builds one 0xRRGGBB value from the light's
 * color and then takes one of three paths. A light that is not directional gets a light vector per
 * pixel from shadeRow; an AlphaLightSource also supplies a per-pixel attenuation; any other light
 * uses one vector for all pixels. Each path raises the normalized dot product to the power
 * diffuse, scales it, clamps it to 0..255 and stores it in the top byte of vSurface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class ShadedImageRenderer {
    private BitmapImage2 source;
    private double scale;
    private double offset;
    private double ambient;
    private double diffuse;
    private LightSource light;
    private Rectangle3 bounds;

    private boolean useAlpha;

    private static final float HALF_VALUE = 1.0f / 2.0f;

    public ShadedImageRenderer(BitmapImage2 source, Rectangle3 bounds, double ambient,
                               double diffuse, LightSource light, double scale,
                               double offset, boolean useAlpha) {
        this.bounds = new Rectangle3();
        this.source = source;
        bounds.copyTo(this.bounds);

        this.scale = scale;
        this.ambient = ambient;
        this.diffuse = diffuse;
        this.light = light;
        this.offset = offset;
        this.useAlpha = useAlpha;

        int w = bounds.getWidth();
        int h = bounds.getHeight();
        int maxw = 8;
        int maxh = 8;
        if (w > maxw) {
            maxw = w;
        }
        if (h > maxh) {
            maxh = h;
        }
    }

    public void render(BitmapImage2 surface) {
        // Only entries 0..2 are read below, as red, green and blue.
        float[] lightColor = light.getLightValues(this.useAlpha);
        int width = surface.getWidth();
        int height = surface.getHeight();

        // surfaceConstant must be read from the field here, because the local int named offset
        // declared below hides the field for the rest of the method.
        double surfaceScale = (double) scale;
        double surfaceConstant = offset;
        int oy = 0;
        int ox = oy;
        // ox and oy are both 0, so ymag and xmag are 0 and shadeRow receives 0 and y *
        // surfaceConstant as its position arguments.
        double ymag = surfaceScale * ox;
        double xmag = surfaceConstant * oy;

        // Starts as the colorKey of each surface pixel in row-major order; the branches below
        // overwrite it from index 0 onward.
        int[] vSurface = new int[width * height];
        for (int vSurfaceY = 0; vSurfaceY < height; ++vSurfaceY) {
            for (int vSurfaceX = 0; vSurfaceX < width; ++vSurfaceX) {
                int i = vSurfaceY * width + vSurfaceX;
                vSurface[i] = PixelAccess.colorKey(surface.getPixel(vSurfaceX, vSurfaceY).toColor());
            }
        }

        int ppos = 0;
        // Always 0 because width came from the same surface, so i += offset leaves consecutive
        // rows adjacent.
        int offset = surface.getWidth() - width;
        int i = ppos;

        // multiplier scales the strongest component to 255, and cval packs the three as 0xRRGGBB,
        // rounding with +0.5. For example, lightColor (1.0, 0.5, 0.25) gives 255, 128 and 64, that
        // is 0xFF8040.
        double maxComponent = lightColor[0] > lightColor[1] ? (double) lightColor[0] : lightColor[1];
        maxComponent = maxComponent > lightColor[2] ? maxComponent : lightColor[2];
        double multiplier = 255.0 / maxComponent;
        int cval = ((int) (lightColor[0] * multiplier + HALF_VALUE) << 8
                | (int) (lightColor[1] * multiplier + HALF_VALUE)) << 8
                | (int) (lightColor[2] * multiplier + HALF_VALUE);
        // Peak intensity before clamping: maxComponent times 255 times ambient.
        double maxAmbient = maxComponent * (255.0 * ambient);

        // One float[3] normal per pixel, indexed [y][x].
        final float[][][] normalVector = new float[height][][];
        for (int y = 0; y < height; ++y) {
            normalVector[y] = new float[width][];
            for (int x = 0; x < width; ++x) {
                normalVector[y][x] = new float[3];
            }
        }

        if (!light.isDirectional()) {
            float[][] lightVector = new float[width][];
            for (int x = 0; x < width; ++x) {
                lightVector[x] = new float[4];
            }
            for (int y = 0; y < height; ++y) {
                // shade the current line
                float[][] row = normalVector[y];
                for (int x = 0; x < width; ++x) {
                    // Each row gets fresh four-element arrays before shadeRow, while lightVector
                    // is allocated once and reused for every row.
                    row[x] = new float[4];
                }
                light.shadeRow((float) ymag, (float) (xmag + y * surfaceConstant), (float) surfaceScale, width, row,
                        lightVector);

                for (int x = 0; x < width; ++x) {
                    float[] normal = row[x];
                    float[] lvector = lightVector[x];

                    // shift the z component by one before measuring the length
                    lvector[2] += 1.0f;
                    // For a unit light vector, adding (0,0,1) gives the halfway direction between
                    // light and viewer, and dividing by nsq normalizes it.
                    float nsq = (float) MathHelper.sqrt(lvector[0] * lvector[0] + lvector[1] * lvector[1]
                            + lvector[2] * lvector[2]);
                    // calculate the dot product
                    float dotp = normal[0] * lvector[0] + normal[1] * lvector[1] + normal[2] * lvector[2];

                    // Dividing by nsq turns the dot product with the unnormalized vector into the
                    // cosine that is raised to the power diffuse.
                    double dot = (double) dotp / nsq;
                    // calculate the potential illumination enhancing component
                    dot = maxAmbient * (float) MathHelper.pow(dot, this.diffuse) + HALF_VALUE;

                    // Clamps to 0..255: any bit above the low byte means out of range, and the
                    // sign bit tells which end, so 300 becomes 255 and -3 becomes 0.
                    int k = (int) dot;
                    if ((k & 0xffffff00L) != 0L) {
                        k = ((k & 0x80000000L) != 0L) ? 0 : 255;
                    }
                    // Puts the intensity in the top byte above the light color; for example, k =
                    // 128 with cval 0xFF8040 gives 0x80FF8040.
                    vSurface[i++] = k << 24 | cval;
                }
                i += offset;
            }
        } else if (light instanceof AlphaLightSource) {
            AlphaLightSource alSource = (AlphaLightSource) light;

            // Row arrays are left null here; shadeRow is expected to supply one per column, with
            // the attenuation at index 3.
            float[][] lightVector = new float[width][];
            for (int y = 0; y < height; ++y) {
                // shade the current line
                float[][] normalRow = normalVector[y];
                alSource.shadeRow((float) ymag, (float) (xmag + y * surfaceConstant), (float) surfaceScale, width,
                        normalRow, lightVector);

                double dot;
                // scan across the line, drawing as we go
                for (int x = 0; x < width; ++x) {
                    float[] normal = normalRow[x];
                    float[] vvector = lightVector[x];
                    double attenuation = vvector[3];
                    int k; // colorKey of the final result
                    // Zero attenuation gives intensity 0 without evaluating the dot product or
                    // pow.
                    if (attenuation == 0.0) {
                        k = 0;
                    } else {
                        // shift the z component by one before measuring the length
                        vvector[2] += 1.0f;
                        float nsq = (float) MathHelper.sqrt(ValueConverter.toDouble(Float.valueOf(
                                vvector[0] * vvector[0] + vvector[1] * vvector[1] + vvector[2] * vvector[2])));
                        // calculate the dot product
                        float dotp = normal[0] * vvector[0] + normal[1] * vvector[1] + normal[2] * vvector[2];

                        // Same as the first path, except the powered term is multiplied by the
                        // per-pixel attenuation before maxAmbient.
                        dot = (double) dotp / nsq;
                        // calculate the potential illumination enhancing component
                        k = (int) (maxAmbient * (attenuation * MathHelper.pow(dot, this.diffuse)) + HALF_VALUE);
                        if ((k & 0xffffff00L) != 0L) {
                            k = ((k & 0x80000000L) != 0L) ? 0 : 255;
                        }
                    }
                    vSurface[i++] = k << 24 | cval;
                }
                i += offset;
            }
        } else {
            // A directional light has the same vector everywhere, so it is computed once at the
            // origin and shared by all pixels.
            float[] vvector = new float[3];

            // light vector at the origin
            light.computeLightVector(0.0f, 0.0f, 0.0f, vvector);

            vvector[2] = vvector[2] + 1.0f;

            // make it a unit vector
            float nsq = (float) MathHelper.sqrt(vvector[0] * vvector[0] +
                    vvector[1] * vvector[1] + vvector[2] * vvector[2]);
            // Normalizing once here means the per-pixel dot product needs no division; a
            // zero-length vector is left unchanged.
            if (nsq > 0.0f) {
                vvector[0] /= nsq;
                vvector[1] /= nsq;
                vvector[2] /= nsq;
            }

            for (int y = 0; y < height; ++y) {
                float[][] normalX = normalVector[y];

                // scan across the line, drawing as we go
                for (int x = 0; x < width; ++x) {
                    float[] normal = normalX[x];

                    // calculate the dot product, since v is a unit vector
                    float dot = normal[0] * vvector[0] + normal[1] * vvector[1] + normal[2] * vvector[2];

                    // Uses the same clamp and packing as the other two paths.
                    int k = (int) (maxAmbient * MathHelper.pow(dot, this.diffuse) + HALF_VALUE);
                    if ((k & 0xffffff00L) != 0L) {
                        k = ((k & 0x80000000L) != 0L) ? 0 : 255;
                    }
                    vSurface[i++] = k << 24 | cval;
                }
                i += offset;
            }
        }

    }
}
