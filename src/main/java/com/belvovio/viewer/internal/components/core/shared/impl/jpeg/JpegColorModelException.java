/*
 * Exception that carries six JPEG decoding objects (frame header, stream, Adobe marker, JFIF
 * header, palette source and name provider) together with one fixed message about reading the
 * color model from a JPEG header. Each object is stored by reference in a final field that only
 * the constructor sets.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.jpeg;

import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.PaletteSource;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.jpeg8.AdobeMarker;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class JpegColorModelException extends
        XmpRuntimeException {
    /**
     * There are no setters, so each field keeps the constructor argument, null included, for the
     * life of the exception.
     */
    private final FrameHeader frameHeader;
    private final AsyncStream quantTables;
    private final AdobeMarker huffmanTables;
    private final JfifHeader scanHeader;
    private final PaletteSource samplingInfo;
    private final ImageNameProvider colorSpaceInfo;

    public JpegColorModelException(FrameHeader frameHeader,
                                   AsyncStream quantTables,
                                   AdobeMarker huffmanTables,
                                   JfifHeader scanHeader,
                                   PaletteSource samplingInfo,
                                   ImageNameProvider colorSpaceInfo) {
        // The message text is the same for every instance; only the stored objects differ from one
        // throw to the next.
        super("Could extract information about color model from JPEG header");
        this.frameHeader = frameHeader;
        this.quantTables = quantTables;
        this.huffmanTables = huffmanTables;
        this.scanHeader = scanHeader;
        this.samplingInfo = samplingInfo;
        this.colorSpaceInfo = colorSpaceInfo;
    }
}
