/*
 * Base for colour converters that turn decoded sample values into byte rows and pass them to a
 * downstream RowWriter. create picks the subclass from the options' sampling-factor code;
 * subclasses supply convertRow, and pixelFormat must be set before decodeRow runs because it sizes
 * the output buffer.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.colorconvert.CmykConverter;
import com.belvovio.viewer.internal.c.a.e.a.colorconvert.IccConverter;
import com.belvovio.viewer.internal.c.a.e.a.colorconvert.LuminanceConverter;
import com.belvovio.viewer.internal.c.a.e.a.colorconvert.RgbConverter;
import com.belvovio.viewer.internal.c.a.e.a.colorconvert.YCbCrConverter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.c.a.e.c.exceptions.ArgumentOutOfRangeException2;

public abstract class ScanWriter implements RowDecoder, RowWriter {
    protected PixelFormat2 pixelFormat;
    protected RowWriter rowWriter;

    public static ScanWriter create(RowWriter rowWriter1, JpegOptions2 jpegOptions1) {
        // Codes 0 to 4 select luminance, YCbCr, CMYK, ICC-based and RGB conversion; any other
        // value throws.
        switch (jpegOptions1.getSamplingFactor()) {
            case 0:
                return new LuminanceConverter(rowWriter1);
            case 1:
                return new YCbCrConverter(rowWriter1);
            case 2:
                return new CmykConverter(rowWriter1);
            case 3:
                // Missing profiles are filled with the system and RSWOP profiles; existing ones
                // are rewound so the converter reads their streams from the start.
                if (jpegOptions1.getLumaTable() == null) {
                    jpegOptions1.setLumaTable(IccProfiles.getSystemProfile());
                } else {
                    jpegOptions1.getLumaTable().getStream().seek(0, 0);
                }
                if (jpegOptions1.getChromaTable() == null) {
                    jpegOptions1.setChromaTable(IccProfiles.getRswopProfile());
                } else {
                    jpegOptions1.getChromaTable().getStream().seek(0, 0);
                }
                return new IccConverter(rowWriter1, jpegOptions1.getLumaTable().getStream(), jpegOptions1.getChromaTable().getStream());
            case 4:
                return new RgbConverter(rowWriter1);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void decodeRow(Rectangle2 rect, int[] block, Point2 dstLocation, Point2 srcLocation) {
        // One byte per component per pixel: an 8 by 1 rectangle with 3 components gives 24 bytes.
        byte[] scanLine = new byte[(rect.getWidth()*rect.getHeight()*this.pixelFormat.getComponentCount())];
        this.convertRow(block, scanLine);
        this.rowWriter.writeRow(rect.copy(), scanLine, dstLocation.copy(), srcLocation.copy());
    }

    /**
     * Fills output from the decoded pixel values, with output sized as in decodeRow.
     */
    protected abstract void convertRow(int[] pixels, byte[] output);

    @Override
    public void writeRow(Rectangle2 rect, byte[] scanLine, Point2 dstLocation, Point2 srcLocation) {
        // Rows that are already converted pass straight through, with copies of the rectangle and
        // points.
        this.rowWriter.writeRow(rect.copy(), scanLine, dstLocation.copy(), srcLocation.copy());
    }
}
