/*
 * Reports that the color model could not be worked out from JPEG header data, as a
 * DataLengthException with a fixed message. The four header objects passed in are kept in
 * transient fields, so they stay with the live exception but are left out if it is serialized.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.errors;

import com.belvovio.viewer.internal.c.a.cd.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.AdobeSegment;
import com.belvovio.viewer.internal.c.a.cd.core.jpeg.JfifHeader;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class JpegColorModelException extends DataLengthException {
    private final transient AdobeSegment frameHeader;
    private final transient JfifHeader scanHeader;
    private final transient TiffTagSet jfifInfo;
    private final transient XmpMetadata adobeInfo;

    public JpegColorModelException(AdobeSegment frameHeader, JfifHeader scanHeader, TiffTagSet jfifInfo, XmpMetadata adobeInfo) {
        super("Could extract information about color model from JPEG header");
        this.frameHeader = frameHeader;
        this.scanHeader = scanHeader;
        this.jfifInfo = jfifInfo;
        this.adobeInfo = adobeInfo;
    }
}
