/*
 * Converts four inverted YCCK planes into interleaved three-byte pixels. Each sample is flipped
 * back, Y, Cb and Cr become cyan, magenta and yellow, and the CMYK result goes through an ICC
 * transform from a source to a target profile. PlaneWriter supplies the width, the height and the
 * destination image.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import com.belvovio.viewer.internal.icc.CachingTransform;
import com.belvovio.viewer.internal.icc.ColorTransform2;
import com.belvovio.viewer.internal.icc.InvalidProfileException;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckIccPlaneWriter  extends  PlaneWriter {
    protected ColorTransform2 transform;

    public YcckIccPlaneWriter(int width, int height, SubStream sourceProfile, SubStream targetProfile, BufferedImage res) {
        super(width, height, res);
        this.transform = new CachingTransform();
        // The source profile is added before the target; invalid ones fall back to SWOP and sRGB
        // respectively.
        try {
            this.transform.addProfile(sourceProfile.getBaseStream());
        } catch (InvalidProfileException e) {
            this.transform.addProfile(IccProfiles.swopProfile().getStream());
        }

        try {
            this.transform.addProfile(targetProfile.getBaseStream());
        } catch (InvalidProfileException e) {
            this.transform.addProfile(IccProfiles.srgbProfile().getStream());
        }
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int inC = 4;
        int outC = 3;
        int writerOff = 0;
        int readerIndex = 0;
        double[] inPixel = new double[inC];
        double[] outPixel = new double[outC];

        byte[] resultBuffer = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                // All four samples are stored inverted, so each is flipped to 255 minus its
                // unsigned value before conversion.
                int Y = 255 - (resultLayers[0][readerIndex] & 0xFF);
                int Cb = 255 - (resultLayers[1][readerIndex] & 0xFF);
                int Cr = 255 - (resultLayers[2][readerIndex] & 0xFF);
                int K = 255 - (resultLayers[3][readerIndex] & 0xFF);
                // YCC back to CMY, inverted
                double cyan = 255.0 - (Y + Cr * 1.402 - 179.456);
                double magenta = 255.0 - (Y - 0.34414 * Cb - 0.71414 * Cr + 135.45984);
                double yellow = 255.0 - (Y + 1.7718 * Cb - 226.816);
                double black = K;
                // Values are divided by 255 for the transform. With every plane at 127, Y, Cb, Cr
                // and K are 128, cyan and magenta come out at 127, yellow at about 127.03 and
                // black at 128, so each input is close to 0.5.
                inPixel[0] = cyan / 255.0;
                inPixel[1] = magenta / 255.0;
                inPixel[2] = yellow / 255.0;
                inPixel[3] = black / 255.0;

                this.transform.transform(inPixel, outPixel);
                for (int k = 0; k < outC; k++) {
                    // Results are scaled back to 0..255 and truncated toward zero.
                    resultBuffer[writerOff++] = (byte) (outPixel[k] * 255.0);
                }

                ++readerIndex;
            }
            readerIndex += (rwpadding - this.width);
        }
    }

}
