package com.belvovio.viewer.internal.c.a.cd.support.loaders;

import com.belvovio.viewer.internal.c.a.cd.core.chunks.BinaryBlock;
import com.belvovio.viewer.internal.c.a.cd.core.chunks.ChunkList;
import com.belvovio.viewer.internal.c.a.cd.support.compressed.CompressedDataList;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;

class RgbLoader extends ImageLoader {
    int getFormatCode() {
        return 3;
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

        // The minimum number of columns
        // If we have at least one column - continue
        int minColumnCount = 1;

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
        if (pixelWidth < minColumnCount) {
            return null;
        }

        RasterBitmap image = new RasterBitmap(pixelWidth, minLineCount);

        // Iterate on each element of the current compressedData object and add the value to the image
        for (int line = minLineCount - minRowCount; line >= 0; line--) {
            // Get the current line of the image
            binaryDataChunk = compressedData.getItem(line).getChunk(0);

            if (binaryDataChunk == null) {
                continue;
            }

            for (int i = pixelWidth - minColumnCount; i >= 0; i--) {
                byte r = 0;
                byte g = 0;
                byte b = 0;

                // Iterate on each color of RGB
                for (int j = 0; j < 3; j++) {
                    // Check if we already have information about this position
                    if ((binaryDataChunk.getData().length - 1 >= i * 3 + j)) {
                        switch (j) {
                            case 0:
                                r = binaryDataChunk.getData()[i * 3 + j];
                                break;

                            case 1:
                                g = binaryDataChunk.getData()[i * 3 + j];
                                break;

                            case 2:
                                b = binaryDataChunk.getData()[i * 3 + j];
                                break;
                        }
                    }
                }

                ArgbColor c = ArgbColor.fromRgb(
                        (((r & 0xFF) - imageInfo.getPalette().getColorRange().getRedRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getRedRange().getMax() - imageInfo.getPalette().getColorRange().getRedRange().getMin())
                        , (((g & 0xFF) - imageInfo.getPalette().getColorRange().getGreenRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getGreenRange().getMax() - imageInfo.getPalette().getColorRange().getGreenRange().getMin())
                        , (((b & 0xFF) - imageInfo.getPalette().getColorRange().getBlueRange().getMin()) * 255) /
                                (imageInfo.getPalette().getColorRange().getBlueRange().getMax() - imageInfo.getPalette().getColorRange().getBlueRange().getMin()));
                image.setPixel(pixelWidth - minColumnCount - i, minLineCount - minRowCount - line, c.copy());
            }
        }

        return image;
    }
}
