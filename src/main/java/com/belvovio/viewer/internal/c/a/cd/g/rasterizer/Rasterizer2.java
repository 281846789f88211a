/*
 * Holds the state of a software rasterizer: a transform, culling settings, an optional depth
 * buffer and the PixelTarget that receives pixels. Callers can test a triangle's winding and a
 * pixel's depth, then call putPixel, which clamps a float colour to 0..1 and converts it to 0..255
 * channels. Depth testing has no effect until enableDepthBuffer has been called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Matrix4;

public class Rasterizer2 {
    public Matrix4 transform = Matrix4.identity().copy();
    public Color2 clearColor = new Color2(0, 0, 0, 0);
    public int cullFace = 0;
    public int frontFace = 1;
    public boolean enabled = true;
    private boolean cullingEnabled = false;

    private boolean depthEnabled = false;
    private float[] depthBuffer;

    public PixelTarget target;

    public Rasterizer2(Matrix4 transform, PixelTarget target) {
        transform.copyTo(this.transform);
        this.target = target;
    }

    public final void enableDepthBuffer() {
        this.depthEnabled = true;
        // Sized from the target's current width and height and zero-filled by Java, so calling
        // again resets every depth.
        this.depthBuffer = new float[this.target.getHeight() * this.target.getWidth()];
    }

    private int pixelIndex(int x, int y) {
        // Row-major: on a 640-wide target, pixel (3, 2) is 3 + 2 * 640 = 1283.
        return x + (y * this.target.getWidth());
    }

    /**
     * No bounds check here, so x and y must lie inside the target, as inBounds tests; with depth
     * off every pixel passes.
     */
    public final boolean depthTest(int x, int y, float z) {
        if (this.depthEnabled) {
            // shift depth below zero so the zero-filled buffer counts as farthest
            z = z - 1.0f;
            int pixel = pixelIndex(x, y);
            // Smaller z wins: z 0.4 is stored as -0.6 and passes against the initial 0; a later z
            // 0.7 becomes -0.3 and is rejected since -0.6 < -0.3. Equal depths pass and overwrite.
            if (this.depthBuffer[pixel] < z) {
                return false;
            }
            this.depthBuffer[pixel] = z;
        }
        return true;
    }

    public final boolean isFrontFacing(Color2 c1, Color2 c2, Color2 c3) {
        // With culling off every triangle gets false before any winding is computed.
        if (!this.cullingEnabled) {
            return false;
        }

        // The edges c1->c2 and c2->c3 are crossed with red as x and green as y; for c1 (0,0), c2
        // (1,0), c3 (1,1) this is 0 * 0 - 1 * 1 = -1, so clockwise is true.
        float winding = ((c2.green - c1.green) * (c3.red - c2.red)) -
                ((c2.red - c1.red) * (c3.green - c2.green));

        // Zero-area triangles return true.
        if (winding == 0f) {
            return true;
        }

        boolean clockwise = !(winding > 0);
        // frontFace and cullFace each accept 0 or 1; any other value reaches the throw.
        switch (this.frontFace) {
            case 0:
                switch (this.cullFace) {
                    case 0:
                        return !clockwise;
                    case 1:
                        return clockwise;
                }
                break;
            case 1:
                switch (this.cullFace) {
                    case 0:
                        return clockwise;
                    case 1:
                        return !clockwise;
                }
                break;
        }
        throw new NotImplementedException2();
    }

    private static int clampChannel(float c, int min, int max) {
        int x = (int) c;
        // The cast truncates toward zero, and only the low 8 bits of the value and bounds are
        // compared; 0.5 * 255 = 127.5 gives 127.
        if ((x & 255) < (min & 255)) {
            return min;
        }
        if ((x & 255) > (max & 255)) {
            return max;
        }
        return x;
    }

    /**
     * Single-element arrays act as out parameters for the four channel values.
     */
    private static void toChannels(Color2 color, int[] red, int[] green, int[] blue, int[] alpha) {
        red[0] = clampChannel(color.red * 255, 0, 255);
        green[0] = clampChannel(color.green * 255, 0, 255);
        blue[0] = clampChannel(color.blue * 255, 0, 255);
        alpha[0] = clampChannel(color.alpha * 255, 0, 255);
    }

    public final boolean inBounds(int x, int y) {
        return x >= 0 && y >= 0 && x < this.target.getWidth() && y < this.target.getHeight();
    }

    public final void setClearColor(
            Color2 color) {
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        int[] ref_r = new int[]{r};
        int[] ref_g = new int[]{g};
        int[] ref_b = new int[]{b};
        int[] ref_a = new int[]{a};
        Rasterizer2.toChannels(color.copy(), ref_r, ref_g, ref_b, ref_a);
        r = ref_r[0];
        g = ref_g[0];
        b = ref_b[0];
        a = ref_a[0];

        // Unlike putPixel, the colour is not clamped to 0..1 first, and the target's setPixel
        // takes no coordinates.
        this.target.setPixel(r, g, b, a);
    }

    private static float clamp(float x, float min, float max) {
        if (x < min) {
            return min;
        }
        if (x > max) {
            return max;
        }
        return x;
    }

    private static Color2 clampColor(Color2 x, float min, float max) {
        return new Color2(clamp(x.red, min, max), clamp(x.green, min, max),
                clamp(x.blue, min, max), clamp(x.alpha, min, max));
    }

    public final void putPixel(int x, int y, Color2 color) {
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        // The clamped colour is written back into the caller's object, so the argument stays
        // clamped to 0..1 after the call.
        clampColor(color.copy(), 0, 1).copyTo(color);
        int[] ref_r = new int[]{r};
        int[] ref_g = new int[]{g};
        int[] ref_b = new int[]{b};
        int[] ref_a = new int[]{a};
        toChannels(color.copy(), ref_r, ref_g, ref_b, ref_a);
        r = ref_r[0];
        g = ref_g[0];
        b = ref_b[0];
        a = ref_a[0];

        this.target.setPixelAt(x, y, r, g, b, a);
    }
}
