/*
 * Holds a blockSize by quantSize table of mean distortion per coefficient position and quantizer,
 * and turns it into an integer table for the trellis search. RdQuantizer fills cells through
 * setDistortion with sums of distortionCost, then reads the chosen cells back with
 * lookupDistortions; TrellisOptimizer consumes the result of discretize.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.imaging.engine.core.common.BigNumber;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpParseException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.geometry10.ArrayMath;

class DistortionMatrix
{
	public DistortionMatrix(int blockSize, int quantSize) {
        
        setDistortions(new double[blockSize][]);
        for (int i = 0; i < blockSize; i++)
        {
            getDistortions()[i] = new double[quantSize];
        }

        this.blockSize = blockSize;
        this.quantSize = quantSize;
    }

    private double[][] distortions;

    public final double[][] getDistortions() {
        return distortions;
    }

    private void setDistortions(double[][] value)
    {
        distortions = value;
    }

    private final int blockSize;
    private final int quantSize;

    public final void setDistortion(int pixel, int quant, double distortion, int blocks) {
        if (pixel > blockSize)

            throw new BigNumber("Pixel number exceeds block size");
        if (quant > quantSize)

            throw new BigNumber("Quantization value exceeds configured maximum");

        // The stored value is the summed distortion divided by blocks, so cells hold a per-pixel
        // average; the column comes from ArrayMath.decrementBounded of quant.
        getDistortions()[pixel][ArrayMath.decrementBounded(quant)] = distortion / blocks;
    }

    public final double distortionCost(double original, int sample, int N, int q) {
        // sample / (q << 1) is integer division, so the reconstruction snaps to a multiple of q.
        // Example: original 5.25, sample 10, q 2 gives 10 / 4 = 2, reconstruction 4, error 1.25,
        // and with N = 3 a cost of 4.6875.
        final double distortion = original - q * (sample / (q << 1));
        return N * distortion * distortion;
    }

    public final double[] lookupDistortions(int[] quants) {
        final double[] result = new double[quants.length];
        for (int i = 0; i < quants.length; i++) {
            final int q = ArrayMath.decrementBounded(quants[i]);

            // Positions or quantizers outside the table leave 0.0 in the result instead of
            // throwing.
            if (i < blockSize && q < quantSize)
                result[i] = getDistortions()[i][q];
        }

        return result;
    }

    public final int[][] discretize() {
        int[][] result = new int[blockSize][];
        for (int i = 0; i < blockSize; i++)
        {
            result[i] = new int[quantSize];
        }

        // tries decreasing scale factors until every scaled value fits into an int
        for (int q = 5000; q >= 0; q -= 1000) {
            final boolean res;
            // The one-element wrapper lets fillDiscrete write back into result; a failed pass may
            // leave some cells filled, but a successful pass rewrites every cell, so no stale
            // value survives.
            final int[][][] o_result = new int[][][]{result};
            res = fillDiscrete(o_result, q);
            result = o_result[0];

            if (res)
                return result;
        }

        throw new XmpParseException("Distortions discretization error");
    }

    private boolean fillDiscrete(int[][][] result, int q) {
        // The last pass of the loop uses scale 0, which is raised to 1 here so values are still
        // converted rather than all becoming zero.
        if (q == 0)
            q++;

        for (int x = 0; x < blockSize; x++) {
            for (int y = 0; y < quantSize; y++) {
                final int dv = TypeUtil.toInt(getDistortions()[x][y] * q, 14);
                // A negative converted value rejects this scale, and discretize moves on to the
                // next smaller one.
                if (dv < 0)
                    return false;

                result[0][x][y] = dv;
            }
        }

        return true;
    }
}
