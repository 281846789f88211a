/*
 * Decodes a resource that starts with a 4-byte ASCII signature, and passes anything that does not
 * start with "mani" whole to ImageResourceReader.load with -1. Otherwise it reads a block type, a
 * 32-bit size and a 4-byte tag. Then, from a stream over the same array, it reads a nested
 * resource block and, after 4 more bytes, a resolution resource. Whatever follows is kept as
 * trailing bytes in a ManifestResource.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.NestedResourceBlock;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.ResolutionResource;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ByteArrayStream;

/**
 * Manifest resource loader.
 */
public class ManifestResourceLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 4003;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        int pos = 0;
        String signature = EncodingBase.getAscii().getString(data, pos, 4);
        pos += 4;
        if (!"mani".equals(signature)) {
            return ImageResourceReader.load(-1, data);
        }

        String blockType = EncodingBase.getAscii().getString(data, pos, 4);
        pos += 4;
        int size = BigEndianBytes.readInt(data, pos);
        pos += 4;
        int blockEnd = size + pos;

        // 4-byte tag, read and not used
        EncodingBase.getAscii().getString(data, pos, 4);
        pos += 4;

        NestedResourceBlock block;
        ResolutionResource resolution;

        // The stream wraps the whole array, so the position set here is the absolute offset 16
        // reached by the header reads. The container is disposed in the finally block even when a
        // read or cast fails.
        StreamContainer2 sc = new StreamContainer2(new ByteArrayStream(data), true);
        try {
            sc.setPosition(pos);
            block = (NestedResourceBlock) ResourceReader.loadFromStream(sc.getStream());

            // Reads and decodes 4 bytes only to move the stream past them, and the text is
            // dropped.
            EncodingBase.getAscii().decode(PsdStreamHelper.readBytes(sc, 4L));
            resolution = (ResolutionResource) ResourceReader.loadFromStream(sc.getStream());
            // The stream's position after the resolution resource becomes the start of the
            // trailing bytes.
            pos = (int) sc.getPosition();
        } finally {
            if (sc != null)
                sc.dispose();
        }

        // For a 100-byte payload whose resources end at offset 80, the tail holds the last 20
        // bytes; if the resources end exactly at the array's end, the tail is empty.
        int tailLength = data.length - pos;
        byte[] tail = new byte[tailLength];
        Array2.copy(data, pos, tail, 0, tailLength);
        pos += tailLength;

        com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.ManifestResource manifest = com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.ManifestResource.create();
        // The key joins the signature and the block type, so it is "mani" followed by the four
        // block-type characters.
        manifest.setKey(StringFormatter.concat(new String[]{signature, blockType}));
        manifest.setNestedBlock(block);
        manifest.setResolution(resolution);
        manifest.setTrailingData(tail);
        return manifest;
    }
}
