/*
 * Read-only Image I/O metadata that pairs a decoded TIFF image with one frame index, and
 * getCurrentFrame looks that frame up in the image's frame array. Tree access returns null and
 * merging always throws. reset returns the object to the empty state that getDefault produces: no
 * image and index -1.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffImage;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffImageMetadata extends IIOMetadata {

    private TiffImage tiffImage;
    /**
     * -1 marks "no frame". It is kept by the private constructor and restored by reset.
     */
    private int currentFrameIndex = -1;

    public static TiffImageMetadata getDefault() {
        return new TiffImageMetadata();
    }

    private TiffImageMetadata() {
    }

    TiffImageMetadata(TiffImage tiffImage, int currentFrameIndex) {
        this.tiffImage = tiffImage;
        this.currentFrameIndex = currentFrameIndex;
    }

    public TiffImage getTiffImage() {
        return tiffImage;
    }

    /**
     * Needs an instance built with an image and an in-range index. On a default or reset instance
     * tiffImage is null.
     */
    public TiffFrame getCurrentFrame() {
        return tiffImage.getFrames()[currentFrameIndex];
    }

    public boolean isReadOnly() {
        return true;
    }

    public Node getAsTree(String formatName) {
        return null;
    }

    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        // Throws for every format and tree, in line with isReadOnly returning true.
        throw new InvalidOperationException("Metadata is readonly");
    }

    public void reset() {
        this.tiffImage = null;
        this.currentFrameIndex = -1;
    }
}
