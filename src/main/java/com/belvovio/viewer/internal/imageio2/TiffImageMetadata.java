/*
 * Read-only Image I/O metadata for one frame of a decoded multi-frame TIFF, holding the shared
 * decoded document and a frame index. It exposes no tree and rejects merges, and reset disposes
 * the document.
 */
package com.belvovio.viewer.internal.imageio2;

import com.belvovio.viewer.internal.imaging.api.shared.base.ImageFormatException;
import com.belvovio.viewer.internal.tiff5.RasterLoader;
import com.belvovio.viewer.internal.tiff5.TiffMultiFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class TiffImageMetadata
        extends IIOMetadata
{
    private TiffImageMetadata()
    {
    }

    TiffImageMetadata(TiffMultiFrame document, int imageIndex)
    {
        this.document = document;
        this.imageIndex = imageIndex;
    }

    public static TiffImageMetadata newEmpty() {
        return new TiffImageMetadata();
    }

    private TiffMultiFrame document;
    private int imageIndex = -1;

    public TiffMultiFrame getDocument() {
        return document;
    }

    /**
     * Valid only for an instance built with a document and an index; after newEmpty or reset the
     * document is null and the index is -1.
     */
    public RasterLoader getImageEntry() {
        return document.getFrames()[imageIndex];
    }

    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    @Override
    public Node getAsTree(String formatName)
    {
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException
    {
        throw new ImageFormatException("Metadata is readonly");
    }

    @Override
    public void reset()
    {
        // The document is shared with the reader that created this object; reset hands the stream
        // to it, disposes it and leaves this instance like one from newEmpty.
        if (document != null)
        {
            document.getStream().setOwnsStream(true);
            document.dispose();
            document = null;
        }
        imageIndex = -1;
    }
}
