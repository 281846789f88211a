/*
 * Exposes one frame of a loaded multi-frame TIFF as read-only Image I/O metadata. It holds the
 * parsed image and a frame index and gives back that frame on request. It returns no DOM tree for
 * any format and rejects merges. Both empty() and reset() leave it with no image and index -1.
 */
package com.belvovio.viewer.internal.tiff.imageio;

import com.belvovio.viewer.internal.tiff.convert.TiffFrame2;
import com.belvovio.viewer.internal.tiff.convert.TiffMultiFrameImage;
import com.belvovio.viewer.internal.graphics.engine.core.system.exceptions.InvalidOperationException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Represent image metadata for TIFF image
 */
class TiffImageMetadata extends IIOMetadata {
   
    private TiffMultiFrameImage tiffImage;
    private int imageIndex = -1;

    /**
     * Private constructor for empty metadata
     */
    private TiffImageMetadata() {
        //no body
    }
    
    TiffImageMetadata(TiffMultiFrameImage tiffImage, int imageIndex) {
        this.tiffImage = tiffImage;
        this.imageIndex = imageIndex;
    }
    
    public static TiffImageMetadata empty() {
        return new TiffImageMetadata();
    }

    public TiffMultiFrameImage getTiffImage() {
        return tiffImage;
    }
    
    /**
     * Looks the frame up by the stored index on each call, so it needs an instance built with an
     * image and a valid index, not one from empty() or after reset().
     */
    public TiffFrame2 getFrame() {
        return tiffImage.getFrames()[imageIndex];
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
        throw new InvalidOperationException2("Metadata is readonly");
    }

    @Override
    public void reset() {
        tiffImage = null;
        imageIndex = -1;
    }

}
