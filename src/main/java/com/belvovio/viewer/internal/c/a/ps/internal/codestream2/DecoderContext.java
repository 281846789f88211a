/*
 * Carries the state one decode step needs: the image header, two tile components, the frame, color
 * information, the current tile index and the codestream buffer. TileUtils reads the header's
 * coding mode, the frame's tile components at tileIndex and the primary tile's count from here.
 * Those must therefore be set before its band helpers run.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class DecoderContext {
    private ImageHeader header;
    private TileComponent2 primaryTile;
    private TileComponent2 secondaryTile;
    private ImageFrame frame;
    private ColorDescriptor colorInfo;
    /**
     * When the header's coding mode is 16, TileUtils uses this index to pick an entry from the
     * frame's tile components.
     */
    private int tileIndex;
    private CodestreamBuffer buffer;

    public ImageHeader getHeader() {
        return header;
    }

    public void setHeader(ImageHeader value) {
        header = value;
    }

    public TileComponent2 getPrimaryTile() {
        return primaryTile;
    }

    public void setPrimaryTile(TileComponent2 value) {
        primaryTile = value;
    }

    public TileComponent2 getSecondaryTile() {
        return secondaryTile;
    }

    public void setSecondaryTile(TileComponent2 value) {
        secondaryTile = value;
    }

    public ImageFrame getFrame() {
        return frame;
    }

    public void setFrame(ImageFrame value) {
        frame = value;
    }

    public ColorDescriptor getColorInfo() {
        return colorInfo;
    }

    public void setColorInfo(ColorDescriptor value) {
        colorInfo = value;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void setTileIndex(int value) {
        tileIndex = value;
    }

    public CodestreamBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(CodestreamBuffer value) {
        buffer = value;
    }

    /**
     * Follows header, then its tile component, then that component's labels, and returns null if
     * any link is missing. Callers must check for null.
     */
    public String[] getLabels() {
        if (header != null && header.getTileComponent() != null && header.getTileComponent().getLabels() != null) {
            return header.getTileComponent().getLabels();
        }
        return null;
    }

    public com.belvovio.viewer.internal.drawing7.ResolutionSettings getDecodedData() {
        return null;
    }
}
