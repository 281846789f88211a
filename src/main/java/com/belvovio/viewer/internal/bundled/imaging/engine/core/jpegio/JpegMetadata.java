package com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio;

import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.imaging.options.JpegSegmentOptions;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata that only carries the JPEG options between reader and writer. It has no tree
 * format, so getAsTree returns null.
 */
public class JpegMetadata extends IIOMetadata {

    private final JpegOptions2 settings;

    /**
     * Initializes a new instance of the {@code JpegMetadata} class with the
     * given settings.
     *
     * @param settings the settings.
     */
    public JpegMetadata(JpegOptions2 settings) {
        // The stored options are a new object built from the argument, keeping the
        // JpegSegmentOptions subtype when given.
        this.settings = settings instanceof JpegSegmentOptions ?
                new JpegSegmentOptions(settings)
                : new JpegOptions2(settings);
    }

    /* (non-Javadoc)
     * @see javax.imageio.metadata.IIOMetadata#isReadOnly()
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    /* (non-Javadoc)
     * @see javax.imageio.metadata.IIOMetadata#getAsTree(java.lang.String)
     */
    @Override
    public Node getAsTree(String formatName) {
        return null;
    }

    /* (non-Javadoc)
     * @see javax.imageio.metadata.IIOMetadata#mergeTree(java.lang.String, org.w3c.dom.Node)
     */
    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        // Do nothing since metadata is read only
    }

    /* (non-Javadoc)
     * @see javax.imageio.metadata.IIOMetadata#reset()
     */
    @Override
    public void reset() {
        // Do nothing since metadata is read only
    }

    /**
     * Returns the held instance itself, so callers that change it change this metadata.
     */
    public JpegOptions2 getSettings() {
        return settings;
    }
}
