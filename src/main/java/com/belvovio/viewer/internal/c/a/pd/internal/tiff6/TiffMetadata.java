/*
 * Read-only metadata that points at one frame of a decoded TiffImage2 by index; the writer reuses
 * that frame's options and tags and the file's byte order. Tree access and merging are not
 * supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff6;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffMetadata extends IIOMetadata {
    private TiffImage2 info;
    /**
     * getImage needs a non-null info and a valid index, which neither createDefault nor reset
     * provides.
     */
    private int imageIndex = -1;

    TiffMetadata(TiffImage2 info, int imageIndex) {
        this.info = info;
        this.imageIndex = imageIndex;
    }

    private TiffMetadata() {
    }

    public static TiffMetadata createDefault() {
        return new TiffMetadata();
    }

    public TiffImage2 getInfo() {
        return this.info;
    }

    public TiffFrame2 getImage() {
        return this.info.getFrames()[this.imageIndex];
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
    public void mergeTree(String formatName, Node root)
            throws IIOInvalidTreeException {
        throw new InvalidOperationException2("Metadata is readonly");
    }

    @Override
    public void reset() {
        info = null;
        imageIndex = -1;
    }

}
