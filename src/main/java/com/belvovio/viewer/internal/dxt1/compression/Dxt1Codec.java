/*
 * Compresses or decompresses a whole image by walking its 4x4 blocks and handing each to
 * BlockCompressor or BlockDecompressor through a BlockProcessor. One ByteCursor over rawData is
 * shared by every block in the walk, so blocks are read or written back to back in row-major block
 * order, and the byte layout depends on that order. The pixel array is row-major, with the image
 * width as its stride.
 */
package com.belvovio.viewer.internal.dxt1.compression;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.ByteCursor;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.converters.imaging.cad.delegates.Delegate;

public final class Dxt1Codec {
    public static void compress(final int[] pixels, byte[] rawData, com.belvovio.viewer.internal.codepages.Rectangle2 imageBounds) {
        if (pixels == null) {
            throw new com.belvovio.viewer.internal.exceptions2.ArgumentNullException2("pixels");
        }

        if (rawData == null) {
            throw new com.belvovio.viewer.internal.exceptions2.ArgumentNullException2("rawData");
        }

        // The bounds are copied here and again for each block, so a processor can't change the
        // width and height that later blocks see.
        forEachBlock(pixels, rawData, imageBounds.copy(), new BlockProcessor() {
            @Override
            public String getDelegateId() {
                return "Aspose.Imaging.FileFormats.Bmp.DxtCompression.Dxt1.BlockCompressor.Compress(Aspose.Imaging.FileFormats.Bmp.DxtCompression.CompressedData,int,int,Aspose.CAD.Rectangle,System.Int32[])";
            }

            @Override
            public void processBlock(ByteCursor compressedData, int blockCol, int blockRow, Rectangle2 imageBounds, int[] pixels) {
                BlockCompressor.compress(compressedData, blockCol, blockRow, imageBounds, pixels);
            }
        });
    }

    public static void decompress(final int[] pixels, byte[] rawData, Rectangle2 imageBounds) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        if (rawData == null) {
            throw new ArgumentNullException2("rawData");
        }

        // Same walk as compress, but each block is read from rawData and its pixels are written
        // into the array.
        forEachBlock(pixels, rawData, imageBounds.copy(), new Dxt1Codec.BlockProcessor() {
            public String getDelegateId() {
                return "Aspose.Imaging.FileFormats.Bmp.DxtCompression.Dxt1.BlockDecompressor.Decompress(Aspose.Imaging.FileFormats.Bmp.DxtCompression.CompressedData,int,int,Aspose.CAD.Rectangle,System.Int32[])";
            }

            public void processBlock(ByteCursor compressedData, int blockCol, int blockRow, Rectangle2 imageBounds, int[] pixels) {
                BlockDecompressor.decompress(compressedData, blockCol, blockRow, imageBounds, pixels);
            }
        });
    }

    private static void forEachBlock(final int[] pixels, byte[] rawData, Rectangle2 imageBounds, BlockProcessor processor) {
        // Partial blocks are included, so a 5x3 image is walked as 2 columns by 1 row of blocks.
        final int columns = BlockUtils.blockCount(imageBounds.getWidth());
        final int rows = BlockUtils.blockCount(imageBounds.getHeight());
        final ByteCursor compressedData = new ByteCursor(rawData);
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                processor.processBlock(compressedData, col, row, imageBounds.copy(), pixels);
            }
        }
    }

    private abstract static class BlockProcessor extends Delegate {
        public abstract void processBlock(ByteCursor compressedData, int blockCol, int blockRow, Rectangle2 imageBounds, int[] pixels);
    }
}
