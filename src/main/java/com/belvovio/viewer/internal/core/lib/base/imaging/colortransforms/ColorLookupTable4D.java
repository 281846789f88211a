/*
 * Extends the lookup table to four inputs. It reuses the fields, readHeader, readTable and
 * adjustEdge, and overrides only offset computation and interpolation. The same call order holds:
 * computeOffsets must run before interpolate. Sixteen corner weights replace the eight used for
 * three inputs.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

class ColorLookupTable4D extends ColorLookupTable3D {
    public ColorLookupTable4D(byte inputDimensions, byte outputChannels, byte gridPoints, byte dataFormat) {
        super(inputDimensions, outputChannels, gridPoints, dataFormat);
    }

    @Override
    public void computeOffsets() {
        // Offset j is the sum of strides for its set bits: bit 0 steps t by channels*gridPoints^3,
        // bit 1 steps z by channels*gridPoints^2, bit 2 steps y by channels*gridPoints, and bit 3
        // steps x by channels. For 3 channels and 9 points the strides are 2187, 243, 27 and 3, so
        // offsets[15] = 2460.
        offsets = new int[16];
        offsets[0] = 0;
        offsets[1] = ((int) outputChannels & 0xff) * ((int) gridPoints & 0xff) * ((int) gridPoints & 0xff) * ((int) gridPoints & 0xff);
        offsets[2] = ((int) outputChannels & 0xff) * ((int) gridPoints & 0xff) * ((int) gridPoints & 0xff);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = ((int) outputChannels & 0xff) * ((int) gridPoints & 0xff);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = ((int) outputChannels & 0xff);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void interpolate(float[] input) {
        byte tInp = (byte) ((int) (this.gridPoints & 0xff) - 1);
        byte zInp = (byte) ((int) (this.gridPoints & 0xff) - 1);
        byte yInp = (byte) ((int) (this.gridPoints & 0xff) - 1);
        byte xInp = (byte) ((int) (this.gridPoints & 0xff) - 1);
        // Unlike the three-input version, this one clamps copies, so input keeps its values until
        // the outputs are written.
        final float tCoord = ((int) tInp & 0xff) * IccMath.clampUnit(input[0]);
        final float zCoord = ((int) zInp & 0xff) * IccMath.clampUnit(input[1]);
        final float yCoord = ((int) yInp & 0xff) * IccMath.clampUnit(input[2]);
        final float xCoord = ((int) xInp & 0xff) * IccMath.clampUnit(input[3]);

        int tBase = CharFactory.toInt(tCoord, 13);
        int zBase = CharFactory.toInt(zCoord, 13);
        int yBase = CharFactory.toInt(yCoord, 13);
        int xBase = CharFactory.toInt(xCoord, 13);

        float td = tCoord - tBase;
        float zd = zCoord - zBase;
        float yd = yCoord - yBase;
        float xd = xCoord - xBase;

        // t dim
        int[] tempT = {tBase};
        float[] tempTd = {td};
        // Each axis is corrected on its own: only an axis whose base lands on the last grid index
        // steps back one index, with its fraction set to 1.
        adjustEdge(tInp, tempT, tempTd);
        int td0 = tempT[0];
        td = tempTd[0];
        // z dim
        int[] tempZ = {zBase};
        float[] tempZd = {zd};
        adjustEdge(zInp, tempZ, tempZd);
        int zd0 = tempZ[0];
        zd = tempZd[0];
        // y dim
        int[] tempY = {yBase};
        float[] tempYd = {yd};
        adjustEdge(yInp, tempY, tempYd);
        int yd0 = tempY[0];
        yd = tempYd[0];
        // x dim
        int[] tempX = {xBase};
        float[] tempXd = {xd};
        adjustEdge(xInp, tempX, tempXd);
        int xd0 = tempX[0];
        xd = tempXd[0];

        // The base index uses the same strides as offsets 1, 2, 4 and 8; for 9 points and 3
        // channels, bases (1,2,3,4) give 2187+486+81+12 = 2766.
        int baseIndex = td0 * offsets[1] + zd0 * offsets[2] + yd0 * offsets[4] + xd0 * offsets[8];
        float[] coeff = new float[16];

        // coeff index bits are x, y, z, t (t is the lowest bit)
        coeff[0] = ((1.0f - xd) * (1.0f - yd) * (1.0f - zd) * (1.0f - td));
        coeff[1] = ((1.0f - xd) * (1.0f - yd) * (1.0f - zd) * (td));
        coeff[2] = ((1.0f - xd) * (1.0f - yd) * (zd) * (1.0f - td));
        coeff[3] = ((1.0f - xd) * (1.0f - yd) * (zd) * (td));
        coeff[4] = ((1.0f - xd) * (yd) * (1.0f - zd) * (1.0f - td));
        coeff[5] = ((1.0f - xd) * (yd) * (1.0f - zd) * (td));
        coeff[6] = ((1.0f - xd) * (yd) * (zd) * (1.0f - td));
        coeff[7] = ((1.0f - xd) * (yd) * (zd) * (td));
        coeff[8] = ((xd) * (1.0f - yd) * (1.0f - zd) * (1.0f - td));
        coeff[9] = ((xd) * (1.0f - yd) * (1.0f - zd) * (td));
        coeff[10] = ((xd) * (1.0f - yd) * (zd) * (1.0f - td));
        coeff[11] = ((xd) * (1.0f - yd) * (zd) * (td));
        coeff[12] = ((xd) * (yd) * (1.0f - zd) * (1.0f - td));
        coeff[13] = ((xd) * (yd) * (1.0f - zd) * (td));
        coeff[14] = ((xd) * (yd) * (zd) * (1.0f - td));
        coeff[15] = ((xd) * (yd) * (zd) * (td));
        // Each weight is a product of one factor per axis, so the sixteen weights sum to one and
        // the result is a blend of the corner entries; output then overwrites the first
        // outputChannels elements of input.
        float[] output = input;
        for (int i = 0; i < ((int) outputChannels & 0xff); i++) {
            // The sum is accumulated in float, rounding once per corner term.
            float o2 = 0.0f;
            for (int j = 0; j < 16; j++) {
                int globalIndex = baseIndex + offsets[j] + i;
                o2 += table[globalIndex] * coeff[j];
            }
            output[i] = IccMath.clampUnit(o2);
        }
    }
}
