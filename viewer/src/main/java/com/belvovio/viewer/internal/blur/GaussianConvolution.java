/*
 * Gaussian blur of a BufferedImage through AWT's ConvolveOp, with either one full 2D kernel or a
 * horizontal and then a vertical 1D kernel. gaussianKernel builds these kernels, each normalized
 * to sum 1. With EDGE_NO_OP, ConvolveOp copies pixels near the border, where the kernel does not
 * fit, unchanged from the source of that pass.
 */
package com.belvovio.viewer.internal.blur;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

/**
 * Gaussian blur methods
 */
public class GaussianConvolution {

    /**
     * 1D separable gaussian blur
     */
    public static BufferedImage separableGaussianBlur(BufferedImage image,
                                                      int kernelWidth, int kernelHeight, double kernelSigmaX, double kernelSigmaY) {
        float[] horizontalKernelMatrix = gaussianKernel(kernelWidth, 1, kernelSigmaX, kernelSigmaY);
        float[] verticalKernelMatrix = gaussianKernel(1, kernelHeight, kernelSigmaX, kernelSigmaY);
        Kernel horizontalKernel = new Kernel(horizontalKernelMatrix.length, 1, horizontalKernelMatrix);
        Kernel verticalKernel = new Kernel(1, verticalKernelMatrix.length, verticalKernelMatrix);
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp horizontalBlurOp = new ConvolveOp(horizontalKernel, ConvolveOp.EDGE_NO_OP, renderingHints);
        ConvolveOp verticalBlurOp = new ConvolveOp(verticalKernel, ConvolveOp.EDGE_NO_OP, renderingHints);

        // A null destination makes ConvolveOp create a compatible image; the vertical pass then
        // reads a copy of that image and writes back into it, because ConvolveOp does not accept
        // one image as both source and destination.
        BufferedImage horizontalBlur = horizontalBlurOp.filter(image, null);
        BufferedImage blurredInvAlpha = verticalBlurOp.filter(copyImage(horizontalBlur), horizontalBlur);
        return blurredInvAlpha;
    }

    /**
     * Gaussian blur
     */
    public static BufferedImage gaussianBlur(BufferedImage image, int kernelWidth, int kernelHeight,
                                             double kernelSigmaX, double kernelSigmaY) {
        float[] kernelMatrix = gaussianKernel(kernelWidth, kernelHeight, kernelSigmaX, kernelSigmaY);
        // The Kernel needs exactly kernelWidth × kernelHeight values, which gaussianKernel builds.
        Kernel kernel = new Kernel(kernelWidth, kernelHeight, kernelMatrix);

        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp convolveOp = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, renderingHints);

        BufferedImage blurredImage = convolveOp.filter(image, null);

        return blurredImage;
    }

    public static float[] gaussianKernel(int width, int height, double sigmaX, double sigmaY) {
        float[] result = new float[width * height];

        float sum = 0.0F;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                // dx and dy are offsets from the center cell, exact for odd sizes, and the
                // exponent divides dx² + dy² by 2 · sigmaX · sigmaY for both axes; e.g. width 3,
                // height 1 and both sigmas 1 give e^-0.5 ≈ 0.61, 1, 0.61, which after dividing by
                // their sum 2.21 become 0.27, 0.45, 0.27.
                int dx = x - width / 2;
                int dy = y - height / 2;
                result[index] = (float) Math.pow(Math.E, -(dx * dx + dy * dy) / (2.0 * (sigmaX * sigmaY)));
                sum += result[index];
            }
        }

        for (int i = 0; i < result.length; i++) {
            result[i] /= sum;
        }

        return result;
    }

    /**
     * Copies the raster data into a new image with the source's color model and premultiplied
     * state, without its properties.
     */
    static BufferedImage copyImage(BufferedImage source) {
        ColorModel cm = source.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = source.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }
}
