/*
 * Read-only IIOMetadata that refers to one frame of a loaded TIFF image by index, exposed only
 * through getSource and getFrame. getAsTree returns null and mergeTree throws. reset disposes the
 * source, which TiffImageReader passes as its own loaded document, not a copy.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff;

import com.belvovio.viewer.internal.imaging.core.engine.common.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffFrameImage;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPageLoader;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class TiffMetadata extends IIOMetadata {

    private TiffMetadata() {
    }

    /**
     * Constructs a read-only metadata view of one frame of the given image.
     */
    TiffMetadata(TiffFrameImage source, int imageIndex) {
        this.source = source;
        this.imageIndex = imageIndex;
    }


    public static TiffMetadata create() {
        return new TiffMetadata();
    }

    public TiffFrameImage getSource() {
        return this.source;
    }

    /**
     * Requires a source; an instance from create() or one that has been reset has none.
     */
    public TiffPageLoader getFrame() {
        return this.source.getFrames()[imageIndex];
    }

    public boolean isReadOnly() {
        return true;
    }

    public Node getAsTree(final String formatName) {
        return null;
    }


    public void mergeTree(final String formatName, final Node root)
            throws IIOInvalidTreeException {
        throw new InvalidOperationException("Metadata is readonly");
    }

    /**
     * Marks the stream container for automatic disposal before disposing the source, then sets the
     * index back to -1.
     */
    @Override
    public void reset() {
        if (source != null) {
            source.getStreamContainer().setAutoDispose(true);
            source.dispose();
            source = null;
        }

        imageIndex = -1;
    }

    private TiffFrameImage source;
    private int imageIndex = -1;

}
