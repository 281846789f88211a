/*
 * Adds an array of frame components and a scan count to the JPEG encoder options.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

public class JpegScanOptions extends JpegEncoderOptions {
    private FrameComponent[] scans;

    public JpegScanOptions() {
        scanCount = 0;
    }

    public JpegScanOptions(final JpegEncoderOptions encoderOptions) {
        super(encoderOptions);
    }

    public FrameComponent[] getScans() {
        return scans;
    }

    public void setScans(FrameComponent[] value) {
        scans = value;
    }

    private int scanCount;

    public int getScanCount() {
        return scanCount;
    }

    @Override
    protected Object createCopy() {
        // The copy constructor accepts any encoder options and so skips the scan fields; they are
        // set on the copy afterwards, sharing the same array.
        JpegScanOptions copy = new JpegScanOptions(this);
        copy.scans = scans;
        copy.scanCount = scanCount;
        return copy;
    }
}
