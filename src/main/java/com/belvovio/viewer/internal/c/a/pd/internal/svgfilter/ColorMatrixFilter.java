/*
 * Recolors each pixel of the rect by multiplying its RGBA value, extended with a constant 1, by
 * the filter's matrix and writing the first four results to the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

public class ColorMatrixFilter extends FilterPrimitive {
    private final float[][] matrix;
    private String inputName;

    public ColorMatrixFilter(String input, String result, float[][] matrix, boolean useGamma) {
        super(result, useGamma);
        this.inputName = input;
        this.matrix = matrix;
    }

    @Override
    protected void process(FilterContext context, IntRect rect, RasterBitmap output) {
        RasterBitmap input = context.getResult(rect.copy(), this.inputName);
        input.setGammaEnabled(isPremultiplied());

        float r = 0, g = 0, b = 0, a = 0;

        for(int x = rect.getLeft(); x < rect.getRight(); x++) {
            for(int y = rect.getTop(); y < rect.getBottom(); y++){
                // The one-element arrays serve as out-parameters that getPixelColor fills with the
                // input pixel's channels.
                float[] red = new float[]{r};
                float[] green = new float[]{g};
                float[] blue = new float[]{b};
                float[] alpha = new float[]{a};
                input.getPixelColor(x, y, red, green, blue, alpha);

                r = red[0];
                g = green[0];
                b = blue[0];
                a = alpha[0];
                // The appended 1.0f lets a fifth value in each matrix row act as a constant
                // offset; with an identity 4x4 part and a red offset of 0.1, a red of 0.5 becomes
                // 0.6.
                float[] newColors = MatrixMath.multiplyVector(matrix, new float[]{r, g, b, a, 1.0f});
                output.setPixelColor(x, y, newColors[0], newColors[1], newColors[2], newColors[3]);
            }
        }
    }
}
