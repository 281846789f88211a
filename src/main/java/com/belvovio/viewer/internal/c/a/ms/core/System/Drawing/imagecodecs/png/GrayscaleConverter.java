/*
 * Turns rows of a grayscale PNG into ARGB ints by looking each sample up in a gray table sized by
 * the image's bits per pixel. The constructor reads the tRNS chunk once; when present, pixels
 * whose sample equals its gray value are written transparent.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel.AsposeImageTypeSpecifier;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

class GrayscaleConverter extends PngAwtConverter {

    /**
     * Lookup table from sample value to 8-bit gray, indexed by the raw scanline value.
     */
    private byte[] grayscales;
    private boolean isTransparencyPresent = false;
    private int transparentColorInd = 0;
    private boolean is16Bit = false;

    GrayscaleConverter(PngReader reader, BufferedImage image) {
        super(reader, image);
        grayscales = AsposeImageTypeSpecifier.createGrayscaleColors(reader.imgInfo.bitspPixel);
        isTransparencyPresent = reader.getMetadata().getTRNS() != null;
        if (isTransparencyPresent)
            transparentColorInd = reader.getMetadata().getTRNS().getGray();
        // Bit depth is taken from IHDR, since it decides how a transparent pixel is written.
        is16Bit = reader.getMetadata().getIHDR().getBitspc() == 16;
    }

    @Override
    protected void scanLineToRgbs(ImageLine row, int[] rgbs) {
        for (int i = 0; i < rgbs.length; i++) {
            int index = row.scanline[i];
            int gray = grayscales[index] & 0xFF;
            // A transparent 16-bit pixel keeps its gray color with a zero alpha byte, e.g.
            // 0x00404040; an 8-bit one becomes 0 outright.
            if (isTransparencyPresent && index == transparentColorInd) {
                if (is16Bit)
                    rgbs[i] = (gray << 16 | gray << 8 | gray);
                else
                    rgbs[i] = 0;
            } else
                rgbs[i] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
        }
    }
}
