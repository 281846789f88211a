package com.belvovio.viewer.internal.c.a.cd.support.loaders;

import com.belvovio.viewer.internal.c.a.cd.support.bits.BitReader;
import com.belvovio.viewer.internal.c.a.cd.core.chunks.BinaryBlock;
import com.belvovio.viewer.internal.c.a.cd.support.compressed.CompressedDataList;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.palettecolors.PaletteColor;

class IndexedLoader extends ImageLoader {
    int getFormatCode() {
        return 1;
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

        // If compressedData doesn't have any information about the image - return
        if ((compressedData.getItem(0) == null) || (compressedData.getItem(0).getChunk(0) == null)) {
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
            BinaryBlock binaryDataChunk = compressedData.getItem(line).getChunk(0);

            if (binaryDataChunk == null) {
                continue;
            }


            BitReader reader = new BitReader(binaryDataChunk.getData());

            for (int i = pixelWidth - 1; i >= 0; i--) {
                byte index = 0;

                for (int j = 0; j < imageInfo.getBitCount(); j++) {
                    if ((reader.size() - 1) >= i * imageInfo.getBitCount()) {
                        if (reader.get((i * imageInfo.getBitCount() + j))) {
                            index = (byte) ((index & 0xFF) | (1 << j));
                        }
                    }
                }

                // Take a pixel from the palette
                PaletteColor paletteColor = imageInfo.getPalette().getColor(index & 0xFF);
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
