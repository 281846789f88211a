/*
 * Blurs BufferedImages with Gaussian kernels through java.awt ConvolveOp, either as a horizontal
 * and then a vertical one-dimensional pass or as a single two-dimensional pass. gaussianWeights
 * builds the normalized weights for both.
 */
package com.belvovio.viewer.internal.filter.blur;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public class ImageBlur {
    public static BufferedImage blurImage(BufferedImage image, int rangeX, int rangeY, double sigmaX, double sigmaY) {
        float[] weightsX = gaussianWeights(rangeX, 1, sigmaX, sigmaY);
        float[] weightsY = gaussianWeights(1, rangeY, sigmaX, sigmaY);

        Kernel kernel1 = new Kernel(weightsX.length, 1, weightsX);
        Kernel kernel2 = new Kernel(1, weightsY.length, weightsY);

        RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

        // EDGE_NO_OP copies pixels within half a kernel of the border unchanged, so those pixels
        // stay unblurred.
        ConvolveOp opx = new ConvolveOp(kernel1, ConvolveOp.EDGE_NO_OP, hints);
        ConvolveOp opy = new ConvolveOp(kernel2, ConvolveOp.EDGE_NO_OP, hints);

        BufferedImage before = opx.filter(image, null);

        // ConvolveOp rejects a source that is also its destination. The first result is therefore
        // copied to serve as source, and the first result itself is reused as destination.
        return opy.filter(copyImage(before), before);
    }

    public static BufferedImage blurSinglePass(BufferedImage image, int width, int height, double sigmaX, double sigmaY) {
        float[] weights = gaussianWeights(width, height, sigmaX, sigmaY);

        Kernel k = new Kernel(width, height, weights);

        RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp cop = new ConvolveOp(k, ConvolveOp.EDGE_NO_OP, hints);

        return cop.filter(image, null);
    }

    /**
     * The centre sits at width/2, height/2. For width 3 the offsets are -1, 0, 1, while an even
     * width gets one more negative offset than positive. The exponent divides by 2·sigmaX·sigmaY
     * for both axes, so sigmaX 2 and sigmaY 8 spread like sigma 4 on each axis. The weights are
     * then divided by their sum so they add to 1.
     */
    public static float[] gaussianWeights(int width, int height, double sigmaX, double sigmaY) {
        int idx = 0;
        float[] weights = new float[width * height];
        float size = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                idx = row * width + col;
                int xCont = col - width / 2;
                int yCont = row - height / 2;
                weights[idx] = (float) Math.pow(Math.E, -(xCont * xCont + yCont * yCont) / (2.0 * (sigmaX * sigmaY)));
                size += weights[idx];
            }
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= size;
        }
        return weights;
    }

    /**
     * copyData(null) allocates a new raster holding a copy of the pixels, so the returned image
     * shares no pixel data with the argument.
     */
    static BufferedImage copyImage(BufferedImage bufferedImage) {
        ColorModel colorModel = bufferedImage.getColorModel();
        boolean isAlphaPremultiplied = colorModel.isAlphaPremultiplied();
        WritableRaster raster = bufferedImage.copyData(null);
        return new BufferedImage(colorModel, raster, isAlphaPremultiplied, null);
    }
}
