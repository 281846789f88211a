package com.belvovio.viewer.internal.c.a.cd.support.loaders;

import com.belvovio.viewer.internal.c.a.cd.support.bits.BitReader;
import com.belvovio.viewer.internal.c.a.cd.core.chunks.BinaryBlock;
import com.belvovio.viewer.internal.c.a.cd.core.chunks.ChunkList;
import com.belvovio.viewer.internal.c.a.cd.support.compressed.CompressedDataList;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.palettecolors.PaletteColor;

class PlanarLoader extends ImageLoader {
    int getFormatCode() {
        return 0;
    }

    @Override
    protected BaseImage load(ImageInfo imageInfo, CompressedDataList compressedData) {
        if (imageInfo == null) {
            return null;
        }

        if (compressedData == null) {
            return null;
        }

        // The minimum number of rows
        // If we have at least one row - continue
        int minRowCount = 1;
        // The number of currently read rows
        int minLineCount = compressedData.getItemCount();

        if (minLineCount < minRowCount) {
            return null;
        }

        // Get the columns (elements of the line) from the first row (line)
        ChunkList compressedDataChunk = compressedData.getItem(0);

        if (compressedDataChunk == null) {
            return null;
        }

        // If compressedData doesn't have any information about the image - return
        BinaryBlock binaryDataChunk = compressedDataChunk.getChunk(0);

        if (binaryDataChunk == null) {
            return null;
        }

        // Get the width of the image
        int pixelWidth = imageInfo.getPixelWidth();

        // If we have no pixels - exit
        if (pixelWidth <= 0) {
            return null;
        }

        RasterBitmap image = new RasterBitmap(pixelWidth, minLineCount);

        // Iterate on each element of the current compressedData object and add the value to the image
        for (int line = minLineCount - minRowCount; line >= 0; line--) {
            // Get the current line of the image
            compressedDataChunk = compressedData.getItem(line);

            // One bit reader per chunk of the line, created on first use
            BitReader[] reader = new BitReader[compressedDataChunk.getChunkCount()];

            for (int i = pixelWidth - 1; i >= 0; i--) {
                byte colorIndex = 0;

                for (int j = 0; j < compressedDataChunk.getChunkCount(); j++) {
                    // Create the bit reader for this chunk if it does not exist yet
                    if (reader[j] == null) {
                        binaryDataChunk = compressedDataChunk.getChunk(j);

                        if (binaryDataChunk == null) {
                            continue;
                        }

                        reader[j] = new BitReader(binaryDataChunk.getData());
                    }

                    // If current bit is true we should add it to the palette index
                    if (reader[j].get(i)) {
                        if ((reader[j].size() - 1) >= i) {
                            colorIndex = (byte) ((colorIndex & 0xFF) | (1 << j));
                        }
                    }
                }

                // Take a pixel from the palette
                PaletteColor paletteColor = imageInfo.getPalette().getColor(colorIndex & 0xFF);
                // Add it to the bitmap
                ArgbColor c = ArgbColor.fromRgb(
                        (((paletteColor.getRed() & 0xFF) - imageInfo.getPalette().getColorRange().getRedRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getRedRange().getMax() - imageInfo.getPalette().getColorRange().getRedRange().getMin())
                        , (((paletteColor.getGreen() & 0xFF) - imageInfo.getPalette().getColorRange().getGreenRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getGreenRange().getMax() - imageInfo.getPalette().getColorRange().getGreenRange().getMin())
                        , (((paletteColor.getBlue() & 0xFF) - imageInfo.getPalette().getColorRange().getBlueRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getBlueRange().getMax() - imageInfo.getPalette().getColorRange().getBlueRange().getMin()));
                image.setPixel(pixelWidth - 1 - i, minLineCount - minRowCount - line, c.copy());
            }
        }

        return image;
    }
}
