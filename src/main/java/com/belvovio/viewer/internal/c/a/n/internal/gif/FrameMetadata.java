/*
 * Read-only metadata for one GIF frame: it holds the frame, the header it was read with, the
 * parsed image that owns its color table and blocks, and a transparent index. The reader builds
 * one per frame, and the writer takes these parts to write the frame back. getAsTree returns null,
 * and mergeTree and reset do nothing.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif;

import com.belvovio.viewer.internal.c.a.n.internal.gif3.GifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.gifformat.GifImage;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class FrameMetadata extends IIOMetadata {
    private int transparentIndex = -1;
    private GifFrame frame = null;
    private GifHeader descriptor = null;
    private GifImage palette;

    public FrameMetadata() {
    }

    public FrameMetadata(Integer transparentIndex, GifFrame gifFrame, GifHeader localImageDescriptor, GifImage gifPalette) {
        // A null index is stored as -1, the same value the no-argument constructor leaves.
        this.transparentIndex = transparentIndex != null ? transparentIndex.intValue() : -1;
        frame = gifFrame;
        descriptor = localImageDescriptor;
        palette = gifPalette;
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
        // no implementation
    }

    @Override
    public void reset() {
        // no implementation
    }

    public GifFrame getFrame() {
        return frame;
    }

    public GifHeader getDescriptor() {
        return descriptor;
    }

    public GifImage getPalette() {
        return palette;
    }
}
