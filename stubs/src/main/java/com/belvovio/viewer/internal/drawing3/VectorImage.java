// Stand-in for an absent part of the bundled engine: a vector image (SVG, metafile, drawing) no served
// package in the build draws. Its page is plain: white, of the size the file gives, with the format and
// size written on it; saved as SVG, an SVG image gives back its own source.
package com.belvovio.viewer.internal.drawing3;

import java.awt.image.BufferedImage;

public abstract class VectorImage extends Image {

    private final String formatName;

    protected VectorImage(final byte[] data, final long fileFormat, final String formatName, final int[] size) {
        this.source = data;
        this.fileFormat = fileFormat;
        this.formatName = formatName;
        this.width = Math.max(1, size[0]);
        this.height = Math.max(1, size[1]);
    }

    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        return ImageCodec.drawPlain(targetWidth, targetHeight,
                this.formatName + " " + getWidth() + " x " + getHeight());
    }
}
