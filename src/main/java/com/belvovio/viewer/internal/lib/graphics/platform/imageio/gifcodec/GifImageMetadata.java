package com.belvovio.viewer.internal.lib.graphics.platform.imageio.gifcodec;

import com.belvovio.viewer.internal.c.a.e.a.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifHeader;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * An {@code IIOMetadata} subclass containing the GIF image and frame information.
 *
 */
public class GifImageMetadata extends IIOMetadata {
    private int imageIndex = -1;
    private ImageFrame frame = null;
    private GifHeader imageInfo = null;
    private GifImage2 container;

    /**
     * Creates a new {@code GifImageMetadata} instance with no information.
     */
    public GifImageMetadata() {
    }


    /**
     * Creates a new {@code GifImageMetadata} instance with information
     * about the current image frame.
     *
     * @param imageIndex index of the current frame
     * @param frame      current image frame
     * @param imageInfo  information about whole GIF image.
     * @param container  container object for the current frame
     */
    public GifImageMetadata(Integer imageIndex, ImageFrame frame, GifHeader imageInfo, GifImage2 container) {
        this.imageIndex = imageIndex != null ? imageIndex.intValue() : -1;
        this.frame = frame;
        this.imageInfo = imageInfo;
        this.container = container;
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

    }

    @Override
    public void reset() {

    }

    public ImageFrame getFrame() {
        return frame;
    }

    public GifHeader getImageInfo() {
        return imageInfo;
    }

    public GifImage2 getContainer() {
        return container;
    }
}
