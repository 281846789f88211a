/*
 * Holds a colour lookup table and maps three inputs through it by trilinear interpolation;
 * Clut4Tag reuses the reading code and overrides the four-input parts. read parses the grid and
 * precision header, then readValues loads the samples as floats. computeOffsets must come next,
 * before interpolate, which needs both values and offsets. In the table the first input changes
 * slowest and the output channel fastest. create leaves construction to ClutFactory.
 */
package com.belvovio.viewer.internal.c.a.i.internal.lut;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.imaging.engine.internal.numerics.IndexMath;

public class ClutTag {

    protected byte[] reserved = null;
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte precision; // number of bytes per data point values (CLUT precision)
    /**
     * Samples normalized to [0,1], with the output channel innermost. Stays null unless readValues
     * handles precision 1 or 2.
     */
    protected float[] values;
    protected int[] offsets;

    public ClutTag(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;
        values = null;
        offsets = null;
    }

    public static ClutTag create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, precision);
    }

    public void read(ProfileStreamReader reader) {
        // Offset Field Notes
        // 0 Grid points UInt8Number per channel, in all 16 positions
        // 16 Precision UInt8Number
        // 17 Reserved UInt8Number x 3
        byte[] raw = reader.readBytes(16);
        // The precision read here replaces the one given to the constructor and selects the sample
        // reader in readValues.
        precision = reader.readByte();
        reserved = reader.readBytes(3);
        // Only the first of the 16 grid counts is kept, so every input axis gets the same number
        // of grid points.
        gridPoints = raw[0];

        // Offset Field Notes
        // 20 data values
        readValues(reader);
    }

    public void readValues(ProfileStreamReader reader) {
        // Counts the samples as outputs times gridPoints raised to the number of inputs. The count
        // is kept in a long so that a size past the int range is rejected with
        // InvalidHeaderException. For example, 3 outputs, 3 inputs and 33 points give 3·35937 =
        // 107811.
        long total = outputChannels & 0xFFL;
        for (int i = 0; i < (inputChannels & 0xFF); i++) {
            total *= gridPoints & 0xFFL;
            if (total > Integer.MAX_VALUE) {
                throw new InvalidHeaderException();
            }
        }
        int length = (int)total;
        // A precision other than 1 or 2 matches no case and leaves values unchanged.
        switch (precision) {
        case 1:
            // the values in the CLUT should be in the range of [0,1].
            // Here we normalize them.
            values = reader.readNormalizedBytes(length);
            break;
        case 2:
            // the values in the CLUT should be in the range of [0,1].
            // Here we normalize them.
            values = reader.readNormalizedUInt16s(length);
            break;
        }
    }

    public void computeOffsets() {
        // Compute the increments used for trilinear interpolation.
        offsets = new int[8];
        offsets[0] = 0;
        // offsets[1], [2] and [4] are the strides of the first, second and third input. With 3
        // outputs and 17 grid points they are 867, 51 and 3, and offsets[7] = 3 + 51 + 867 = 921
        // reaches the far corner.
        offsets[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        offsets[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = (outputChannels & 0xFF);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    public void interpolate(float[] x) {
        // Trilinear interpolation:
        for (int i = 0; i < (inputChannels & 0xFF); i++) {
            // Clamps the inputs in place, so the caller's first inputChannels entries change even
            // before any output is written.
            x[i] = IccMath.clamp01(x[i]);
        }

        int kEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;
        int lEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;
        int mEntryMax = ((gridPoints & 0xFF) - 1) & 0xFF;

        // With 17 grid points, an input of 0.5 lands on 8.0, which gives cell index 8 and fraction
        // 0.
        float kOffset = x[0] * kEntryMax;
        float lOffset = x[1] * lEntryMax;
        float mOffset = x[2] * mEntryMax;

        int k = TypeHelper.floorToInt(kOffset);
        int l = TypeHelper.floorToInt(lOffset);
        int m = TypeHelper.floorToInt(mOffset);

        kOffset -= k;
        lOffset -= l;
        mOffset -= m;

        // use out params
        int[] tempK = {k};
        float[] tempKOffset = {kOffset};
        // At input 1.0 the index equals the last grid point. clampIndex moves it back one cell
        // with fraction 1 so the upper corner stays in range.
        ClutTag.clampIndex(kEntryMax, tempK, tempKOffset);
        k = tempK[0];
        kOffset = tempKOffset[0];

        int[] tempL = {l};
        float[] tempLOffset = {lOffset};
        ClutTag.clampIndex(lEntryMax, tempL, tempLOffset);
        l = tempL[0];
        lOffset = tempLOffset[0];

        int[] tempM = {m};
        float[] tempMOffset = {mOffset};
        ClutTag.clampIndex(mEntryMax, tempM, tempMOffset);
        m = tempM[0];
        mOffset = tempMOffset[0];

        float mOpposite = 1 - mOffset;
        float lOpposite = 1 - lOffset;
        float kOpposite = 1 - kOffset;

        int baseIndex = k * offsets[1] + l * offsets[2] + m * offsets[4];
        float[] quads =
        {
                mOpposite * lOpposite * kOpposite,
                mOpposite * lOpposite * kOffset,
                mOpposite * lOffset * kOpposite,
                mOpposite * lOffset * kOffset,
                mOffset * lOpposite * kOpposite,
                mOffset * lOpposite * kOffset,
                mOffset * lOffset * kOpposite,
                mOffset * lOffset * kOffset
        };

        for (int i = 0; i < (outputChannels & 0xFF); i++) {
            // Sums the 8 weighted corners in double (the weights add up to 1), then clamps the
            // result to [0,1] before overwriting x[i].
            double sum = 0;
            for (int j = 0; j < quads.length; j++) {
                sum += values[baseIndex + offsets[j] + i] * quads[j];
            }
            x[i] = IccMath.clamp01((float)sum);
        }
    }

    /**
     * Uses one-element arrays as out parameters. Only an index exactly at the maximum is changed;
     * any other index is left as it is.
     */
    protected static void clampIndex(int gridPointsMax, int[] index, float[] alpha) {
        if (index[0] == gridPointsMax) {
            index[0]--;
            alpha[0] = 1;
        }
    }
}
