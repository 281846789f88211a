/*
 * Carries the GIF parts that GifImageWriter re-emits for a frame: a screen descriptor, an image
 * descriptor, LZW image data, raw bytes and a passthrough flag. The writer uses the screen
 * descriptor's fill as the palette and its blocks as extensions. As metadata it is read-only:
 * getAsTree returns null, and mergeTree and reset do nothing.
 */
package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifHeader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Metadata structure for {@link GifImageWriter}.
 */
public class EncoderMetadata extends IIOMetadata {
    private final GifImage2 screenDescriptor;
    private final GifHeader imageDescriptor;
    private final LzwImageData imageData;
    private final int transparentIndex;
    private final byte[] rawBytes;
    private final boolean passthrough;

    /**
     * Creates {@code EncoderMetadata}.
     */
    public EncoderMetadata() {
        // Default instance with no descriptors, empty raw bytes and passthrough false, as returned
        // by GifImageWriter.getDefaultImageMetadata.
        this(null, null, null, null, new byte[0], false);
    }

    public EncoderMetadata(GifImage2 screenDescriptor, GifHeader imageDescriptor, LzwImageData imageData, Integer transparentIndex, byte[] rawBytes, boolean passthrough) {
        this.screenDescriptor = screenDescriptor;
        this.imageDescriptor = imageDescriptor;
        this.imageData = imageData;
        // A null transparent index is stored as -1, so the field never holds a boxed null.
        this.transparentIndex = transparentIndex != null ? transparentIndex.intValue() : -1;
        this.rawBytes = rawBytes;
        this.passthrough = passthrough;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String s) {
        return null;
    }

    @Override
    public void mergeTree(String s, Node node) throws IIOInvalidTreeException {
        // not implemented
    }

    @Override
    public void reset() {
        // not implemented
    }

    public GifImage2 getScreenDescriptor() {
        return screenDescriptor;
    }

    public GifHeader getImageDescriptor() {
        return imageDescriptor;
    }

    public LzwImageData getImageData() {
        return imageData;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public boolean isPassthrough() {
        return passthrough;
    }
}
