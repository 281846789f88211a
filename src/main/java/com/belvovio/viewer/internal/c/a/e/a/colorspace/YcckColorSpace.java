/*
 * Handles YCCK values, where the fourth channel K is copied through untouched. For float values,
 * toRGB turns YCC into CMY with the inverse YCbCr matrix and then hands the CMYK result to the
 * inherited ICC transform, built here from the Rswop and system profiles. The byte-array helpers
 * do the same matrix arithmetic on 0–255 samples, four bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorspace;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;

public class YcckColorSpace extends IccColorSpace {

    public YcckColorSpace() {
        super(IccProfiles.getRswopProfile(), IccProfiles.getSystemProfile());
    }

    @Override
    public float[] toRGB(float[] ycck) {
        float y = ycck[0];
        float cb = ycck[1];
        float cr = ycck[2];
        float k = ycck[3];

        float[] cmyk = new float[4];
        // Each constant term is the 128/255 chroma offset times that row's coefficients, for
        // example -1.402 * 0.50196 ≈ -0.703749. Neutral input y=1, cb=cr=128/255 gives 1 in every
        // row, which clamps to 1 and inverts to 0.
        cmyk[0] = (1f - MathUtils.max(0f, MathUtils.min(1f, 1f * y + 0f * cb + 1.402f * cr + -0.703749f)));
        cmyk[1] = (1f - MathUtils.max(0f, MathUtils.min(1f, 1f * y + -0.34414f * cb + -0.71414f * cr + 0.5312151f)));
        cmyk[2] = (1f - MathUtils.max(0f, MathUtils.min(1f, 1f * y + 1.7718f * cb + 0f * cr + -0.8894745f)));
        cmyk[3] = k;

        return super.toRGB(cmyk);
    }

    @Override
    public float[] fromRGB(float[] rgb) {

        // Applies the forward YCbCr matrix directly to the C, M and Y returned by the ICC
        // transform. It then adds the 128/255 chroma offset, clamps to [0,1] and subtracts from 1;
        // K passes through.
        float[] cmyk = super.fromRGB(rgb);

        float cyan = cmyk[0];
        float magenta = cmyk[1];
        float yellow = cmyk[2];
        float k = cmyk[3];

        float[] ycck = new float[4];
        ycck[0] = (1f - MathUtils.max(0f, MathUtils.min(1f, 0.299f * cyan + 0.587f * magenta + 0.114f * yellow + 0f)));
        ycck[1] = (1f - MathUtils.max(0f, MathUtils.min(1f, -0.16874f * cyan + -0.33126f * magenta + 0.5f * yellow + 128f / 255f)));
        ycck[2] = (1f - MathUtils.max(0f, MathUtils.min(1f, 0.5f * cyan + -0.41869f * magenta + -0.08131f * yellow + 128f / 255f)));
        ycck[3] = cmyk[3];

        return ycck;
    }

    public void ycckToCmykRows(byte[] data, int dataOffset, byte[] output, int outputOffset, int rowCount) {
        // Each pass converts one four-byte pixel, so rowCount is a pixel count and both arrays
        // need offset + 4 * rowCount bytes.
        for (int p = 0; p < rowCount; p++) {
            ycckToCmykPixel(data, dataOffset, output, outputOffset);
            dataOffset += 4;
            outputOffset += 4;
        }
    }

    public void ycckToCmykPixel(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        int y = input[inputOffset] & 0xff;
        int cb = input[inputOffset + 1] & 0xff;
        int cr = input[inputOffset + 2] & 0xff;

        // Same matrix on the 0–255 scale: -179.456 is -1.402*128 and -226.816 is -1.7718*128. For
        // y=255, cb=cr=128 the first row is 255, which becomes 0 after inversion. The
        // float-to-byte cast drops the fraction and stores values above 127 as their unsigned bit
        // pattern.
        output[outputOffset] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, 1f * y + 0f * cb + 1.402f * cr + -179.456f)));
        output[outputOffset + 1] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, 1f * y + -0.34414f * cb + -0.71414f * cr + 135.45984f)));
        output[outputOffset + 2] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, 1f * y + 1.7718f * cb + 0f * cr + -226.816f)));
        output[outputOffset + 3] = input[inputOffset + 3]; //k
    }

    public void rgbToYcckRows(byte[] data, int dataOffset, byte[] output, int outputOffset, int rowCount) {
        // Advances four bytes per pixel like ycckToCmykRows, with the input's fourth byte copied
        // as K.
        for (int p = 0; p < rowCount; p++) {
            rgbToYcckPixel(data, dataOffset, output, outputOffset);
            dataOffset += 4;
            outputOffset += 4;
        }
    }

    public void rgbToYcckPixel(byte[] input, int inputOffset, byte[] output, int outputOffset) {
        int r = input[inputOffset] & 0xff;
        int g = input[inputOffset + 1] & 0xff;
        int b = input[inputOffset + 2] & 0xff;

        // Example: white r=g=b=255 gives Y 255, stored as 0. Both chroma rows give exactly 128,
        // stored as 255-128 = 127.
        output[outputOffset] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, 0.299f * r + 0.587f * g + 0.114f * b + 0f)));
        output[outputOffset + 1] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, -0.16874f * r + -0.33126f * g + 0.5f * b + 128f)));
        output[outputOffset + 2] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, 0.5f * r + -0.41869f * g + -0.08131f * b + 128f)));
        output[outputOffset + 3] = input[inputOffset + 3]; //k
    }
}
