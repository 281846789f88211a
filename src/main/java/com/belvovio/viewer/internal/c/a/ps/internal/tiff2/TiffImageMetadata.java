/*
 * Wraps one page of a loaded TIFF image as Image I/O metadata: it keeps the image and a page
 * index, resolves the page frame only when asked, reports itself read-only and refuses every tree
 * merge.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff2;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffImage2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata that refers to one page of a TIFF image.
 */
class TiffImageMetadata extends IIOMetadata {
    private TiffImage2 image;

    /**
     * -1 marks an object with no page, as after createEmpty or reset.
     */
    private int pageIndex = -1;

    private TiffImageMetadata() {
    }

    TiffImageMetadata(TiffImage2 image, int pageIndex) {
        this.image = image;
        this.pageIndex = pageIndex;
    }

    public static TiffImageMetadata createEmpty() {
        return new TiffImageMetadata();
    }

    public TiffImage2 getImage() {
        return image;
    }

    public TiffFrame2 getPage() {
        // Looks the frame up on each call, so it needs an image and an index inside its frame
        // array; an empty or reset object has neither.
        return image.getFrames()[pageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidOperationException("Metadata is readonly");
    }

    @Override
    public void reset() {
        this.image = null;
        this.pageIndex = -1;
    }
}
