/*
 * Computes specular lighting for an input image treated as a height surface. NormalMap supplies a
 * normal for each pixel and the ColorSource supplies the light vectors. Each output pixel gets the
 * light colour scaled by specularConstant times the dot product of the normal and the light
 * vector, with alpha 1. When the context's pixel width or height is not 1, createResult and
 * process shrink their rectangles by its reciprocal so the lighting runs on that grid, and the
 * result is resized back at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class SpecularLightingFilter extends FilterPrimitive {
    private ColorSource light;
    private float surfaceScale;
    private float specularExponent;
    private float specularConstant;
    private float kernelUnitLength;
    private String inputName;

    public SpecularLightingFilter(
            String inputName,
            String resultName,
            ColorSource light,
            float specularConstant,
            float surfaceScale,
            float specularExponent,
            float kernelUnitLength,
            boolean colorInLinearRgb) {
        super(resultName, colorInLinearRgb);

        this.inputName = inputName;
        this.light = light;
        this.specularConstant = specularConstant;
        this.surfaceScale = surfaceScale;
        this.specularExponent = specularExponent;
        this.kernelUnitLength = kernelUnitLength;
    }

    @Override
    protected RasterBitmap createResult(FilterContext context, IntRect rect, IntRect resultRect) {
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {
            // Both rectangles are scaled by the reciprocal of the context's pixel width and
            // height, so the result is allocated on the same grid that process later lights.
            rect.transform(new Matrix2(1 / context.getWidthPx(), 0, 0, 1 / context.getHeightPx(), 0, 0)).copyTo(rect);
            resultRect.transform(new Matrix2(1 / context.getWidthPx(), 0, 0, 1 / context.getHeightPx(), 0, 0)).copyTo(resultRect);
        }
        return super.createResult(context, rect.copy(), resultRect.copy());
    }

    @Override
    protected void process(FilterContext context, IntRect rect, RasterBitmap result) {
        // The named input is fetched for the rectangle and resized by the context's pixel size,
        // and the rectangle is scaled to match.
        RasterBitmap input = context.getResult(rect.copy(), inputName);
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {
            input.resize(context.getWidthPx(), context.getHeightPx());
            rect.transform(new Matrix2(1 / context.getWidthPx(), 0, 0, 1 / context.getHeightPx(), 0, 0)).copyTo(rect);
        }

        NormalMap normalMap = new NormalMap(surfaceScale, specularExponent, kernelUnitLength);
        // The normals are indexed [row][column][xyz] relative to the rectangle's top-left, which
        // is why separate counters start at 0 below.
        float[][][] normals = normalMap.computeNormals(input, rect.copy());

        // The light colour passes through transformColor once and is reused for every pixel.
        float[] specularColor = transformColor(light.getColor());

        int row = 0;
        int rowF = 0;
        if (!light.isFinished()) {
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                float[][] normalRow = normals[row++];
                // Asks the light for one vector per column of this row; y is scaled by
                // kernelUnitLength, and the normals and exponent are passed along.
                float[][] lightRow = light.sample(rect.getLeft(), y * kernelUnitLength, normalRow, specularExponent, rect.getWidth());
                {
                    int col = 0;
                    for (int x = rect.getLeft(); x < rect.getRight(); x++) {
                        float[] n = normalRow[col];
                        float[] l = lightRow[col++];
                        // No exponent is applied in this loop; specularExponent reaches only
                        // NormalMap and sample.
                        float dot = n[0] * l[0] + n[1] * l[1] + n[2] * l[2];
                        float lFactor = (specularConstant * dot);

                        // Alpha is always 1, so the output is opaque wherever it is written.
                        float[] result1 = new float[]{lFactor * specularColor[0], lFactor * specularColor[1], lFactor * specularColor[2], 1};
                        result.setPixelFloats(x, y, result1);
                    }
                }
            }
        } else {
            // When the light reports isFinished, a single direction is filled once by computeColor
            // at the origin and reused for every pixel.
            float[] direction = new float[3];
            light.computeColor(0, 0, 0, direction);
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                float[][] normalRow = normals[rowF++];
                {
                    int col = 0;
                    for (int x = rect.getLeft(); x < rect.getRight(); x++) {
                        float[] n = normalRow[col++];
                        float dot = n[0] * direction[0] + n[1] * direction[1] + n[2] * direction[2];
                        float lFactor = (specularConstant * dot);

                        result.setPixelFloats(x, y, new float[]{
                                lFactor * specularColor[0],
                                lFactor * specularColor[1],
                                lFactor * specularColor[2], 1});
                    }
                }
            }
        }
        if (context.getWidthPx() != 1 || context.getHeightPx() != 1) {
            // Resizing by the reciprocal returns the result from the lighting grid to the
            // context's pixel size.
            result.resize(1 / context.getWidthPx(), 1 / context.getHeightPx());
        }
    }
}
