/*
 * Exception with a fixed message about reading the color model from a JPEG header. It keeps the
 * frame header, scan stream, Adobe marker, JFIF header, tag tables and XMP packet given to its
 * constructor. All six fields are private and final, and no accessor is declared, so this class
 * stores the values without reading them.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TagTables;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;

/**
 * Represents an exception raised when the color model cannot be extracted from the JPEG header.
 */
public class JpegColorModelException extends XmpBaseException {
    private final FrameHeader m_frame;
    private final Stream2 m_scan;
    /**
     * Go by the types, not the names: m_quantization holds an AdobeMarker, m_colorModel a
     * JfifHeader, m_huffman a TagTables and m_colorTransform an XmpMetadataPacket.
     */
    private final AdobeMarker m_quantization;
    private final JfifHeader m_colorModel;
    private final TagTables m_huffman;
    private final XmpMetadataPacket m_colorTransform;

    public JpegColorModelException(FrameHeader frame, Stream2 scan, AdobeMarker quantizationTables, JfifHeader colorModel, TagTables huffmanTables, XmpMetadataPacket colorTransform) {
        super("Could extract information about color model from JPEG header");
        this.m_frame = frame;
        this.m_scan = scan;
        this.m_quantization = quantizationTables;
        this.m_colorModel = colorModel;
        this.m_huffman = huffmanTables;
        this.m_colorTransform = colorTransform;
    }
}
