/*
 * Exposes one frame's transparent index, frame, logical screen and document to callers that cast
 * the result of PageImageReader.getImageMetadata. It offers no DOM tree and accepts no changes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imageio;

import com.belvovio.viewer.internal.imaging.engine.ps.internal.gif.GifImage2;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gif.LogicalScreen;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.ImageFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata of one decoded frame: its transparent color index,
 * the frame itself, the logical screen and the decoded {@link GifImage2}.
 */
public class PageMetadata extends IIOMetadata
{
    private int transparentIndex = -1;
    private ImageFrame page = null;
    private LogicalScreen canvas = null;
    private GifImage2 document;

    public PageMetadata()
    {
    }

    public PageMetadata(Integer tIndex, ImageFrame page, LogicalScreen canvas, GifImage2 image)
    {
        // A null index, used for frames without transparency, is stored as -1.
        transparentIndex = tIndex != null ? tIndex.intValue() : -1;
        this.page = page;
        this.canvas = canvas;
        document = image;
    }

    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * No metadata format is supported, so the tree form is always null.
     */
    public Node getAsTree(String formatName)
    {
        return null;
    }

    public void mergeTree(String formatName, Node root)
            throws IIOInvalidTreeException
    {
    }

    /**
     * There is nothing to reset because the fields are set only by the constructor.
     */
    public void reset()
    {
    }

    public ImageFrame getPage()
    {
        return page;
    }

    public int getTransparentIndex()
    {
        return transparentIndex;
    }

    public LogicalScreen getCanvas()
    {
        return canvas;
    }

    public GifImage2 getDocument()
    {
        return document;
    }
}
