package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles gray raster images using a gray-level table, with an optional transparent gray value.
/// </summary>
public class Indexed8AlphaWriter extends RasterWriter {
    /**
     * Gray levels built from header.paletteSize; each raw sample indexes this table, so samples
     * must be below its length.
     */
    private byte[] palette;
    private boolean hasTransparency = false;
    /**
     * Compared with the raw sample value, not with the gray level it maps to.
     */
    private int transparentIndex = 0;
    private boolean sixteenBit = false;
    private int bitDepth;

    /**
     * Initializes a new instance of the Indexed8AlphaWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Indexed8AlphaWriter(RasterContext source, BufferedImage target) {
        super(source, target);
        int paletteSize = source.header.paletteSize;
        this.palette = ImageTypeSpecifiers.createGrayscaleLevels(paletteSize);
        this.hasTransparency = source.getMetadata().getTransparency() != null;
        if (this.hasTransparency) {
            this.transparentIndex = source.getMetadata().getTransparency().getGray();
        }
        this.bitDepth = source.getMetadata().getImageHeader().getBitDepth();
        this.sixteenBit = this.bitDepth == 16;
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array using the palette.
     * Reads indexed values from the row data, converts them using the palette, and produces an ARGB integer.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Deprecated
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            // A sample at or above the palette length throws here.
            int index = data.samples[j];
            int gray = this.palette[index] & 0xff;
            if (this.hasTransparency && index == this.transparentIndex) {
                if (this.sixteenBit) {
                    // For 16-bit images a transparent pixel keeps its gray colour with alpha 0;
                    // for other depths it becomes all zero.
                    int alpha = gray;
                    rgb[j] = (int)(gray << 16 | gray << 8 | alpha);
                } else {
                    rgb[j] = 0;
                }
            } else {
                // Opaque gray: a level of 0x80 gives 0xFF808080.
                rgb[j] = (int)(0xFF000000 | gray << 16 | gray << 8 | gray);
            }
        }
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output with the palette and transparency handling.
     */
    @Override
    public void writeImage() {
        int height = source.header.height;
        for (int r = 0; r < height; r++) {
            // Uses unpacked rows because the samples are needed as palette indices.
            writeRow(source.getRow(r), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage with the palette and transparency handling.
     * The ARGB values are extracted from the row data, using the palette, and written into the raster.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int width = source.header.width;
        // Four bytes per pixel, stored A,B,G,R with no row padding.
        int rowOffset = row * (width * 4);
        int targetIndex;
        for (int i = 0; i < width; i++) {
            int offset = i * 4;
            targetIndex = rowOffset + offset;
            int index = rowData.samples[i];
            int gray = this.palette[index] & 0xff;
            if (this.hasTransparency && index == this.transparentIndex) {
                if (this.sixteenBit) {
                    int alpha = gray;
                    // Alpha byte is 0, so the pixel is transparent; the gray value only fills the
                    // colour bytes.
                    data[targetIndex] = 0;
                    data[targetIndex + 1] = (byte)gray;
                    data[targetIndex + 2] = (byte)gray;
                    data[targetIndex + 3] = (byte)alpha;
                } else {
                    data[targetIndex] = 0;
                    data[targetIndex + 1] = 0;
                    data[targetIndex + 2] = 0;
                    data[targetIndex + 3] = 0;
                }
            } else {
                // Non-key pixels are fully opaque, with the gray level in all three colour bytes.
                data[targetIndex] = (byte)0xFF;
                data[targetIndex + 1] = (byte)gray;
                data[targetIndex + 2] = (byte)gray;
                data[targetIndex + 3] = (byte)gray;
            }
        }
    }
}
