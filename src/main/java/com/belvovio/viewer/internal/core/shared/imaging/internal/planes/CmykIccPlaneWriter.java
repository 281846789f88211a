/*
 * Converts four 8-bit CMYK planes into interleaved three-byte pixels by running each pixel through
 * an ICC transform from a source profile to a target profile. PlaneWriter supplies the width, the
 * height and the destination image, whose byte buffer is filled in place.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import com.belvovio.viewer.internal.icc.CachingTransform;
import com.belvovio.viewer.internal.icc.ColorTransform2;
import com.belvovio.viewer.internal.icc.InvalidProfileException;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykIccPlaneWriter extends  PlaneWriter {
    protected ColorTransform2 transform;

    public CmykIccPlaneWriter(int width, int height, SubStream sourceProfile, SubStream targetProfile, BufferedImage image) {
        super(width, height, image);
        // Profiles are added source first, then target. An unreadable source falls back to the
        // SWOP profile and an unreadable target to sRGB, so construction still succeeds with
        // invalid profiles.
        this.transform = new CachingTransform();

        try {
            transform.addProfile(sourceProfile.getBaseStream());
        } catch (InvalidProfileException err) {
            transform.addProfile(IccProfiles.swopProfile().getStream());
        }

        try {
            transform.addProfile(targetProfile.getBaseStream());
        } catch (InvalidProfileException err) {
            transform.addProfile(IccProfiles.srgbProfile().getStream());
        }
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int inC = 4;
        int outC = 3;
        int readerIndex = 0;
        int writerIndex = 0;
        double[] inPixel = new double[inC];
        double[] outPixel = new double[outC];

        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                // Samples are scaled to 0..1 for the transform. Results are scaled back by 255 and
                // truncated, e.g. 0.5 becomes 127.
                for (int k = 0; k < inC; ++k) {
                    inPixel[k] = (resultLayers[k][readerIndex] & 0xFF) / 255.0;
                }
                transform.transform(inPixel, outPixel);

                for (int k = 0; k < outC; ++k) {
                    resultBuffer[writerIndex++] = (byte) (outPixel[k] * 255.0);
                }
                ++readerIndex;
            }
            // Skips the plane's row padding; with width 100 and rwpadding 104, four samples are
            // skipped per row.
            readerIndex += (rwpadding - this.width);
        }
    }
}
