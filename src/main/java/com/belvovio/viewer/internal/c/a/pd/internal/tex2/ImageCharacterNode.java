/*
 * Builds a character node sized from a font entry, fills zero dimensions from an image's pixel
 * size, and holds one image-reference child that it returns and writes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ImageCharacterNode extends CharacterNode {
    ImageCharacterNode(FontEntry ch, ImageSource imageSource) {
        width = ch.getWidth();
        height = ch.getHeight();
        depth = ch.getDepth();

        final double PREC = 65781.76;
        com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2 inPixels = imageSource.getResolutionAt(ch.getCharCode());
        // Missing dimensions are derived from the image's pixel size and aspect ratio.
        if (ch.getWidth() == 0 && ch.getHeight() == 0 && ch.getDepth() == 0) {
            // With all three dimensions zero, width and height come from the pixel counts, 72 and
            // the dpi, scaled by PREC, and depth stays 0.
            this.width = (int) (PREC * inPixels.getWidth() * 72 / imageSource.getDpiX());
            this.height = (int) (PREC * inPixels.getHeight() * 72 / imageSource.getDpiY());
        } else if (ch.getWidth() == 0) {
            // This uses integer arithmetic: height plus depth of 100000 with a 200 by 100 pixel
            // image gives a width of 200000.
            this.width = (ch.getHeight() + ch.getDepth()) * inPixels.getWidth() / inPixels.getHeight();
        } else if (ch.getHeight() == 0 && ch.getDepth() == 0) {
            this.height = ch.getWidth() * inPixels.getHeight() / inPixels.getWidth();
        }

        // getFirstNode and write both read child 0, which is this node.
        getChildren().add(new TextNode2(this, imageSource, ch.getCharCode()));
    }

    @Override
    MathNode getFirstNode() {
        return getChildren().get(0);
    }

    @Override
    void write(NodeVisitor visitor) {
        getChildren().get(0).write(visitor);
    }
}
