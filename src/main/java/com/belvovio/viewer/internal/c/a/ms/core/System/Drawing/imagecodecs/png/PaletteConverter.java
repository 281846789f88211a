/*
 * Turns rows of an indexed PNG into ARGB ints using the PLTE entries and, when a tRNS chunk
 * exists, its per-entry alpha. The alpha table is read once in the constructor; the palette is
 * read on each row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngChunkPLTE;

import java.awt.image.BufferedImage;

class PaletteConverter extends PngAwtConverter {
    private boolean isTransparencyPresent;
    private int[] alphaPalette;

    PaletteConverter(PngReader reader, BufferedImage image) {
        super(reader, image);
        isTransparencyPresent = reader.getMetadata().getTRNS() != null;
        if (isTransparencyPresent)
            alphaPalette = reader.getMetadata().getTRNS().getPalletteAlpha();
    }

    @Override
    protected void scanLineToRgbs(ImageLine row, int[] rgbs) {
        // Packed rows hold several indices per byte, so they are unpacked first to get one index
        // per element.
        if (!row.samplesUnpacked)
            row = row.unpackToNewImageLine();

        boolean isImageSampletypeByte = row.sampleType == ImageLine.SampleType.BYTE;
        PngChunkPLTE plte = reader.getMetadata().getPLTE();
        int[] entry = new int[3];
        for (int x = 0; x < rgbs.length; x++) {
            // Byte samples are masked to 0..255, since Java bytes are signed.
            int index = isImageSampletypeByte ? row.scanlineb[x] & 0xFF : row.scanline[x];
            // An index past the palette's end yields black rather than an out-of-range read.
            if (index >= plte.getNentries()) {
                entry[2] = 0;
                entry[1] = 0;
                entry[0] = 0;
            } else
                plte.getEntryRgb(index, entry);

            // An entry of (0x12, 0x34, 0x56) packs to 0x123456 before the alpha byte is added.
            rgbs[x] = (entry[0] << 16) | (entry[1] << 8) | entry[2];
            if (isTransparencyPresent) {
                // tRNS may list fewer alphas than the palette has entries; later indices are
                // opaque, e.g. index 5 with three alphas gets 255.
                int alpha = index < alphaPalette.length ? alphaPalette[index] : 255;
                rgbs[x] |= (alpha << 24);
            } else
                rgbs[x] |= 0xFF000000;
        }
    }
}
