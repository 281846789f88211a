/*
 * Adapts a RowDecoder to the RowWriter interface, so rows written during encoding are passed on as
 * decode calls.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

class EncodeTargetListener implements RowWriter {

    private final RowDecoder target;

    public EncodeTargetListener(RowDecoder target) {

        this.target = target;
    }

    @Override
    public void writeRow(Rectangle2 segment, byte[] data, Point2 startPoint, Point2 patchPoint) {
        // The row bytes are not passed on: decodeRow gets null for data, and only the segment and
        // the two points are forwarded.
        target.decodeRow(segment.copy(), null, startPoint.copy(), patchPoint.copy());


    }

}
