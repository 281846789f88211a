/*
 * Read-only IIOMetadata that keeps a parsed TiffImage2 and a frame index so callers can get that
 * frame back; it exposes no metadata tree and rejects every merge.
 */
package com.belvovio.viewer.internal.tiff.imageio2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffFrame2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffImage2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffMetadata extends IIOMetadata {
    private TiffImage2 source;
    /**
     * -1 marks an instance with no frame bound; getFrame needs a non-null source and a valid
     * index.
     */
    private int imageIndex = -1;

    private TiffMetadata() {
    }

    TiffMetadata(TiffImage2 source, int imageIndex) {
        this.source = source;
        this.imageIndex = imageIndex;
    }

    /**
     * Returns an empty instance whose source is null.
     */
    public static TiffMetadata newInstance() {
        return new TiffMetadata();
    }

    public TiffImage2 getSource() {
        return source;
    }

    public TiffFrame2 getFrame() {
        return source.getFrames()[imageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        // No format, native or standard, is supported; every name yields null.
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidOperationException("Metadata is readonly");
    }

    @Override
    public void reset() {
        // Returns the object to the same empty state that newInstance produces.
        source = null;
        imageIndex = -1;
    }
}
