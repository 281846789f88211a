/*
 * Exception raised when the color model cannot be worked out from a JPEG header. It keeps the
 * decoding state current at that point: the frame header, input stream, JPEG-LS and JFIF headers,
 * Exif tag store and XMP metadata. The constructor stores each argument as given, and the
 * superclass always receives the same fixed message.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding;

import com.belvovio.viewer.internal.vendor.imaging.engine.shared.exif.ExifTagStore;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.xmp.XmpMetadata;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.JpegLsHeader;

public class ColorModelException extends XmpException {
    private final FrameHeader frameHeader;
    private final Stream2 stream;
    private final JpegLsHeader jpegLsHeader;
    private final JfifHeader jfifHeader;
    private final XmpMetadata xmp;

    private final ExifTagStore tagStore;

    public ColorModelException(final FrameHeader frameHeader, final Stream2 stream,
                               final JpegLsHeader jpegLsHeader,
                               final JfifHeader jfifHeader, final ExifTagStore tagStore,
                               final XmpMetadata root) {
        super("Could extract information about color model from JPEG header");

        this.frameHeader = frameHeader;
        this.stream = stream;
        this.jpegLsHeader = jpegLsHeader;
        this.jfifHeader = jfifHeader;
        this.tagStore = tagStore;
        this.xmp = root;
    }
}
