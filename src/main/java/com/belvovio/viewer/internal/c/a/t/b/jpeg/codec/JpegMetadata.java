/*
 * Read-only ImageIO metadata that only carries JPEG encoding options between the readers and
 * JpegImageWriter; it supports no tree format, so getAsTree returns null and mergeTree and reset
 * do nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg.codec;

import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class JpegMetadata extends IIOMetadata {
    private final JpegOptions2 settings;

    public JpegMetadata(JpegOptions2 settings) {
        // A new options object of the same kind, QuantTableOptions or JpegOptions2, is built from
        // the argument instead of storing the argument itself.
        if (settings instanceof QuantTableOptions) {
            this.settings = new QuantTableOptions(settings);
        } else {
            this.settings = new JpegOptions2(settings);
        }
    }

    public boolean isReadOnly() {
        return true;
    }

    public Node getAsTree(String formatName) {
        return null;
    }

    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {

    }

    public void reset() {

    }

    /**
     * Returns the stored options object itself, which JpegImageWriter uses directly when this
     * metadata comes with an image.
     */
    public JpegOptions2 getSettings() {
        return settings;
    }
}
