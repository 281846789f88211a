/*
 * Parses an XMP packet. A null payload is rejected, an empty one yields an XmpResource with no
 * document set, and otherwise the whole array is read as UTF-8 text and parsed into a DOM stored
 * on the resource.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.XmpResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.charset.Encodings;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ByteArrayStream;

/**
 * Metadata resource loader.
 */
public class XmpMetadataLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1060;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("dataBytes");
        }
        XmpResource metadata = new XmpResource();

        // Empty data skips parsing, so the resource keeps whatever document it starts with.
        if (data.length > 0) {
            BinaryStreamHelper bh = new BinaryStreamHelper(Encodings.getEncoding("utf-8"));
            ByteArrayStream msRead = new ByteArrayStream(data);
            try {
                String xmp = bh.readString(msRead, data.length);
                XmpDomReader reader = new XmpDomReader(xmp);
                metadata.setXmpDocument(reader.parse());
            } finally {
                if (msRead != null) {
                    msRead.dispose();
                }

            }
        }
        return metadata;
    }
}
