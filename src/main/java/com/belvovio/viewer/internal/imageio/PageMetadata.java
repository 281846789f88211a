/*
 * Read-only IIOMetadata that carries a parsed multi-frame document and one page index, letting
 * callers reach that page's renderer through getCurrentPage. It offers no tree form and rejects
 * merges. reset releases and disposes the document it holds.
 */
package com.belvovio.viewer.internal.imageio;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.MultiFrameTiffImage;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.PageRenderer;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class PageMetadata extends IIOMetadata {
    private MultiFrameTiffImage document;
    /**
     * Stays -1 until the constructor sets it, and returns to -1 after reset.
     */
    private int pageIndex = -1;

    private PageMetadata() {
        super();
    }

    PageMetadata(MultiFrameTiffImage document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /**
     * Has no document, so getDocument returns null and getCurrentPage throws on it.
     */
    public static PageMetadata createEmpty() {
        return new PageMetadata();
    }

    public MultiFrameTiffImage getDocument() {
        return document;
    }

    public PageRenderer getCurrentPage() {
        // The index is not checked here; PageImageReader validates it before constructing this
        // object.
        return document.getFrames()[pageIndex];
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
        if (document != null) {
            // The current holder is released before the document is disposed. Nulling the field
            // makes a second reset do nothing.
            document.getCurrentHolder().release(true);
            document.dispose();
            document = null;
        }
        pageIndex = -1;
    }
}
