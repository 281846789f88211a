package com.belvovio.viewer.internal.imageio.indexed;

import com.belvovio.viewer.internal.imaging.engine.raster.internal.format.BlockImage;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.format.ScreenDescriptor;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.frames.FrameBlock;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata of a single frame of an indexed image
 */
public class IndexedImageMetadata extends IIOMetadata {

    /**
     * Default empty metadata object
     */
    public IndexedImageMetadata() {
        // An empty object reports -1, meaning no transparent index, and null for the frame, header
        // and parsed image.
        this.index = -1;
        this.frame = null;
        this.header = null;
        this.stream = null;
    }

    /**
     * Constructing new metadata object with values
     *
     * @param index  transparent color index of the frame, or null if there is none
     * @param frame  demanded frame
     * @param header screen descriptor of image
     * @param stream parsed image
     */
    public IndexedImageMetadata(Integer index, FrameBlock frame, ScreenDescriptor header, BlockImage stream) {
        // A null index is stored as -1, so callers test getIndex() >= 0 rather than checking for
        // null.
        this.index = index != null ? (int) index : -1;
        this.frame = frame;
        this.header = header;
        this.stream = stream;
    }

    @Override
    public boolean isReadOnly() {
        // Always true, which is why mergeTree and reset do nothing.
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        // No tree is offered in any format; the result is null whatever formatName is.
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
    }

    @Override
    public void reset() {
    }

    private int index;
    /**
     * Get transparent color index of the frame
     *
     * @return Transparent color index, or -1 if there is none
     */
    public int getIndex() {
        return index;
    }
    private FrameBlock frame;
    /**
     * Get current image frame
     *
     * @return Image frame
     */
    public FrameBlock getFrame() {
        return frame;
    }
    private ScreenDescriptor header;
    /**
     * Get current image screen descriptor
     *
     * @return Image screen descriptor
     */
    public ScreenDescriptor getHeader() {
        return header;
    }
    private BlockImage stream;
    /**
     * Gets the parsed image
     *
     * @return Returns the parsed image
     */
    public BlockImage getStream() {
        return stream;
    }
}
